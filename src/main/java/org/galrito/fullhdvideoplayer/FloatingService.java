/*
 * Plays a local video file in a draggable overlay window that floats above other apps, starting
 * from a position handed in by an intent. onCreate inflates the overlay, adds it to the window
 * manager, and wires the buttons, seek bar and touch dragging; onStartCommand, which the lifecycle
 * runs after it, checks the path and starts playback. A repeating runnable on seekHandler
 * refreshes the time label and seek bar every 500 ms, and it is stopped on pause, seek drag and
 * destroy. The full-screen button hands the path and position to VideoPlayActivity and stops the
 * service.
 */
package org.galrito.fullhdvideoplayer;

import android.app.Service;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import java.io.File;

import org.galrito.fullhdvideoplayer.Activityes.VideoPlayActivity;
import org.galrito.fullhdvideoplayer.Utility.NotificationHelper;
import org.galrito.fullhdvideoplayer.Utility.Function;

public class FloatingService extends Service implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {

    private View mFloatingView;
    private WindowManager mWindowManager;

    private VideoView player;
    private ImageView btnClose,btnPlayPause, btnForward, btnBackward,btnFullScreen;
    private TextView tvVideoDuration;
    SeekBar videoSeek;
    /**
     * Posts the delayed hide of the option bar; it is cleared before each new post, so only one
     * hide is pending.
     */
    Handler myHandler = new Handler();
    /**
     * Delay in milliseconds between refreshes of the time label and seek bar.
     */
    int SEEK_UPDATE_INTERVAL = 500;
    Handler seekHandler = new Handler();
    Runnable runnable;
    /**
     * Stays empty until onStartCommand reads the extras; an empty path makes the service stop.
     */
    private String videoPath = "";
    /**
     * Start position in milliseconds, passed straight to seekTo.
     */
    private int videoPosition = 0;

    private LinearLayout optionView;

