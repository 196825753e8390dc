// Stand-in for com.afollestad:easyvideoplayer (EasyVideoPlayer), which no registry serves: a frame around
// the platform VideoView that reports the playback steps to an EasyVideoCallback, can start playing once
// prepared, and can hide the system bars while it plays.
package com.afollestad.easyvideoplayer;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.VideoView;

public class EasyVideoPlayer extends FrameLayout {
    private final VideoView video;
    private EasyVideoCallback callback;
    private boolean autoPlay;
    private boolean autoFullscreen;

    public EasyVideoPlayer(Context context) {
        this(context, null);
    }

    public EasyVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        video = new VideoView(context);
        addView(video, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        video.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                callback.onPrepared(EasyVideoPlayer.this);
                if (autoPlay) start();
            }
        });
        video.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                callback.onCompletion(EasyVideoPlayer.this);
            }
        });
        video.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                callback.onError(EasyVideoPlayer.this, new Exception("Playback error " + what + " (" + extra + ")"));
                return true;
            }
        });
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onClickVideoFrame(EasyVideoPlayer.this);
            }
        });
    }

    public void setCallback(EasyVideoCallback callback) {
        this.callback = callback;
    }

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    public void setAutoFullscreen(boolean autoFullscreen) {
        this.autoFullscreen = autoFullscreen;
    }

    public void setSource(Uri source) {
        callback.onPreparing(this);
        video.setVideoURI(source);
    }

    private void start() {
        video.start();
        if (autoFullscreen)
            setSystemUiVisibility(SYSTEM_UI_FLAG_FULLSCREEN | SYSTEM_UI_FLAG_HIDE_NAVIGATION | SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        callback.onStarted(this);
    }

    public void pause() {
        if (!video.isPlaying()) return;
        video.pause();
        setSystemUiVisibility(SYSTEM_UI_FLAG_VISIBLE);
        callback.onPaused(this);
    }
}
