/*
 * Robolectric tests for playback: from the Movies folder list into VideoPlayActivity, files handed
 * in by other apps, the lock dialog, and the hand-off to FloatingService, whose overlay window is
 * then driven directly. movies() and play() set up the common path, and VideoEngine.prepare
 * readies each VideoView so its playing state and position can be checked.
 */
package org.galrito.fullhdvideoplayer.Activityes;

import android.app.Dialog;
import android.app.Notification;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.google.android.gms.ads.InterstitialAd;
import com.halilibo.bettervideoplayer.BetterVideoPlayer;

import org.galrito.fullhdvideoplayer.FloatingService;
import org.galrito.fullhdvideoplayer.PhoneTest;
import org.galrito.fullhdvideoplayer.R;
import org.galrito.fullhdvideoplayer.Utility.NotificationUtils;
import org.galrito.fullhdvideoplayer.device.VideoEngine;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class PlayerTest extends PhoneTest {

    /**
     * Set by movies() and used by play(), so every test that plays must call movies() first.
     */
    private VideoListActivity list;

    /** The folder list of storage/Movies, which holds one minute-long a.mp4. */
    private File movies() throws Exception {
        File a = video("Movies", "a.mp4", 60000);
        RegularVideo home = home();
        row(home.album_recyclerview, "Movies").performClick();
        list = next(home, VideoListActivity.class);
        return a;
    }

    private VideoPlayActivity play() {
        row(list.rvVideoList, "a.mp4").performClick();
        VideoPlayActivity player = next(list, VideoPlayActivity.class);
        // The player is prepared by hand after it launches, so the checks that follow see a
        // started video.
        VideoEngine.prepare(videoView(player));
        return player;
    }

    private static VideoView videoView(VideoPlayActivity player) {
        // Takes the VideoView as the first child of the BetterVideoPlayer view, so this depends on
        // that library's view layout.
        return (VideoView) ((BetterVideoPlayer) player.findViewById(R.id.player)).getChildAt(0);
    }

    /**
     * Clicks the first view whose text matches, so the first match wins when a label repeats; idle
     * then runs whatever the click posted.
     */
    private static void tap(View root, String text) {
        ArrayList<View> found = new ArrayList<>();
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
        idle();
    }

    @Test
    public void tappingAVideoPlaysItAndEverySixthPlayComesAfterTheAd() throws Exception {
        File a = movies();
        VideoPlayActivity player = play();
        // The list passes the file's path and name to the player as the video_path and video_name
        // extras.
        assertEquals(a.getPath(), player.getIntent().getStringExtra("video_path"));
        assertEquals("a.mp4", player.getIntent().getStringExtra("video_name"));
        assertEquals(a.getPath(), shadowOf(videoView(player)).getVideoURIString());
        assertTrue(videoView(player).isPlaying());
        assertEquals(1, VideoPlayActivity.count_ads);

        // Setting the static counter to 6 puts the next play on the ad branch; the video still
        // plays and the counter starts again at 1.
        VideoPlayActivity.count_ads = 6;
        player = play();
        assertEquals(a.getPath(), player.getIntent().getStringExtra("video_path"));
        assertEquals(1, VideoPlayActivity.count_ads);

        VideoPlayActivity.count_ads = 6;
        // Swaps the list's ad for a new InterstitialAd that was never loaded, covering an ad that
        // is due but not ready.
        ReflectionHelpers.setField(list, "interstitialAdVidelist", new InterstitialAd(app));
        player = play();
        assertEquals("an ad still loading does not hold the play back", a.getPath(), shadowOf(videoView(player)).getVideoURIString());
    }

    @Test
    public void anotherAppsContentOrFileUriPlaysThatFile() throws Exception {
        File a = video("Movies", "a.mp4", 3000);
        Cursor row = app.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Video.Media._ID}, null, null, null);
        row.moveToFirst();
        // Builds the media-store content URI for the planted video from its _ID, the form another
        // app would share.
        Uri content = ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, row.getLong(0));
        row.close();
        VideoPlayActivity fromContent = start(VideoPlayActivity.class, new Intent(Intent.ACTION_VIEW, content));
        // A media-store content URI and a file URI both reach the VideoView as the plain file
        // path.
        assertEquals(a.getPath(), shadowOf(videoView(fromContent)).getVideoURIString());
        VideoPlayActivity fromFile = start(VideoPlayActivity.class, new Intent(Intent.ACTION_VIEW, Uri.fromFile(a)));
        assertEquals(a.getPath(), shadowOf(videoView(fromFile)).getVideoURIString());
        Uri document = Uri.parse("content://com.android.externalstorage.documents/document/primary%3AMovies%2Fa.mp4");
        VideoPlayActivity fromDocument = start(VideoPlayActivity.class, new Intent(Intent.ACTION_VIEW, document));
        // A documents-provider URI is not mapped to a path; the player gets the URI string
        // unchanged.
        assertEquals(document.toString(), shadowOf(videoView(fromDocument)).getVideoURIString());
    }

    @Test
    public void anIntentWithNothingToPlayClosesWithAToast() throws Exception {
        // Id 99 names no row, because no video was planted in this test.
        Uri missing = ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, 99);
        // An unresolvable content URI and an intent with no data end the same way.
        for (Intent intent : new Intent[]{new Intent(Intent.ACTION_VIEW, missing), new Intent()}) {
            ShadowToast.reset();
            // Only created, because the activity finishes during onCreate.
            VideoPlayActivity player = Robolectric.buildActivity(VideoPlayActivity.class, intent).create().get();
            assertTrue(player.isFinishing());
            assertEquals("Something went wrong. Please try again...", ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void lockDialogIgnoresBackAndItsButtonCloses() throws Exception {
        movies();
        VideoPlayActivity player = play();
        tap(player.findViewById(R.id.player), "Lock");
        Dialog lock = ShadowDialog.getLatestDialog();
        // Back leaves the lock dialog showing, so only its own button closes it.
        lock.onBackPressed();
        assertTrue(lock.isShowing());
        lock.findViewById(R.id.btnScreenLock).performClick();
        assertFalse(lock.isShowing());
    }

    @Test
    public void floatAsksForTheOverlayThenHandsOverToTheService() throws Exception {
        File a = movies();
        VideoPlayActivity player = play();
        // Seeking to 20 s lets the hand-off be checked for carrying the position.
        videoView(player).seekTo(20000);
        tap(player.findViewById(R.id.player), "Float");
        // Without overlay permission, Float sends the user to the system overlay setting instead
        // of starting the service.
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, shadowOf(player).getNextStartedActivity().getAction());

        // With overlays allowed, the same tap starts FloatingService with the path and position,
        // opens the home screen and finishes the player.
        ShadowSettings.setCanDrawOverlays(true);
        tap(player.findViewById(R.id.player), "Float");
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(FloatingService.class.getName(), service.getComponent().getClassName());
        assertEquals(a.getPath(), service.getStringExtra("video_path"));
        assertEquals(20000, service.getIntExtra("current_position", 0));
        assertTrue(shadowOf(player).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
        assertTrue(player.isFinishing());

        // startCommand(0, 1) passes flags 0 and start id 1; starting puts the service in the
        // foreground with a notification on the NotificationUtils channel.
        FloatingService floating = Robolectric.buildService(FloatingService.class, service).create().startCommand(0, 1).get();
        Notification notification = shadowOf(floating).getLastForegroundNotification();
        assertEquals(NotificationUtils.CHANNEL_ID, notification.getChannelId());
    }

    /**
     * Takes the overlay to be the window most recently added through the WindowManager; null when
     * none is attached.
     */
    private View overlay() {
        List<View> views = ((ShadowWindowManagerImpl) shadowOf((WindowManager) app.getSystemService(Context.WINDOW_SERVICE))).getViews();
        return views.isEmpty() ? null : views.get(views.size() - 1);
    }

    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // One event whose down and event times are the same instant, with metaState 0.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    @Test
    public void overlayPlaysFromThePositionWithItsControls() throws Exception {
        File a = movies();
        // Starts the service directly at 20 s, without going through the player.
        Intent intent = new Intent(app, FloatingService.class).putExtra("video_path", a.getPath()).putExtra("current_position", 20000);
        ServiceController<FloatingService> controller = Robolectric.buildService(FloatingService.class, intent).create().startCommand(0, 1);
        View overlay = overlay();
        VideoView video = overlay.findViewById(R.id.servicePlayer);
        VideoEngine.prepare(video);
        assertTrue(video.isPlaying());
        assertEquals(20000, video.getCurrentPosition());

        ImageView playPause = overlay.findViewById(R.id.btnPlayPause);
        playPause.performClick();
        assertFalse(video.isPlaying());
        // The icon shows the next action: play while paused, pause while playing.
        assertEquals(R.drawable.ic_action_play, shadowOf(playPause.getDrawable()).getCreatedFromResId());
        playPause.performClick();
        assertEquals(R.drawable.ic_action_pause, shadowOf(playPause.getDrawable()).getCreatedFromResId());

        overlay.findViewById(R.id.btnForward).performClick();
        // Forward and back move by 10 s: from 20 s forward to 30 s, then two steps back to 10 s.
        assertEquals(30000, video.getCurrentPosition());
        overlay.findViewById(R.id.btnBackward).performClick();
        overlay.findViewById(R.id.btnBackward).performClick();
        assertEquals(10000, video.getCurrentPosition());
        // At 10 s another step back leaves the position unchanged, and at 55 s of 60 a step
        // forward is refused because it would pass the end.
        overlay.findViewById(R.id.btnBackward).performClick();
        assertEquals("back stays within the first 10 s", 10000, video.getCurrentPosition());
        video.seekTo(55000);
        overlay.findViewById(R.id.btnForward).performClick();
        assertEquals("forward stays within the end", 55000, video.getCurrentPosition());

        // Playing 2 s on from 55 s, then waiting half a second, lets the periodic update set the
        // label and seek bar to 57 s of 60.
        VideoEngine.advance(video, 2000);
        wait(500);
        assertEquals("00:57 / 01:00", ((TextView) overlay.findViewById(R.id.tvVideoDuration)).getText().toString());
        assertEquals(57000, ((SeekBar) overlay.findViewById(R.id.videoSeek)).getProgress());

        // After a tap with no movement the option panel ends up hidden.
        touch(video, MotionEvent.ACTION_DOWN, 0, 0);
        touch(video, MotionEvent.ACTION_UP, 0, 0);
        assertEquals(View.GONE, overlay.findViewById(R.id.optionView).getVisibility());
        touch(video, MotionEvent.ACTION_DOWN, 0, 0);
        Thread.sleep(250); // the service times the touch by the wall clock
        // A drag held past 250 ms moves the window down by 80, so its layout y becomes 80 and the
        // panel stays hidden.
        touch(video, MotionEvent.ACTION_MOVE, 50, 80);
        touch(video, MotionEvent.ACTION_UP, 50, 80);
        assertEquals(View.GONE, overlay.findViewById(R.id.optionView).getVisibility());
        assertEquals(80, ((WindowManager.LayoutParams) overlay.getLayoutParams()).y);

        overlay.findViewById(R.id.btnFullScreen).performClick();
        // Full screen reopens VideoPlayActivity at the overlay's current 57 s, and the service
        // stops itself.
        Intent full = shadowOf(app).getNextStartedActivity();
        assertEquals(VideoPlayActivity.class.getName(), full.getComponent().getClassName());
        assertEquals(57000, full.getIntExtra("current_position", 0));
        assertTrue(shadowOf(controller.get()).isStoppedBySelf());
    }

    @Test
    public void closeStopsTheServiceAndRemovesTheWindow() throws Exception {
        File a = movies();
        Intent intent = new Intent(app, FloatingService.class).putExtra("video_path", a.getPath());
        ServiceController<FloatingService> controller = Robolectric.buildService(FloatingService.class, intent).create().startCommand(0, 1);
        View overlay = overlay();
        overlay.findViewById(R.id.btnClose).performClick();
        assertTrue(shadowOf(controller.get()).isStoppedBySelf());
        controller.destroy();
        // After destroy the overlay is no longer the newest window, so the service removed it.
        assertNotSame(overlay, overlay());
        wait(500);
        // Half a second later the label is still empty, so the periodic update did not run after
        // the service stopped.
        assertEquals("the time label stops with the service", "", ((TextView) overlay.findViewById(R.id.tvVideoDuration)).getText().toString());
    }
}
