/*
 * Static helpers for finding videos: one queries the MediaStore for every video path, others scan
 * a single folder on disk by file extension, read a file's duration with MediaMetadataRetriever,
 * or map a content URI back to its file path. bitmapForDirectory builds on getFiles, and the
 * duration helper formats its result through Function.getDuration.
 */
package org.galrito.fullhdvideoplayer.Utility;

import android.content.Context;
import android.database.Cursor;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class Utility {
    /**
     * Checked against the lower-cased text after the last dot, so "CLIP.MP4" counts but a file
     * named just "mp4" does not.
     */
    private static final List<String> VIDEO_EXTENSIONS = Arrays.asList(
            "mp4", "m4v", "3gp", "mkv", "webm", "avi", "mov", "ts", "flv", "wmv");

    /**
     * The path of every video in the media store.
     */
    public static String[] getAllVideoPath(Context context) {
        List<String> paths = new ArrayList<>();
        Cursor cursor = context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Video.Media.DATA}, null, null, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                paths.add(cursor.getString(0));
            }
            cursor.close();
        }
        // An empty array, never null, when the query returns no cursor or no rows.
        return paths.toArray(new String[0]);
    }

    /**
     * What Glide loads as the folder's thumbnail: the path of its first video file, or null.
     */
    public static String bitmapForDirectory(String folder) {
        List<File> files = getFiles(new File(folder));
        return files.isEmpty() ? null : files.get(0).getAbsolutePath();
    }

    /**
     * The video files directly in the folder, by extension, in name order.
     */
    public static List<File> getFiles(File folder) {
        List<File> videos = new ArrayList<>();
        File[] files = folder.listFiles();
        if (files != null) {
            // Sorting first keeps the result stable, and so also the folder thumbnail: with a.mp4
            // and b.mp4 the first entry is always a.mp4.
            Arrays.sort(files);
            for (File file : files) {
                String name = file.getName();
                // With no dot, lastIndexOf gives -1 and the whole name becomes the extension; the
                // contains check below then rejects that file.
                String extension = name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT);
                // Subfolders fail isFile, so only the folder's own files count.
                if (file.isFile() && name.contains(".") && VIDEO_EXTENSIONS.contains(extension)) {
                    videos.add(file);
                }
            }
        }
        return videos;
    }

    /**
     * The file's duration as clock text, such as "01:05"; "00:00" when it can't be read.
     */
    public static String getVideoPathDuration(String path, Context context) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            return Function.getDuration(Integer.parseInt(
                    retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)));
        } catch (RuntimeException e) {
            return Function.getDuration(0);
        }
    }

    /**
     * The DATA column of the media store row that the URI names, or "" when there is none.
     */
    public static String getRealPathFromURI(Context context, Uri contentUri) {
        Cursor cursor = context.getContentResolver().query(contentUri,
                new String[]{MediaStore.Video.Media.DATA}, null, null, null);
        // The result is empty rather than null, so callers must test for that instead of null.
        String path = "";
        if (cursor != null) {
            if (cursor.moveToFirst() && cursor.getString(0) != null) {
                path = cursor.getString(0);
            }
            cursor.close();
        }
        return path;
    }
}
