/*
 * Base class for the app's Robolectric tests. startPhone runs before each test and sets up
 * storage, the media store and the app's static state. Tests then build their screens with video,
 * home, start and next, and find rows with row and hasText. start and next leave the main looper
 * idle, and video leaves the store rescanned, so a test always sees the outcome of the step it
 * took.
 */
package org.galrito.fullhdvideoplayer;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.ads.InterstitialAd;

import org.galrito.fullhdvideoplayer.Activityes.RegularVideo;
import org.galrito.fullhdvideoplayer.Activityes.SplashScreenActivity;
import org.galrito.fullhdvideoplayer.Activityes.VideoPlayActivity;
import org.galrito.fullhdvideoplayer.Utility.Constant;
import org.galrito.fullhdvideoplayer.device.MediaStoreProvider;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.IOException;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * A phone for the tests: external storage in a temporary folder, the media store stand-in, the
 * app's static state as at start, and AsyncTasks run in order on the main looper.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class PhoneTest {
    /**
     * A new empty folder for each test, deleted afterwards.
     */
    @Rule
    public TemporaryFolder temporaryFolder = new TemporaryFolder();
    protected File storage;
    protected Application app;

    @Before
    public void startPhone() throws IOException {
        app = RuntimeEnvironment.getApplication();
        storage = temporaryFolder.newFolder("storage");
        ShadowEnvironment.setExternalStorageDirectory(storage.toPath());
        // MediaStore's authority is media, so the app's MediaStore queries reach
        // MediaStoreProvider.
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        // Each AsyncTask's background work runs at once on the calling thread. Its result is still
        // posted to the main looper, which idle() then runs.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Static fields of the app are set back to their start values, so no test depends on the
        // one before it.
        Constant.FolderCount = 0;
        Constant.isLoad = true;
        RegularVideo.IsneedRefresh = false;
        VideoPlayActivity.count_ads = 0;
        SplashScreenActivity.interstitialAd = new InterstitialAd(app);
    }

    /** Writes a video into storage/folder and has the media store scan storage anew. */
    protected File video(String folder, String name, int durationMs) throws IOException {
        File file = TestVideos.write(new File(storage, folder), name, durationMs, 640, 360);
        // Every row is removed first, so the store then holds only what the scan of the whole
        // storage finds, with no row left for a deleted file.
        app.getContentResolver().delete(MediaStore.Files.getContentUri("external"), null, null);
        MediaStoreProvider.scan(app, storage);
        return file;
    }

    /** The home screen, reached from the launcher with storage permission granted. */
    protected RegularVideo home() {
        // Granted before the splash starts, so the app sees storage access at once.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return next(start(SplashScreenActivity.class, null), RegularVideo.class);
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void wait(int ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    protected static <T extends Activity> T start(Class<T> activityClass, Intent intent) {
        // setup() runs create, start, postCreate, resume and visible.
        T activity = Robolectric.buildActivity(activityClass, intent).setup().get();
        idle();
        return activity;
    }

    /** The activity that the given one started last, set up as the phone would. */
    protected static <T extends Activity> T next(Activity from, Class<T> activityClass) {
        return start(activityClass, shadowOf(from).getNextStartedActivity());
    }

    /** The row of a list whose texts include the given one. */
    protected static View row(RecyclerView list, String text) {
        // Only rows laid out as children are searched, so a row scrolled out of view is not found.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (hasText(list.getChildAt(i), text)) return list.getChildAt(i);
        }
        throw new AssertionError("no row shows " + text);
    }

    protected static boolean hasText(View view, String text) {
        // Only shown text counts, and it must equal the whole text, not just part of it.
        if (view instanceof TextView && view.isShown() && text.contentEquals(((TextView) view).getText())) return true;
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (hasText(group.getChildAt(i), text)) return true;
            }
        }
        return false;
    }
}
