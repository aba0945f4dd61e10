/*
 * Checks Function's media-store queries on videos written into the test storage. twoFolders writes
 * three videos in two folders and stores the storage path as a JSON list through
 * preferences.setPaths; the queries use that list to decide which folders count. sortBy saves the
 * sort index under selected_index, which the folder and size listings read. Each test builds its
 * Function after the videos and paths are in place.
 */
package org.galrito.fullhdvideoplayer.Utility;

import com.google.gson.Gson;

import org.galrito.fullhdvideoplayer.Model.VideoData;
import org.galrito.fullhdvideoplayer.PhoneTest;
import org.galrito.fullhdvideoplayer.TestVideos;
import org.galrito.fullhdvideoplayer.device.MediaStoreProvider;
import org.junit.Test;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.*;

public class FunctionTest extends PhoneTest {

    private File a, b, c;

    /** Movies holds a.mp4 (3 s) and b.mp4 (5 s), Camera holds c.mp4 (1 s), all under storage. */
    private Function twoFolders() throws Exception {
        a = video("Movies", "a.mp4", 3000);
        b = video("Movies", "b.mp4", 5000);
        c = video("Camera", "c.mp4", 1000);
        // The paths preference holds a JSON array of folder paths, here just the storage root.
        preferences.setPaths(app, new Gson().toJson(Arrays.asList(storage.getPath())));
        return new Function(app);
    }

    private static List<String> field(List<VideoData> videos, boolean folders) {
        List<String> values = new ArrayList<>();
        for (VideoData video : videos) values.add(folders ? video.bucket_name : video.title);
        return values;
    }

    private void sortBy(int index) {
        preferences.saveSelectedIndexSort(app, "selected_index", index);
    }

    @Test
    public void listingsReturnTheVideosOfTwoFolders() throws Exception {
        Function function = twoFolders();
        ArrayList<VideoData> folders = function.getVideoFolder();
        // Folders come in name order by default, so get(1) is Movies. Its size is the two files'
        // byte lengths summed and written as decimal text.
        assertEquals(Arrays.asList("Camera", "Movies"), field(folders, true));
        assertEquals(2, folders.get(1).No_of_Video);
        assertEquals(String.valueOf(a.length() + b.length()), folders.get(1).size);

        assertEquals(Arrays.asList("a.mp4", "b.mp4", "c.mp4"), field(function.getAllVideo(), false));
        sortBy(1);
        assertEquals(Arrays.asList("b.mp4", "a.mp4", "c.mp4"), field(function.getAllVideoBysize(), false));

        ArrayList<VideoData> movies = function.getVideoData(Function.getBucketId(a.getParent()));
        assertEquals(Arrays.asList("a.mp4", "b.mp4"), field(movies, false));
        assertEquals("5000", movies.get(1).duration);

        // 3725000 ms is 1 h 2 min 5 s, giving 1:02:05. 65000 ms has no hours and gives 01:05.
        assertEquals("1:02:05", Function.getDuration(3725000));
        assertEquals("01:05", Function.getDuration(65000));
        assertEquals("1.5 KB", Function.humanReadableByteCount(1536));
        // 1536 / 1024 gives 1.5 KB, while 1024 itself stays in bytes, so KB starts only above
        // 1024.
        assertEquals("1024.0 B", Function.humanReadableByteCount(1024));
    }

    @Test
    public void theVideoCutterAlbumIsListedOnItsOwn() throws Exception {
        Function function = twoFolders();
        // The album's folder is fixed when Function loads, so it may lie under an earlier test's storage.
        File album = new File(Function.VideoAlbum_BUCKET_NAME);
        try {
            File cut = TestVideos.write(album, "cut.mp4", 2000, 640, 360);
            // Only the album folder is scanned here; the storage videos are already in the store
            // from twoFolders.
            MediaStoreProvider.scan(app, album);
            preferences.setPaths(app, new Gson().toJson(Arrays.asList(storage.getPath(), album.getParent())));
            ArrayList<VideoData> videos = function.getSpcificAllVideo();
            assertEquals(1, videos.size());
            assertEquals(cut.getPath(), videos.get(0).path);
        } finally {
            // The album folder can lie outside the temporary folder, so the file is removed by
            // hand.
            new File(album, "cut.mp4").delete();
        }
    }

    @Test
    public void foldersSortByTheSavedIndex() throws Exception {
        Function function = twoFolders();
        // c.mp4 becomes a minute newer than a.mp4. Camera then holds the newest video, while
        // Movies, with two files, is the larger folder.
        c.setLastModified(a.lastModified() + 60000);
        sortBy(2);
        assertEquals("largest first", Arrays.asList("Movies", "Camera"), field(function.getVideoFolder(), true));
        sortBy(3);
        assertEquals("newest first", Arrays.asList("Camera", "Movies"), field(function.getVideoFolder(), true));
    }

    @Test
    public void onlyVideosUnderTheStoredPathsAreListed() throws Exception {
        Function function = twoFolders();
        preferences.setPaths(app, new Gson().toJson(Arrays.asList(a.getParent())));
        assertEquals(Arrays.asList("a.mp4", "b.mp4"), field(function.getAllVideo(), false));
        assertEquals(Arrays.asList("a.mp4", "b.mp4"), field(function.getAllVideoBysize(), false));
        assertEquals(Arrays.asList("Movies"), field(function.getVideoFolder(), true));

        for (String off : new String[]{c.getParent(), storage.getPath()}) {
            // A dialog_path_ entry of 1 in the preferences file marks that path as switched off.
            app.getSharedPreferences("preferences", 0).edit().putString("dialog_path_" + off, "1").apply();
        }
        preferences.setPaths(app, new Gson().toJson(Arrays.asList(c.getParent(), a.getParent(), storage.getPath())));
        assertEquals("disabled paths add nothing", Arrays.asList("a.mp4", "b.mp4"), field(function.getAllVideoBysize(), false));

        // With no paths stored, getVideoFolder falls back to a default list holding /storage,
        // which lies outside the test storage.
        preferences.setPaths(app, "");
        function.getVideoFolder();
        assertEquals("[\"/storage\"]", preferences.getPaths(app));
        assertTrue("the default holds no temporary folder", function.getAllVideo().isEmpty());
    }
}