    public FloatingService() {
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        try {

            // A null intent throws here and lands in the catch, which also stops the service.
            if (intent.getExtras() != null) {
                videoPath = intent.getExtras().getString("video_path");
                videoPosition = intent.getExtras().getInt("current_position");
            } else {
                stopSelf();
            }
        } catch (Exception e) {
            stopSelf();
        }
        // These checks run even after stopSelf above, so a missing extra leaves videoPath empty
        // and reaches this branch; a path that does not exist or names an empty file also stops
        // the service instead of playing.
        if (videoPath.equalsIgnoreCase("")) {
            stopSelf();
        } else if (!new File(videoPath).exists()) {
            stopSelf();
        } else if (new File(videoPath).length() == 0) {
            stopSelf();
        } else {
            try {
                // player was found in onCreate, which the service lifecycle runs before the first
                // start command.
                player.setVideoURI(Uri.parse(videoPath));
                player.seekTo(videoPosition);
                player.start();
                player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        btnPlayPause.setImageResource(R.drawable.ic_action_play);
                        hideShowOption(true);
                    }
                });
                player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        // The seek bar range is the duration in milliseconds, so its progress
                        // values can be passed to seekTo unchanged.
                        videoSeek.setMax((player.getDuration()));
                    }
                });
            } catch (Exception e) {
                Log.i("TAG", e.toString());
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // From API 26 a started background service must run in the foreground, so the notification
        // is posted first.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForeground(1, NotificationHelper.notificationForService(getApplicationContext()));
        }

        mFloatingView = LayoutInflater.from(this).inflate(R.layout.layout_floating_widget, null);

        int LAYOUT_FLAG;
        // Overlay windows need TYPE_APPLICATION_OVERLAY from API 26; older releases use
        // TYPE_SYSTEM_ALERT.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            LAYOUT_FLAG = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            LAYOUT_FLAG = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        }
        // The overlay is full width and content height; it is not focusable, so key input keeps
        // going to the app underneath.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                LAYOUT_FLAG,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT);

        mWindowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        mWindowManager.addView(mFloatingView, params);

        btnClose = mFloatingView.findViewById(R.id.btnClose);
        btnClose.setOnClickListener(this);
        player = mFloatingView.findViewById(R.id.servicePlayer);
        optionView = mFloatingView.findViewById(R.id.optionView);
        btnPlayPause = mFloatingView.findViewById(R.id.btnPlayPause);
        btnPlayPause.setOnClickListener(this);
        btnFullScreen = mFloatingView.findViewById(R.id.btnFullScreen);
        btnFullScreen.setOnClickListener(this);
        btnBackward = mFloatingView.findViewById(R.id.btnBackward);
        btnBackward.setOnClickListener(this);
        btnForward = mFloatingView.findViewById(R.id.btnForward);
        btnForward.setOnClickListener(this);
        videoSeek = mFloatingView.findViewById(R.id.videoSeek);
        videoSeek.setOnSeekBarChangeListener(this);
        // Reads the current position and duration on each tick and reschedules itself, giving a
        // poll loop that runs until its callbacks are removed from seekHandler.
        runnable = new Runnable() {
            @Override
            public void run() {
                String duration = Function.getDuration(player.getCurrentPosition()) + " / " + Function.getDuration(player.getDuration());
                tvVideoDuration.setText(duration);
                videoSeek.setProgress(player.getCurrentPosition());
                seekHandler.postDelayed(this, SEEK_UPDATE_INTERVAL);
            }
        };
        seekHandler.postDelayed(runnable, SEEK_UPDATE_INTERVAL);
        // Looked up after the runnable is posted; this works because the first run is delayed by
        // 500 ms.
        tvVideoDuration = mFloatingView.findViewById(R.id.tvVideoDuration);
        player.setOnTouchListener(new View.OnTouchListener() {
            private int initialX;
            private int initialY;
            private float initialTouchX;
            private float initialTouchY;
            private long lastTouchDown;
            // A press shorter than this many milliseconds counts as a tap rather than a drag.
            private int CLICK_ACTION_THRESHHOLD = 200;
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {

                    case MotionEvent.ACTION_DOWN:
                        lastTouchDown = System.currentTimeMillis();
                        // Stores the window and finger positions so that each move can be applied
                        // as an offset from where the drag began.
                        initialX = params.x;
                        initialY = params.y;
                        initialTouchX = event.getRawX();
                        initialTouchY = event.getRawY();
                        return true;
                    case MotionEvent.ACTION_UP:
                        // A tap toggles the option bar: for example, a 150 ms press shows the bar
                        // if it is gone and hides it otherwise.
                        if (System.currentTimeMillis() - lastTouchDown < CLICK_ACTION_THRESHHOLD) {
                            if (optionView.getVisibility() == View.GONE) {
                                hideShowOption(true);
                            } else {
                                optionView.setVisibility(View.GONE);
                            }
                        }
                        return true;
                    case MotionEvent.ACTION_MOVE:
                        //Calculate the X and Y coordinates of the view.
                        params.x = initialX + (int) (event.getRawX() - initialTouchX);
                        params.y = initialY + (int) (event.getRawY() - initialTouchY);
                        //Update the layout with new X & Y coordinate
                        mWindowManager.updateViewLayout(mFloatingView, params);
                        return true;
                }
                return false;
            }
        });
    }

    /**
     * With true, shows the option bar at once; with false, schedules the bar to hide after 2
     * seconds and stops the seek poll at that time.
     */
    public void hideShowOption(boolean isShow) {
        if (!isShow) {
            Runnable r1 = new Runnable() {
                @Override
                public void run() {
                    seekHandler.removeCallbacksAndMessages(null);
                    optionView.setVisibility(View.GONE);
                }
            };
            myHandler.removeCallbacksAndMessages(null);
            myHandler.postDelayed(r1, 2000);
        } else {
            optionView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the poll so it cannot update the views after they are removed.
        seekHandler.removeCallbacksAndMessages(null);
        if (mFloatingView != null) mWindowManager.removeView(mFloatingView);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnClose:
                stopSelf();
                break;
            case R.id.btnPlayPause:
                // Restarts the poll before resuming so the label and seek bar follow playback
                // again.
                if (!player.isPlaying()) {
                    //play the video

                    seekHandler.postDelayed(runnable, SEEK_UPDATE_INTERVAL);
                    player.start();
                    btnPlayPause.setImageResource(R.drawable.ic_action_pause);
                } else {
                    //pause video
                    seekHandler.removeCallbacksAndMessages(null);
                    player.pause();
                    btnPlayPause.setImageResource(R.drawable.ic_action_play);
                }
                break;
            case R.id.btnFullScreen:
                Intent intent = new Intent(getApplicationContext(), VideoPlayActivity.class);
                intent.putExtra("video_path",videoPath);
                // Uses the same extra keys this service reads, so the activity resumes at the
                // current millisecond.
                intent.putExtra("current_position",player.getCurrentPosition());
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                // Stopping after the hand-off removes the overlay, so the video does not play in
                // two places.
                stopSelf();
                break;
            case R.id.btnForward:
                // Skips 10 s only if that much remains; at 55000 of 60000 ms the gap is 5000, so
                // nothing happens.
                if (player.getDuration() - player.getCurrentPosition() >= 10000) {
                    player.seekTo(player.getCurrentPosition() + 10000);
                }
                break;
            case R.id.btnBackward:
                // Rewinds 10 s only past the first 10 s; at 8000 ms the button does nothing rather
                // than jumping to the start.
                if (player.getCurrentPosition() > 10000) {
                    player.seekTo(player.getCurrentPosition() - 10000);
                }
                break;
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Pauses the poll so it does not move the thumb while the user drags it.
        seekHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        seekHandler.postDelayed(runnable, SEEK_UPDATE_INTERVAL);
        // Progress is in milliseconds because the maximum was set to the duration.
        player.seekTo(seekBar.getProgress());
    }
}
