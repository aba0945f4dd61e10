// Stand-in for the BetterVideoPlayer library's player view (not served from a registry): a
// VideoView under a toolbar, playing from the initial position once prepared, with a lock
// control and a float control that report to the callback.
package com.halilibo.bettervideoplayer;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.support.v7.widget.Toolbar;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.VideoView;

/**
 * This stub never calls onBuffering or onToggleControls, which the library's player sends as it
 * buffers and as its controls show or hide.
 */
public class BetterVideoPlayer extends FrameLayout {
    private final VideoView videoView;
    private final Toolbar toolbar;
    private BetterVideoCallback callback;
    private int initialPosition;

    public BetterVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        videoView = new VideoView(context);
        addView(videoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        toolbar = new Toolbar(context);
        toolbar.setVisibility(GONE);
        addView(toolbar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));
        LinearLayout controls = new LinearLayout(context);
        controls.addView(control("Lock", new OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onLockScreen();
            }
        }));
        controls.addView(control("Float", new OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onFloatingScreen();
            }
        }));
        addView(controls, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // Always seeks and starts once prepared, whereas the library's player starts on
                // its own only when auto-play is enabled.
                videoView.seekTo(initialPosition);
                videoView.start();
                callback.onPrepared(BetterVideoPlayer.this);
                callback.onStarted(BetterVideoPlayer.this);
            }
        });
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                callback.onCompletion(BetterVideoPlayer.this);
            }
        });
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                callback.onError(BetterVideoPlayer.this, new Exception("Playback error " + what));
                return true;
            }
        });
    }

    private Button control(String word, OnClickListener listener) {
        Button button = new Button(getContext());
        button.setText(word);
        button.setOnClickListener(listener);
        return button;
    }

    public void setCallback(BetterVideoCallback callback) {
        this.callback = callback;
    }

    public void setSource(Uri source) {
        callback.onPreparing(this);
        videoView.setVideoURI(source);
    }

    /**
     * The body is empty here; in the library this turns on swipe gestures for seeking, volume and
     * brightness.
     */
    public void enableSwipeGestures(Window window) {
    }

    public void showToolbar() {
        toolbar.setVisibility(VISIBLE);
    }

    public void setInitialPosition(int position) {
        initialPosition = position;
    }

    public Toolbar getToolbar() {
        return toolbar;
    }

    public void pause() {
        videoView.pause();
        callback.onPaused(this);
    }

    public int getCurrentPosition() {
        return videoView.getCurrentPosition();
    }
}
