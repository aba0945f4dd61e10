/*
 * Drives VideoListActivity through the Robolectric phone of PhoneTest. Each test writes videos
 * into storage, opens the home screen and taps a folder row to reach the list, then works the
 * list's menus and dialogs. The helpers act on whatever dialog ShadowDialog reports as the latest,
 * and they idle the main looper after every tap, so each step sees the screen only after the app's
 * posted work has run. Assertions read the activity's own fields (vdList, rvVideoList and
 * lin_bottom_menu) and static flags on RegularVideo and Constant, which PhoneTest resets before
 * each test.
 */
package org.galrito.fullhdvideoplayer.Activityes;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;

import org.galrito.fullhdvideoplayer.ActivityAboutUs;
import org.galrito.fullhdvideoplayer.Model.VideoData;
import org.galrito.fullhdvideoplayer.PhoneTest;
import org.galrito.fullhdvideoplayer.R;
import org.galrito.fullhdvideoplayer.Utility.Constant;
import org.galrito.fullhdvideoplayer.Utility.Utility;
import org.galrito.fullhdvideoplayer.Utility.preferences;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class VideoListTest extends PhoneTest {

    /** Opens the folder's row on the home screen, as a tap does. */
    private VideoListActivity open(RegularVideo home, String folder) {
        // The click makes home start the list activity, but Robolectric only records that start.
        // next() then builds the activity from the intent home started.
        row(home.album_recyclerview, folder).performClick();
        return next(home, VideoListActivity.class);
    }

    /**
     * b.mp4 is written before a.mp4, so a list that shows a.mp4 first has been sorted rather than
     * left in write order. The tests below rely on vdList being [a.mp4, b.mp4].
     */
    private VideoListActivity movies() throws Exception {
        video("Movies", "b.mp4", 5000);
        video("Movies", "a.mp4", 3000);
        return open(home(), "Movies");
    }

    private static List<String> titles(List<VideoData> list) {
        List<String> titles = new ArrayList<>();
        for (VideoData video : list) titles.add(video.getTitle());
        return titles;
    }

    private static void tapInDialog(int id) {
        // Clicks the view with this id inside the latest dialog, then idles so that the dialog's
        // handlers, and anything they post, have run.
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
        idle();
    }

    private static void fromOptionSheet(VideoListActivity list, int id) {
        // The options sheet becomes the latest dialog only after the menu click's work has run,
        // hence the idle before the sheet is looked up.
        shadowOf(list).clickMenuItem(R.id.menu_option);
        idle();
        tapInDialog(id);
    }

    private static void tapListItem(int position) {
        // The position is also passed as the row id. getChildAt(position) picks a laid-out row, so
        // the tapped item must be among the rows shown.
        ListView list = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        list.performItemClick(list.getChildAt(position), position, position);
        idle();
    }

    private static void tapButton(int which) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
        idle();
    }

    @Test
    public void openingAFolderListsItsNonEmptyVideosAndEverySecondShowsTheAd() throws Exception {
        video("Movies", "b.mp4", 5000);
        video("Movies", "a.mp4", 3000);
        // A zero-byte file in Movies. The listing asserted below holds only a.mp4 and b.mp4, so
        // this file must be left out.
        new FileOutputStream(new File(storage, "Movies/empty.mp4")).close();
        video("Camera", "c.mp4", 1000);
        // With the size preference on, rows show the size and hide the resolution, as the
        // visibility checks below confirm.
        preferences.saveSize(app, "size", true);
        RegularVideo home = home();
        // A one-element array, because the anonymous listener can capture only effectively final
        // locals yet must count.
        final int[] adsShown = {0};
        RegularVideo.interstitialAdRegular.setAdListener(new AdListener() {
            public void onAdClosed() {
                adsShown[0]++;
            }
        });

        VideoListActivity list = open(home, "Movies");
        assertEquals("Movies", list.getTitle().toString());
        assertEquals(Arrays.asList("a.mp4", "b.mp4"), titles(list.vdList));
        View row = row(list.rvVideoList, "a.mp4");
        assertTrue(hasText(row, list.vdList.get(0).getDate()));
        assertEquals(View.VISIBLE, row.findViewById(R.id.tvVideoListingSize).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.tvVideoListingResolution).getVisibility());
        // Opening the first folder shows no ad. The second open, after going back, shows one, and
        // closing it makes the count 1.
        assertEquals(0, adsShown[0]);

        list.onBackPressed();
        open(home, "Camera");
        assertEquals(1, adsShown[0]);
        // Constant.FolderCount, which PhoneTest sets to 0, is back at 0 after the ad, so the count
        // of opened folders starts over.
        assertEquals(0, Constant.FolderCount);
    }

    @Test
    public void shareSendsTheVideo() throws Exception {
        VideoListActivity list = movies();
        row(list.rvVideoList, "a.mp4").findViewById(R.id.idIvVideoOption).performClick();
        tapInDialog(R.id.videoOption_Share);
        // The app starts a chooser, and the send intent it wraps is the chooser's EXTRA_INTENT.
        Intent send = shadowOf(list).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("video/*", send.getType());
        // The stream is the bare file path parsed as a Uri; vdList.get(0) is a.mp4.
        assertEquals(Uri.parse(list.vdList.get(0).getPath()), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void deleteRemovesTheFileItsRowAndMarksHomeForRefresh() throws Exception {
        VideoListActivity list = movies();
        File a = new File(list.vdList.get(0).getPath());
        row(list.rvVideoList, "a.mp4").findViewById(R.id.idIvVideoOption).performClick();
        tapInDialog(R.id.videoOption_Delete);
        // Confirms the delete dialog. The checks then cover the file on disk, the list, the media
        // store rows and the flag that makes the home screen reload.
        tapButton(DialogInterface.BUTTON_POSITIVE);
        assertFalse(a.exists());
        assertEquals(Arrays.asList("b.mp4"), titles(list.vdList));
        assertFalse(Arrays.asList(Utility.getAllVideoPath(app)).contains(a.getPath()));
        assertTrue(RegularVideo.IsneedRefresh);
    }

    @Test
    public void detailsShowTheVideosFacts() throws Exception {
        VideoListActivity list = movies();
        row(list.rvVideoList, "b.mp4").findViewById(R.id.idIvVideoOption).performClick();
        tapInDialog(R.id.videoOption_Details);
        String details = ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
        VideoData b = list.vdList.get(1);
        // b.mp4 was written with 5000 ms, shown as 00:05. The size between these two parts depends
        // on the file's bytes and is not checked.
        assertTrue(details, details.startsWith("Title: b.mp4\n\nDuration: 00:05\n\nSize: "));
        assertTrue(details, details.endsWith("Date: " + b.getDate() + "\n\nHeight-Width: 500x720\n\nPath: " + b.getPath()));
    }

    @Test
    public void sortByChoiceIsSavedAndResorts() throws Exception {
        video("Movies", "b.mp4", 5000);
        // a.mp4 gets an older modification time than the just-written b.mp4, so a newest-first
        // sort puts b.mp4 first.
        video("Movies", "a.mp4", 3000).setLastModified(1000000000000L);
        VideoListActivity list = open(home(), "Movies");
        fromOptionSheet(list, R.id.menuOption_sort);
        // Index 3 of the sort list is saved under selected_dailog_index and orders the videos
        // newest first.
        tapListItem(3);
        assertEquals(3, preferences.getSelectedIndex(app, "selected_dailog_index"));
        assertEquals(Arrays.asList("b.mp4", "a.mp4"), titles(list.vdList));

        fromOptionSheet(list, R.id.menuOption_sort);
        // Index 5 orders by mime type. Both files are video/mp4, so the earlier b.mp4, a.mp4 order
        // stays.
        tapListItem(5);
        assertEquals("both are video/mp4", Arrays.asList("b.mp4", "a.mp4"), titles(list.vdList));
    }

    @Test
    public void eachSortChoiceOrdersByItsField() throws Exception {
        VideoListActivity list = movies();
        List<VideoData> videos = new ArrayList<>();
        // c.mkv's size, 3000000000, lies beyond the int range, so a size sort has to compare it as
        // a larger number.
        String[][] rows = {{"c.mkv", "/x/2/c.mkv", "3000000000", "2000", "video/mkv", "2"},
                {"a.mp4", "/x/3/a.mp4", "10", "3000", "video/mp4", "3"},
                {"b.avi", "/x/1/b.avi", "20", "1000", "video/avi", "1"}};
        for (String[] row : rows) {
            VideoData video = new VideoData();
            video.setTitle(row[0]);
            video.setPath(row[1]);
            video.setSize(row[2]);
            video.date1 = Long.parseLong(row[3]);
            video.mime_type = row[4];
            video.setWidth(Integer.parseInt(row[5]));
            video.setHeight(1);
            videos.add(video);
        }
        // One row for each saved index from 0 to 6, giving the titles in the order shorArraylist
        // must leave. For index 3, the date1 values 3000, 2000 and 1000 give a.mp4, c.mkv, b.avi:
        // newest first, as in the test above.
        String[][] expected = {{"a.mp4", "b.avi", "c.mkv"}, {"a.mp4", "b.avi", "c.mkv"},
                {"c.mkv", "b.avi", "a.mp4"}, {"a.mp4", "c.mkv", "b.avi"}, {"a.mp4", "c.mkv", "b.avi"},
                {"a.mp4", "c.mkv", "b.avi"}, {"b.avi", "c.mkv", "a.mp4"}};
        for (int index = 0; index < expected.length; index++) {
            preferences.saveSelectedIndexSort(app, "selected_dailog_index", index);
            // Sorts the list in place, so titles(videos) reads the new order, and each round
            // starts from the previous round's order.
            list.shorArraylist((ArrayList<VideoData>) videos);
            assertEquals("sort " + index, Arrays.asList(expected[index]), titles(videos));
        }
    }

    @Test
    public void fieldChoicesShowOrHideSizeAndResolution() throws Exception {
        VideoListActivity list = movies();
        fromOptionSheet(list, R.id.menuOption_field);
        // Item 1 turns resolution on and item 3 turns size on. The taps only toggle the checks;
        // the positive button applies them.
        tapListItem(1);
        tapListItem(3);
        tapButton(DialogInterface.BUTTON_POSITIVE);
        View row = row(list.rvVideoList, "a.mp4");
        assertTrue(hasText(row, "500 X 720"));
        assertEquals(View.VISIBLE, row.findViewById(R.id.tvVideoListingSize).getVisibility());

        fromOptionSheet(list, R.id.menuOption_field);
        // Tapping item 3 a second time unchecks size, while resolution, left alone, stays on.
        tapListItem(3);
        tapButton(DialogInterface.BUTTON_POSITIVE);
        assertEquals(View.GONE, row(list.rvVideoList, "a.mp4").findViewById(R.id.tvVideoListingSize).getVisibility());
        assertTrue(preferences.getSize(app, "resolution"));
    }

    @Test
    public void shareAppAndAbout() throws Exception {
        VideoListActivity list = movies();
        fromOptionSheet(list, R.id.menuOption_share);
        // Sharing the app also goes through a chooser, and its inner intent carries text that ends
        // in the package name.
        Intent share = shadowOf(list).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("text/plain", share.getType());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith(list.getPackageName()));

        fromOptionSheet(list, R.id.menuOption_about);
        assertEquals(ActivityAboutUs.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void refreshRescansAndCountsVideos() throws Exception {
        VideoListActivity list = movies();
        // c.mp4 reaches storage and the media store after the list was loaded, so only the refresh
        // can bring the count to 3.
        video("Movies", "c.mp4", 1000);
        shadowOf(list).clickMenuItem(R.id.menu_refresh);
        idle();
        // The toast uses a custom view, and its btn_toast button holds the message.
        Button toast = ShadowToast.getLatestToast().getView().findViewById(R.id.btn_toast);
        assertEquals("3 Video founds.", toast.getText().toString());
        assertEquals(3, list.vdList.size());
        // After one second on the looper's clock, no fragment tagged VideoListActivity is left
        // attached.
        wait(1000);
        assertNull(list.getSupportFragmentManager().findFragmentByTag("VideoListActivity"));
    }

    @Test
    public void multiSelectDeletesTheSelectedVideosFromTheMediaStore() throws Exception {
        VideoListActivity list = movies();
        // A long press enters selection mode with that row selected; the title shows the count and
        // the bottom menu appears.
        row(list.rvVideoList, "a.mp4").performLongClick();
        assertEquals("1 selected", list.getTitle().toString());
        assertEquals(View.VISIBLE, list.lin_bottom_menu.getVisibility());
        list.findViewById(R.id.menu_allselect).performClick();
        assertEquals("2 selected", list.getTitle().toString());
        // In selection mode a tap toggles the row, so b.mp4 is deselected and a.mp4 is left to
        // delete.
        row(list.rvVideoList, "b.mp4").performClick();
        assertEquals("1 selected", list.getTitle().toString());
        list.findViewById(R.id.menu_delete).performClick();
        tapButton(DialogInterface.BUTTON_POSITIVE);
        assertEquals(Arrays.asList("b.mp4"), titles(list.vdList));
        // One path is left in the media store: b.mp4.
        assertEquals(1, Utility.getAllVideoPath(app).length);
        assertEquals("Delete successfully", ShadowToast.getTextOfLatestToast());
    }
}
