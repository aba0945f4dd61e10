/*
 * Robolectric tests that launch through the splash screen into RegularVideo, the folder list, and
 * check its storage permission request, folder scan, refresh sheet, multi-select, delete and
 * rating prompt. PhoneTest's helpers launch activities, follow the intent each one starts, plant
 * video files of a given length in milliseconds, find rows by text and run pending work.
 */
package org.galrito.fullhdvideoplayer.Activityes;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import org.galrito.fullhdvideoplayer.MyApplication;
import org.galrito.fullhdvideoplayer.PhoneTest;
import org.galrito.fullhdvideoplayer.R;
import org.galrito.fullhdvideoplayer.Utility.Constant;
import org.galrito.fullhdvideoplayer.Utility.PreferenceHelper;
import org.galrito.fullhdvideoplayer.Utility.Utility;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class HomeScreenTest extends PhoneTest {

    @Test
    public void startLoadsTheSplashAdAndOpensHomeOnce() {
        SplashScreenActivity splash = start(SplashScreenActivity.class, null);
        assertTrue(SplashScreenActivity.interstitialAd.isLoaded());
        assertTrue(splash.isFinishing());
        assertSame(app, MyApplication.getInstance());
        // Reaching RegularVideo is what clears Constant.isLoad, so the one-time splash
        // interstitial is only used by the first home screen.
        next(splash, RegularVideo.class);
        assertFalse("the splash ad is shown once", Constant.isLoad);
    }

    @Test
    public void withoutStorageItAsksForItAndScansOnceGranted() throws Exception {
        video("Movies", "a.mp4", 3000);
        RegularVideo home = next(start(SplashScreenActivity.class, null), RegularVideo.class);
        String[] asked = shadowOf(home).getLastRequestedPermission().requestedPermissions;
        // Storage permission is asked for before any scan, and while it is missing the folder list
        // stays empty.
        assertTrue(Arrays.asList(asked).contains(Manifest.permission.WRITE_EXTERNAL_STORAGE));
        assertEquals(0, home.album_recyclerview.getAdapter().getItemCount());

        // The grant is set on the shadow first, then the callback is called by hand with request
        // code 1; a fresh int array holds zeros, which means PERMISSION_GRANTED for every
        // permission.
        shadowOf(app).grantPermissions(asked);
        home.onRequestPermissionsResult(1, asked, new int[asked.length]);
        idle();
        assertEquals(1, home.album_recyclerview.getAdapter().getItemCount());
    }

    @Test
    public void listsOneRowPerFolderAndTryAgainRescans() throws Exception {
        File a = video("Movies", "a.mp4", 3000);
        video("Movies", "b.mp4", 3000);
        RegularVideo home = home();
        View row = row(home.album_recyclerview, "Movies");
        assertTrue(hasText(row, "Local Videos: 2"));
        // The thumbnail is the first file by name, matching the sort in Utility.getFiles.
        assertEquals(a.getPath(), home.vd.get(0).getThumbnail());
        assertNotNull(((ImageView) row.findViewById(R.id.idIvDirectoryBitmap)).getDrawable());

        // A folder added after the first scan only appears once Try again rescans.
        video("Camera", "c.mp4", 1000);
        home.idBtnTryAgain.performClick();
        idle();
        assertEquals(2, home.album_recyclerview.getAdapter().getItemCount());
        assertTrue(hasText(row(home.album_recyclerview, "Camera"), "Local Videos: 1"));
    }

    @Test
    public void noVideosShowsContentNotFound() {
        RegularVideo home = home();
        assertEquals(View.VISIBLE, home.contentNotFound.getVisibility());
        assertEquals(View.GONE, home.mRelativeLayout_visible.getVisibility());
    }

    @Test
    public void refreshShowsTheScanningSheetAndCountsFolders() throws Exception {
        video("Movies", "a.mp4", 3000);
        video("Camera", "b.mp4", 3000);
        RegularVideo home = home();
        assertTrue(shadowOf(home).clickMenuItem(R.id.menu_refresh));
        idle();
        Fragment sheet = home.getSupportFragmentManager().findFragmentByTag("RegularVideo");
        assertTrue(sheet.isAdded());
        // The folder count comes as a custom toast view, so its text is read from the btn_toast
        // button; the wording, "founds" included, is matched exactly.
        Button toast = ShadowToast.getLatestToast().getView().findViewById(R.id.btn_toast);
        assertEquals("2 folders founds.", toast.getText().toString());
        // A second later the screen has dismissed the sheet on its own.
        wait(1000);
        assertFalse(sheet.isAdded());
    }

    @Test
    public void multiSelectTogglesRowsTitleAndBottomBar() throws Exception {
        video("Movies", "a.mp4", 3000);
        video("Camera", "b.mp4", 3000);
        RegularVideo home = home();
        // A long press starts selection mode and also selects the pressed row, so the title reads
        // "1 selected" and every row shows its checkbox.
        row(home.album_recyclerview, "Movies").performLongClick();
        idle();
        assertEquals(View.VISIBLE, row(home.album_recyclerview, "Camera").findViewById(R.id.ll_checkbox).getVisibility());
        assertEquals("1 selected", home.getTitle().toString());
        assertEquals(View.VISIBLE, home.lin_bottom_menu.getVisibility());

        // In selection mode a plain click toggles a row instead of opening it: the count goes 1 to
        // 2 and back to 1.
        row(home.album_recyclerview, "Camera").performClick();
        assertEquals("2 selected", home.getTitle().toString());
        row(home.album_recyclerview, "Camera").performClick();
        assertEquals("1 selected", home.getTitle().toString());

        // Select-all toggles: the first press selects both rows, the second clears them all and
        // leaves selection mode, hiding the bottom bar and restoring the app title.
        home.menu_allselect.performClick();
        assertEquals("2 selected", home.getTitle().toString());
        home.menu_allselect.performClick();
        assertEquals(0, RegularVideo.mAdapter.getSelectedCount());
        assertEquals(View.GONE, home.lin_bottom_menu.getVisibility());
        assertEquals(home.getString(R.string.home_name), home.getTitle().toString());
    }

    @Test
    public void deleteRemovesTheSelectedFoldersFromTheMediaStore() throws Exception {
        File kept = video("Movies", "a.mp4", 3000);
        video("Camera", "b.mp4", 3000);
        video("Camera", "c.mp4", 3000);
        RegularVideo home = home();
        row(home.album_recyclerview, "Camera").performLongClick();
        home.menu_delete.performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        idle();
        // Only the Movies file is left in the media store, so deleting a folder removes the store
        // rows of every video in it, not just its list row.
        assertEquals(Arrays.asList(kept.getPath()), Arrays.asList(Utility.getAllVideoPath(app)));
        assertEquals(1, home.vd.size());
        assertEquals("Movies", home.vd.get(0).getFoldername());
        assertEquals(View.GONE, home.lin_bottom_menu.getVisibility());
    }

    @Test
    public void backAsksForARatingUntilRated() {
        RegularVideo home = home();
        // While isShowRating is unset, back shows the rating dialog instead of closing.
        home.onBackPressed();
        AlertDialog rating = (AlertDialog) ShadowDialog.getLatestDialog();
        rating.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        Intent store = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertTrue(store.getDataString().endsWith("id=" + home.getPackageName()));
        // Reading with a default of true proves the flag was written false, not merely left unset.
        assertFalse(PreferenceHelper.getBooleanValue(home, "isShowRating", true));
        // Rating leaves the screen open; the second back press then closes it without asking.
        assertFalse(home.isFinishing());

        home.onBackPressed();
        assertTrue(home.isFinishing());
    }

    @Test
    public void declininingTheRatingClosesTheScreen() {
        RegularVideo home = home();
        home.onBackPressed();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertTrue(home.isFinishing());
        // Exit closes the screen but leaves the flag at its default, so the next visit asks again.
        assertTrue(PreferenceHelper.getBooleanValue(home, "isShowRating", true));
    }
}
