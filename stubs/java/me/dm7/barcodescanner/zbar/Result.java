// Stand-in for me.dm7.barcodescanner:zbar (Result), which no registry serves: one decoded barcode.
package me.dm7.barcodescanner.zbar;

public class Result {
    private final String contents;

    public Result(String contents) {
        this.contents = contents;
    }

    public String getContents() {
        return contents;
    }
}
