/*
 * Plays one video full screen with BetterVideoPlayer. The source comes from the intent's data URI
 * when another app opens a video, or else from the video_path and current_position extras; an
 * intent with neither shows an error toast and finishes. The toolbar back arrow, onPause and
 * onBackPressed all pause playback. The floating-screen callback hands the path and position to
 * FloatingService and goes to the home screen, and the lock callback covers the player with a
 * dialog.
 */
package org.galrito.fullhdvideoplayer.Activityes;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import com.halilibo.bettervideoplayer.BetterVideoCallback;
import com.halilibo.bettervideoplayer.BetterVideoPlayer;

import java.io.File;

import org.galrito.fullhdvideoplayer.FloatingService;
import org.galrito.fullhdvideoplayer.R;
import org.galrito.fullhdvideoplayer.Utility.Utility;

public class VideoPlayActivity extends AppCompatActivity implements BetterVideoCallback {

    private BetterVideoPlayer player;
    private String videoPath = "";
    private int videoPosition = 0;
    String name;
    /**
     * Counts player setups since the class was loaded, one per initViews call.
     */
    public static int count_ads = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both window settings are applied before setContentView, because a window feature has to
        // be requested before content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_video_play);

        if (getIntent().getData() != null) {
            // MediaStore content URIs are resolved to a file path through Utility. Other URIs use
            // their path with "/document/raw:" stripped, so
            // "/document/raw:/storage/emulated/0/a.mp4" becomes "/storage/emulated/0/a.mp4"; another
            // provider's content URI that names no such file is played as the URI itself.
            if (getIntent().getData().toString().contains("content://media/external/")) {
                videoPath = Utility.getRealPathFromURI(this, Uri.parse(getIntent().getData().toString()));
            } else {
                videoPath = getIntent().getData().getPath().replaceAll("/document/raw:", "");
                if ("content".equals(getIntent().getData().getScheme()) && !new File(videoPath).exists()) {
                    videoPath = getIntent().getData().toString();
                }
            }

            // An empty resolved path ends the activity with a toast instead of starting the
            // player.
            if (!videoPath.equalsIgnoreCase("")) {
                initViews();
            } else {
                Toast.makeText(this, "Something went wrong. Please try again...", Toast.LENGTH_SHORT).show();
                finish();
            }
        }
        else {
            // current_position defaults to 0 when absent, so playback then starts from the
            // beginning.
            if (getIntent().getExtras() != null) {
                Bundle bundle = getIntent().getExtras();
                videoPath = bundle.getString("video_path");
                videoPosition = bundle.getInt("current_position");
                initViews();
            } else {
                Toast.makeText(this, "Something went wrong. Please try again...", Toast.LENGTH_SHORT).show();
                finish();
            }
        }

    }

    private void initViews() {
        player = findViewById(R.id.player);
        count_ads++;

        player.setCallback(this);
        player.setSource(Uri.parse(videoPath));
        player.enableSwipeGestures(getWindow());
        player.showToolbar();
        // Playback starts at videoPosition, which stays 0 for URIs opened by other apps.
        player.setInitialPosition(videoPosition);
        // The title comes from the video_name extra, even when the video arrived as a data URI.
        player.getToolbar().setTitle(getIntent().getStringExtra("video_name"));
        player.getToolbar().setNavigationIcon(R.drawable.abc_ic_ab_back_material);
        player.getToolbar().setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // player stays null when onCreate finished before initViews ran, hence the check.
        if (player != null)
            player.pause();
    }

    @Override
    public void onBackPressed() {
        // Any exception from pausing is swallowed, so back always reaches super.onBackPressed.
        try {
            if (player != null)
                player.pause();
        } catch (Exception e) {
        }
        super.onBackPressed();
    }

    /**
     * Shows a full-screen, non-cancelable dialog over the player. Back cannot close it; only the
     * unlock button can.
     */
    protected void showLockScreenDialog() {
        final Dialog lockDialog = new Dialog(this, android.R.style.Theme_DeviceDefault);
        lockDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        lockDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        lockDialog.setCancelable(false);
        lockDialog.setContentView(R.layout.dialog_lock_video_screen);
        lockDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        ImageView unlockButton = lockDialog.findViewById(R.id.btnScreenLock);
        unlockButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lockDialog.dismiss();
            }
        });
        lockDialog.show();
    }

    /**
     * None of the callbacks from onStarted through onToggleControls take any action; only
     * onFloatingScreen and onLockScreen do anything.
     */
    @Override
    public void onStarted(BetterVideoPlayer player) {

    }

    @Override
    public void onPaused(BetterVideoPlayer player) {

    }

    @Override
    public void onPreparing(BetterVideoPlayer player) {

    }

    @Override
    public void onPrepared(BetterVideoPlayer player) {

    }

    @Override
    public void onBuffering(int percent) {

    }

    @Override
    public void onError(BetterVideoPlayer player, Exception e) {

    }

    @Override
    public void onCompletion(BetterVideoPlayer player) {

    }

    @Override
    public void onToggleControls(BetterVideoPlayer player, boolean isShowing) {

    }

    /**
     * Hands the current path and playback position to FloatingService, then opens the home screen
     * and finishes this activity. On API 23 and above without overlay permission, this call only
     * opens this app's overlay settings, and the floating player starts on a later call once the
     * permission is granted.
     */
    @Override
    public void onFloatingScreen() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Settings.canDrawOverlays(this)) {
                startActivityForResult(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName())), 0);
            } else {
                Intent i = new Intent(this, FloatingService.class);
                i.putExtra("video_path", videoPath);
                i.putExtra("current_position", player.getCurrentPosition());
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    // From API 26 the service is started as a foreground service.
                    this.startForegroundService(i);
                } else {
                    startService(i);
                }
                Intent home = new Intent(Intent.ACTION_MAIN);
                home.addCategory(Intent.CATEGORY_HOME);
                home.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(home);
                finish();
            }
        } else {
            Intent i = new Intent(this, FloatingService.class);
            i.putExtra("video_path", videoPath);
            i.putExtra("current_position", player.getCurrentPosition());
            startService(i);
            Intent home = new Intent(Intent.ACTION_MAIN);
            home.addCategory(Intent.CATEGORY_HOME);
            home.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(home);
            finish();
        }
    }

    @Override
    public void onLockScreen() {
        showLockScreenDialog();
    }
}
