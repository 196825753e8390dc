// Stand-in for me.dm7.barcodescanner:zbar (ZBarScannerView), which no registry serves. The camera is a
// device and is not rebuilt: a decoded barcode is handed in through deliver(Result). As with a camera
// scanner, a result reaches the handler only while the camera runs, and the scanner then waits for
// resumeCameraPreview before it delivers the next one.
package me.dm7.barcodescanner.zbar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class ZBarScannerView extends FrameLayout {
    public interface ResultHandler {
        void handleResult(Result result);
    }

    private ResultHandler resultHandler;
    private boolean previewing;

    public ZBarScannerView(Context context) {
        super(context);
    }

    public ZBarScannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setResultHandler(ResultHandler resultHandler) {
        this.resultHandler = resultHandler;
    }

    public void startCamera() {
        previewing = true;
    }

    public void stopCamera() {
        previewing = false;
    }

    public void resumeCameraPreview(ResultHandler resultHandler) {
        this.resultHandler = resultHandler;
        previewing = true;
    }

    /** Hands a scanned barcode to the handler; returns false when the scanner is not taking results. */
    public boolean deliver(Result result) {
        if (!previewing || resultHandler == null) return false;
        previewing = false;
        resultHandler.handleResult(result);
        return true;
    }
}
