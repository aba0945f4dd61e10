/*
 * Reads video rows from the Android MediaStore external video table and turns them into VideoData
 * lists for a folder view, an all-videos view, a single bucket and one fixed folder. The list
 * builders that take stored paths first load the scan paths from preferences as a JSON string
 * list, through getGsonData or getpaths, and must do so before they filter or query. The folder
 * and video-list builders then pick a static comparator from the "selected_index" preference;
 * getAllVideo and getSpcificAllVideo always sort by title. The instance fields hold the loaded
 * path lists and a reused VideoData between calls, so one instance is not meant for concurrent
 * calls. Static helpers scale bitmaps, delete one row by id, and format durations and byte counts.
 */
package org.galrito.fullhdvideoplayer.Utility;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.MediaStore.Video;
import android.provider.MediaStore.Video.Media;
import android.text.format.DateFormat;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.lang.reflect.Type;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Formatter;
import java.util.List;
import java.util.Locale;

import org.galrito.fullhdvideoplayer.Model.VideoData;

/**
 * Instance methods need the Context given to the constructor for content-resolver and preference
 * calls; the static comparators and formatters can be used without an instance.
 */
public class Function {
    /**
     * Orders by folder display name, A to Z, ignoring case, so "camera" and "Camera" compare
     * equal; a null bucket_name on o1 throws NullPointerException out of the sort.
     */
    public static Comparator<VideoData> StringAscComparator = new Comparator<VideoData>() {
        @Override
        public int compare(VideoData o1, VideoData o2) {
            String name1 = o1.bucket_name;
            String name2 = o2.bucket_name;

            return name1.compareToIgnoreCase(name2);
        }
    };
    /**
     * Orders by title, A to Z, ignoring case; "apple" sorts before "Banana" because case is folded
     * before comparing.
     */
    public static Comparator<VideoData> stringTitle = new Comparator<VideoData>() {
        @Override
        public int compare(VideoData o1, VideoData o2) {
            String title1 = o1.title;
            String title2 = o2.title;
            return title1.compareToIgnoreCase(title2);
        }
    };
    /**
     * Built once, when the class loads, from the external storage root plus a fixed folder name.
     */
    public static final String VideoAlbum_BUCKET_NAME =
            Environment.getExternalStorageDirectory().toString() + "/Video_Cutter";
    /**
     * Must stay below VideoAlbum_BUCKET_NAME: static fields initialise in source order, and
     * reading the name before it is set would pass null to getBucketId and fail class loading.
     */
    public static final String VideoAlbum_BUCKET_ID = getBucketId(VideoAlbum_BUCKET_NAME);
    public static Comparator<VideoData> stringSize = new Comparator<VideoData>() {
        @Override
        public int compare(VideoData o1, VideoData o2) {
            // Sorts largest first. Both sizes must parse as long; a blank, null or non-numeric size
            // throws NumberFormatException, and Collections.sort passes that to the caller.
            long size1 = Long.parseLong(o1.size);
            long size2 = Long.parseLong(o2.size);
            // The arguments are swapped to get descending order: with sizes 500 and 200,
            // Long.compare(200, 500) is negative, so the 500 entry sorts first.
            return Long.compare(size2, size1);
        }
    };
    /**
     * Sorts longest first. Durations are decimal strings of milliseconds: for "90000" and "30000"
     * the result is 30000 - 90000 = -60000, so the 90-second video comes first; a non-numeric
     * duration throws NumberFormatException.
     */
    public static Comparator<VideoData> stringDuration = new Comparator<VideoData>() {
        @Override
        public int compare(VideoData o1, VideoData o2) {
            int duration1 = Integer.parseInt(o1.duration);
            int duration2 = Integer.parseInt(o2.duration);
            return duration2 - duration1;
        }
    };
    /**
     * Sorts by pixel count, largest first: 1920x1080 gives 2073600 and 1280x720 gives 921600, so
     * 921600 - 2073600 is negative and the 1080p entry sorts first; each comparison also writes
     * the difference to the error log.
     */
    public static Comparator<VideoData> stringresolution = new Comparator<VideoData>() {
        @Override
        public int compare(VideoData o1, VideoData o2) {
            int pixels1 = o1.width * o1.height;
            int pixels2 = o2.width * o2.height;
            Log.e("sortingresolution", String.valueOf(pixels2 - pixels1));
            return pixels2 - pixels1;
        }
    };
    /**
     * Sorts MIME types in reverse alphabetical order, ignoring case, so "video/webm" comes before
     * "video/mp4".
     */
    public static Comparator<VideoData> stringType = new Comparator<VideoData>() {
        @Override
        public int compare(VideoData o1, VideoData o2) {
            String type1 = o1.mime_type;
            String type2 = o2.mime_type;
            return type2.compareToIgnoreCase(type1);
        }
    };
    /**
     * Newest first by date1: returns -1 when o1 has the larger timestamp, so it sorts ahead; equal
     * times return 0 and keep their order, since Collections.sort is stable.
     */
    public static Comparator<VideoData> stringdate = new Comparator<VideoData>() {
        @Override
        public int compare(VideoData o1, VideoData o2) {
            return o1.date1 > o2.date1 ? -1 : (o1.date1 < o2.date1) ? 1 : 0;
        }

    };
    /**
     * Sorts by full file path, A to Z, ignoring case, so files group by directory.
     */
    public static Comparator<VideoData> strigLocation = new Comparator<VideoData>() {
        @Override
        public int compare(VideoData o1, VideoData o2) {
            return o1.path.compareToIgnoreCase(o2.path);
        }
    };
    /**
     * Filled by getGsonData and walked by getVideoFolder and getAllVideoBysize; each getGsonData
     * call replaces it.
     */
    ArrayList<String> pathStringArrayList = new ArrayList<>();
    Gson gson = new Gson();
    /**
     * Gives Gson the generic List<String> type needed to parse the stored JSON array of paths.
     */
    Type type = new TypeToken<List<String>>() {
    }.getType();
    Context context;
    /**
     * Reused by getAllVideo and getSpcificAllVideo; a new object is created for each row before it
     * is added, so list elements are never shared.
     */
    VideoData video_data;
    /**
     * Filled by getpaths; it stays empty while the stored paths string is empty, and then the
     * prefix filters in getAllVideo and getSpcificAllVideo add no rows.
     */
    ArrayList<String> no_of_path = new ArrayList<>();
    ConnectionDetector cd;
    /**
     * Set by getAllVideo from ConnectionDetector on each call.
     */
    Boolean isInternetPresent = false;

    public Function(Context context) {
        this.context = context;
    }

    /**
     * Lowercases the path and returns its String.hashCode as decimal text, so the result can be
     * negative; getSpcificAllVideo compares this form against the BUCKET_ID column.
     */
    public static String getBucketId(String folderPath) {
        return String.valueOf(folderPath.toLowerCase().hashCode());
    }

    /**
     * Uses the smaller of the two ratios, so the result fits inside a maxImageSize square and
     * keeps its aspect ratio: 400x200 with max 100 gives min(0.25, 0.5) = 0.25 and 100x50. A ratio
     * above 1 enlarges the bitmap, so 50x25 with max 100 also becomes 100x50.
     */
    public static Bitmap scaleDown(Bitmap realImage, float maxImageSize, boolean filter) {
        float ratio = Math.min(maxImageSize / realImage.getWidth(), maxImageSize / realImage.getHeight());
        int width = Math.round(ratio * realImage.getWidth());
        int height = Math.round(ratio * realImage.getHeight());
        return Bitmap.createScaledBitmap(realImage, width, height, filter);
    }

    /**
     * Appends the id to the external audio table's URI and deletes that one row; any exception is
     * printed and swallowed, so the caller cannot tell whether a row was removed.
     */
    public static void deleteSongFromMediaStore(Context activity, long id) {
        try {
            Uri putUri = ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, id);
            activity.getContentResolver().delete(putUri, null, null);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts from the default list ["/storage"]. A non-empty stored string replaces it with the
     * parsed list, and the result is written back, so the first call seeds the preference with the
     * default.
     */
    public void getGsonData() {
        pathStringArrayList = new ArrayList<>();
        pathStringArrayList.add(0, "/storage");
        if (!preferences.getPaths(context).equals("")) {
            pathStringArrayList = gson.fromJson(preferences.getPaths(context), type);
        }
        // Writes the list back even when it was just read, so after this call the preference is
        // never empty.
        preferences.setPaths(context, gson.toJson(pathStringArrayList));
    }

    /**
     * Builds one VideoData per bucket, using the first row seen for that bucket. The video count
     * and total size come from two more queries per row, and results from all enabled paths go
     * into one list.
     */
    public ArrayList<VideoData> getVideoFolder() {
        ArrayList<VideoData> folder = new ArrayList<>();
        ArrayList<String> bucketID = new ArrayList<>();
        String path = null;
        String title = null;
        String bucket_id = null;
        int duration = 0;
        Cursor cursor = null;
        String bucket_name = null;
        String videoExtension = null;
        String[] projection = {MediaStore.Video.Media.DATA, MediaStore.Video.Media.BUCKET_DISPLAY_NAME, MediaStore.Video.Media.BUCKET_ID,
                MediaStore.Video.Media.TITLE, MediaStore.Video.VideoColumns.DURATION, MediaStore.Video.VideoColumns.TITLE, MediaStore.Video.VideoColumns.MIME_TYPE};
        // Must run first: the loop below walks the list it loads.
        getGsonData();

        for (int i = 0; i < pathStringArrayList.size(); i++) {

            // Only paths whose stored dialog value equals "0" are queried. On other passes the
            // cursor is still null, because it is cleared after each use, so the block below does
            // nothing.
            if (preferences.get_dialog_path(context, pathStringArrayList.get(i)).equals("0")) {
                // "/storage" splits into ["", "storage"], so lastOne is "storage"; String.split
                // drops trailing empty parts, so "/storage/" gives the same result.
                String[] array = pathStringArrayList.get(i).split("/");
                String lastOne = array[array.length - 1];
                Log.e("lastonestring", String.valueOf(MediaStore.Video.Media.EXTERNAL_CONTENT_URI));
                // A path ending in "storage" queries every external video. Any other path uses the
                // LIKE pattern below, which matches any DATA value that contains its last segment.
                if (lastOne.equalsIgnoreCase("storage")) {
                    cursor = context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection, null, null, null);
                } else {
                    String pattern = "%" + lastOne + "%";
                    cursor = context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection,
                            MediaStore.Video.Media.DATA + " like?", new String[]{pattern}, null);
                }
            }
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        path = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DATA));
                        title = cursor.getString(cursor.getColumnIndex(MediaStore.Video.VideoColumns.TITLE));
                        duration = cursor.getInt(cursor.getColumnIndex(MediaStore.Video.VideoColumns.DURATION));
                        bucket_id = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.BUCKET_ID));
                        bucket_name = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.BUCKET_DISPLAY_NAME));
                        videoExtension = cursor.getString(cursor.getColumnIndex(MediaStore.Video.VideoColumns.MIME_TYPE));
                        VideoData videoData = new VideoData();
                        videoData.path = path;
                        videoData.title = title;
                        videoData.duration = String.valueOf(duration);
                        videoData.bucket_id = bucket_id;
                        // A bucket display name of "0" is shown as "Internal Memory"; any other
                        // name is kept as is.
                        if (bucket_name.equals("0")) {
                            videoData.bucket_name = "Internal Memory";
                        } else {
                            videoData.bucket_name = bucket_name;
                        }
                        // Counts and sums the whole bucket through get_noof_video and
                        // get_bucket_size; the size is stored as decimal text so stringSize can
                        // parse it.
                        videoData.No_of_Video = get_noof_video(bucket_id);
                        videoData.size = String.valueOf(get_bucket_size(bucket_id));
                        File file = new File(path);
                        // date1 comes from the modification time of the row's own file, so a
                        // folder's date is that of the first file found for it.
                        videoData.date1 = file.lastModified();
                        // bucketID collects ids across all passes, so a bucket matched by two
                        // stored paths is still listed once, and the first row wins.
                        if (!bucketID.contains(bucket_id)) {
                            Log.e("videoname", path + "  >>>> " + title);
                            folder.add(videoData);
                            bucketID.add(bucket_id);
                        }
                    } while ((cursor.moveToNext()));

                }
                cursor.close();
                cursor = null;
                // 0 sorts by folder name, 2 by total size and 3 by date, newest first; other
                // values keep query order. The sort reruns after each pass over everything
                // collected so far.
                if (preferences.getSelectedIndex(context, "selected_index") == 0) {
                    Collections.sort(folder, Function.StringAscComparator);
                } else if (preferences.getSelectedIndex(context, "selected_index") == 2) {
                    Collections.sort(folder, Function.stringSize);
                } else if (preferences.getSelectedIndex(context, "selected_index") == 3) {
                    Collections.sort(folder, Function.stringdate);
                }
            }
        }
        return folder;
    }

    /**
     * Counts the rows of one bucket by stepping through the cursor and returns 0 when none match;
     * the DATE_TAKEN ordering does not affect the count.
     */
    public int get_noof_video(String bucket_id) {
        Cursor cursor;
        String[] projection = {MediaStore.Video.Media.DATA,
                MediaStore.Video.Media.BUCKET_DISPLAY_NAME,
                MediaStore.Video.Media.BUCKET_ID,
                MediaStore.Video.Media.TITLE,
                MediaStore.Video.VideoColumns.DURATION};
        cursor = context.getContentResolver().query(
                MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                projection,
                MediaStore.Video.Media.BUCKET_ID + " = ?",
                new String[]{bucket_id},
                MediaStore.Video.Media.DATE_TAKEN + " DESC");
        int no_of_video = 0;
        if (cursor.moveToFirst()) {
            do {
                no_of_video++;
            } while ((cursor.moveToNext()));
        }
        cursor.close();
        return no_of_video;
    }

    /**
     * Adds up the SIZE column over every row in the bucket: files of 10, 20 and 30 bytes return
     * 60, and an empty bucket returns 0.
     */
    public long get_bucket_size(String bucket_id) {
        Cursor cursor;
        String[] projection = {MediaStore.Video.Media.DATA,
                MediaStore.Video.Media.BUCKET_DISPLAY_NAME,
                MediaStore.Video.Media.BUCKET_ID,
                MediaStore.Video.Media.TITLE,
                MediaStore.Video.VideoColumns.DURATION,
                MediaStore.Video.VideoColumns.SIZE};
        cursor = context.getContentResolver().query(
                MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                projection,
                MediaStore.Video.Media.BUCKET_ID + " = ?",
                new String[]{bucket_id},
                MediaStore.Video.Media.DATE_TAKEN + " DESC");
        long bucket_size = 0;
        if (cursor.moveToFirst()) {
            do {
                long video_size = cursor.getLong(cursor.getColumnIndex(MediaStore.Video.VideoColumns.SIZE));
                bucket_size += video_size;
            } while ((cursor.moveToNext()));
        }
        cursor.close();
        return bucket_size;
    }

    /**
     * Unlike getGsonData, this keeps the previous list when the preference is empty and never
     * writes a default back.
     */
    public void getpaths() {
        if (!preferences.getPaths(context).equals("")) {
            no_of_path = gson.fromJson(preferences.getPaths(context), type);
        }
    }

    /**
     * Lists videos in the bucket whose id equals VideoAlbum_BUCKET_ID, keeps only those under an
     * enabled stored path, and sorts them by title.
     */
    public ArrayList<VideoData> getSpcificAllVideo() {
        ArrayList<VideoData> data = new ArrayList<>();
        String path = null;
        String size = null;
        String bucket_id = null;
        String thumbnailpath = null;
        int duration = 0;
        Cursor cursor = null;
        String bucket_name = null;
        String mime_type = null;
        String real_title = null;
        String _id = null;
        int height = 0;
        int width = 0;
        String[] projection = {Media.DATA, Media.BUCKET_DISPLAY_NAME, Media.BUCKET_ID, Media._ID, Video.VideoColumns.SIZE, Video.Media.DATE_TAKEN, Video.VideoColumns.RESOLUTION, Video.VideoColumns.HEIGHT,
                Video.VideoColumns.WIDTH, Media.TITLE, Video.VideoColumns.DURATION, Video.VideoColumns.TITLE, Video.VideoColumns.MIME_TYPE,
                MediaStore.Video.Media.DISPLAY_NAME};

        String[] selectionArgs = new String[]{Function.VideoAlbum_BUCKET_ID};
        cursor = context.getContentResolver().query(Video.Media.EXTERNAL_CONTENT_URI, projection, Video.Media.BUCKET_ID + " = ?",
                selectionArgs, null);
        // Loads no_of_path before the loop, because the prefix filter below reads it.
        getpaths();
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    // Each row is read inside its own try, so an exception such as a null _id in
                    // Long.parseLong or a null bucket name skips that row and the loop goes on.
                    try {
                        path = cursor.getString(cursor.getColumnIndex(Media.DATA));
                        duration = cursor.getInt(cursor.getColumnIndex(Video.VideoColumns.DURATION));
                        bucket_id = cursor.getString(cursor.getColumnIndex(Media.BUCKET_ID));
                        bucket_name = cursor.getString(cursor.getColumnIndex(Media.BUCKET_DISPLAY_NAME));
                        mime_type = cursor.getString(cursor.getColumnIndex(Video.VideoColumns.MIME_TYPE));
                        real_title = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DISPLAY_NAME));
                        _id = cursor.getString(cursor.getColumnIndex(Media._ID));
                        size = cursor.getString(cursor.getColumnIndex(Video.Media.SIZE));
                        // Makes one thumbnail lookup per row; the result is null when no thumbnail
                        // row exists.
                        thumbnailpath = getThumbnailPathForLocalFile(Long.parseLong(_id));
                        height = cursor.getInt(cursor.getColumnIndex(Video.VideoColumns.HEIGHT));
                        width = cursor.getInt(cursor.getColumnIndex(Video.VideoColumns.WIDTH));

                        video_data = new VideoData();
                        Log.d("TAG", "getAllVideo: " + path);
                        video_data.path = path;
                        video_data.title = real_title;
                        video_data.duration = String.valueOf(duration);
                        video_data.bucket_id = bucket_id;
                        video_data.video_thumnail = thumbnailpath;
                        video_data.size = size;
                        video_data.mime_type = mime_type;
                        video_data.height = height;
                        video_data.width = width;
                        if (bucket_name.equalsIgnoreCase("0")) {
                            video_data.bucket_name = "Internal Memory";
                        } else {
                            video_data.bucket_name = bucket_name;
                        }
                        File file = new File(path);
                        // The label is the file's modification time as a short month name and a
                        // two-digit day, formatted for the device locale.
                        CharSequence s = android.text.format.DateFormat.format("MMM dd", new Date(file.lastModified()));
                        Log.e("File last modified : ", android.text.format.DateFormat.format("MMM dd", new Date(file.lastModified())).toString());
                        video_data.date = String.valueOf(s); //store file last modified date as label
                        // Every row added here is marked with view type 1.
                        video_data.viewType = 1;
                        // The match is a plain string prefix: a stored "/storage" matches every
                        // path under it, and "/storage/emulated/0/Mov" would also match
                        // ".../Movies/a.mp4". The break adds a row at most once even when several
                        // enabled paths match.
                        for (int i = 0; i < no_of_path.size(); i++) {
                            if (preferences.get_dialog_path(context, no_of_path.get(i)).equalsIgnoreCase("0")) {
                                if (path.startsWith(no_of_path.get(i))) {
                                    data.add(video_data);
                                    break;
                                }
                            }
                        }
                    } catch (Exception e) {

                    }
                } while ((cursor.moveToNext()));
                Log.d("TAG", "getAllVideo: " + data.size());
            }
            cursor.close();

        }
        // Sorts by title, which holds DISPLAY_NAME, whatever selected_index holds.
        Collections.sort(data, Function.stringTitle);
        return data;
    }

    /**
     * Works like getSpcificAllVideo but over every external video: rows are read in DISPLAY_NAME
     * order, filtered by the enabled stored path prefixes, and then sorted by title.
     */
    public ArrayList<VideoData> getAllVideo() {
        // Records connectivity in the instance fields before the media query.
        cd = new ConnectionDetector(context);
        isInternetPresent = cd.isConnectingToInternet();
        ArrayList<VideoData> data = new ArrayList<>();
        String path = null;
        String size = null;
        String bucket_id = null;
        String thumbnailpath = null;
        int duration = 0;
        Cursor cursor = null;
        String bucket_name = null;
        String mime_type = null;
        String real_title = null;
        String _id = null;
        int height = 0;
        int width = 0;
        String[] projection = {Media.DATA, Media.BUCKET_DISPLAY_NAME, Media.BUCKET_ID, Media._ID, Video.VideoColumns.SIZE, Video.Media.DATE_TAKEN, Video.VideoColumns.RESOLUTION, Video.VideoColumns.HEIGHT,
                Video.VideoColumns.WIDTH, Media.TITLE, Video.VideoColumns.DURATION, Video.VideoColumns.TITLE, Video.VideoColumns.MIME_TYPE,
                MediaStore.Video.Media.DISPLAY_NAME};
        cursor = context.getContentResolver().query(Video.Media.EXTERNAL_CONTENT_URI, projection, null,
                null, Media.DISPLAY_NAME + " ASC");
        // Loads no_of_path before the loop, because the prefix filter below reads it.
        getpaths();
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    try {
                        path = cursor.getString(cursor.getColumnIndex(Media.DATA));
                        duration = cursor.getInt(cursor.getColumnIndex(Video.VideoColumns.DURATION));
                        bucket_id = cursor.getString(cursor.getColumnIndex(Media.BUCKET_ID));
                        bucket_name = cursor.getString(cursor.getColumnIndex(Media.BUCKET_DISPLAY_NAME));
                        mime_type = cursor.getString(cursor.getColumnIndex(Video.VideoColumns.MIME_TYPE));
                        real_title = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DISPLAY_NAME));
                        _id = cursor.getString(cursor.getColumnIndex(Media._ID));
                        size = cursor.getString(cursor.getColumnIndex(Video.Media.SIZE));
                        thumbnailpath = getThumbnailPathForLocalFile(Long.parseLong(_id));
                        height = cursor.getInt(cursor.getColumnIndex(Video.VideoColumns.HEIGHT));
                        width = cursor.getInt(cursor.getColumnIndex(Video.VideoColumns.WIDTH));

                        video_data = new VideoData();
                        Log.d("TAG", "getAllVideo: " + path);
                        video_data.path = path;
                        video_data.title = real_title;
                        video_data.duration = String.valueOf(duration);
                        video_data.bucket_id = bucket_id;
                        video_data.video_thumnail = thumbnailpath;
                        video_data.size = size;
                        video_data.mime_type = mime_type;
                        video_data.height = height;
                        video_data.width = width;
                        if (bucket_name.equalsIgnoreCase("0")) {
                            video_data.bucket_name = "Internal Memory";
                        } else {
                            video_data.bucket_name = bucket_name;
                        }
                        File file = new File(path);
                        CharSequence s = android.text.format.DateFormat.format("MMM dd", new Date(file.lastModified()));
                        Log.e("File last modified : ", android.text.format.DateFormat.format("MMM dd", new Date(file.lastModified())).toString());
                        video_data.date = String.valueOf(s); //store file last modified date as label

                        video_data.viewType = 1;
                        for (int i = 0; i < no_of_path.size(); i++) {
                            if (preferences.get_dialog_path(context, no_of_path.get(i)).equalsIgnoreCase("0")) {
                                if (path.startsWith(no_of_path.get(i))) {
                                    data.add(video_data);
                                    break;
                                }
                            }
                        }
                    } catch (Exception e) {

                    }
                } while ((cursor.moveToNext()));
                Log.d("TAG", "getAllVideo: " + data.size());
            }
            cursor.close();
        }
        // Collections.sort is stable, so titles that compare equal ignoring case keep the SQL
        // DISPLAY_NAME order from the query.
        Collections.sort(data, Function.stringTitle);
        return data;
    }

    /**
     * Returns every row of one bucket, with no path filter and no per-row try, so one bad row
     * stops the whole call. The date label comes from DATE_TAKEN rather than the file's
     * modification time, video_id is filled in, width and height are not set, and a "0" bucket
     * name is kept as is.
     */
    public ArrayList<VideoData> getVideoData(String bucket_id) {
        Cursor cursor;
        String path = null;
        String size = null;
        String thumbnailpath = null;
        int duration = 0;
        String bucket_name = null;
        String mime_type = null;
        String real_title = null;
        String _id = null;

        ArrayList<VideoData> data = new ArrayList<>();
        String[] selectionArgs = new String[]{bucket_id};
        String[] projection = {Media.DATA, Media.BUCKET_DISPLAY_NAME, Media.BUCKET_ID, Media._ID, Video.VideoColumns.SIZE, Video.Media.DATE_TAKEN, Video.VideoColumns.RESOLUTION, Video.VideoColumns.HEIGHT, Media.TITLE, Video.VideoColumns.DURATION, Video.VideoColumns.TITLE, Video.VideoColumns.MIME_TYPE,
                MediaStore.Video.Media.DISPLAY_NAME};
        // The DATE_TAKEN ascending order only matters among titles that compare equal, because the
        // list is re-sorted by title before returning.
        cursor = context.getContentResolver().query(Video.Media.EXTERNAL_CONTENT_URI, projection, Video.Media.BUCKET_ID + " = ?", selectionArgs, Video.Media.DATE_TAKEN + " ASC");
        String bucketid = null;
        long longdate = 0;
        if (cursor.moveToFirst()) {
            do {
                path = cursor.getString(cursor.getColumnIndex(Media.DATA));
                duration = cursor.getInt(cursor.getColumnIndex(Video.VideoColumns.DURATION));
                bucketid = cursor.getString(cursor.getColumnIndex(Media.BUCKET_ID));
                bucket_name = cursor.getString(cursor.getColumnIndex(Media.BUCKET_DISPLAY_NAME));
                mime_type = cursor.getString(cursor.getColumnIndex(Video.VideoColumns.MIME_TYPE));
                real_title = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DISPLAY_NAME));
                _id = cursor.getString(cursor.getColumnIndex(Media._ID));
                size = cursor.getString(cursor.getColumnIndex(Video.Media.SIZE));
                thumbnailpath = getThumbnailPathForLocalFile(Long.parseLong(_id));
                longdate = cursor.getLong(cursor.getColumnIndex(Video.Media.DATE_TAKEN));
                Log.e("size", size);
                VideoData video_data = new VideoData();
                video_data.path = path;
                video_data.title = real_title;
                video_data.duration = String.valueOf(duration);
                video_data.bucket_id = bucketid;
                video_data.video_thumnail = thumbnailpath;
                // Parsed from the same _id string used for the thumbnail lookup above.
                video_data.video_id = Long.parseLong(_id);
                video_data.size = size;
                video_data.mime_type = mime_type;
                video_data.bucket_name = bucket_name;
                // Formats the DATE_TAKEN milliseconds with the same month-and-day pattern the
                // other lists use.
                CharSequence s = android.text.format.DateFormat.format("MMM dd", new Date(longdate));
                video_data.date = String.valueOf(s); //store the date taken as label
                data.add(video_data);
            } while ((cursor.moveToNext()));
        }
        cursor.close();
        Collections.sort(data, Function.stringTitle);
        return data;
    }

    /**
     * Looks up the file path of the thumbnail row linked to a video id and returns null when there
     * is none.
     */
    public String getThumbnailPathForLocalFile(long fileId) {
        String filePath = null;
        String[] projection = {MediaStore.Video.Media.DATA};
        ContentResolver cr = context.getContentResolver();
        // The returned bitmap is not kept; the call runs before the query below, which reads the
        // thumbnail table for the same video id.
        MediaStore.Video.Thumbnails.getThumbnail(cr, fileId, MediaStore.Images.Thumbnails.MICRO_KIND, null);

        Uri videouri = MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI;
        Cursor cursor = null;
        try {
            // fileId is a long, so joining it straight into the selection yields a numeric
            // comparison such as "video_id = 42".
            cursor = context.getContentResolver().query(videouri, projection, MediaStore.Video.Thumbnails.VIDEO_ID + " = " + fileId, null, null);
            // Returns null when no thumbnail row matches; the finally block still closes the
            // cursor.
            if (!cursor.moveToFirst()) {
                return null;
            }
            // Only the first matching thumbnail row is used.
            filePath = cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.DATA));
        } finally {
            cursor.close();
        }
        return filePath;
    }

    /**
     * Builds the full video list over every enabled stored path, with one query per path. The
     * order comes from selected_index: values 3 and 6 also set an SQL order, and the Java sort
     * reruns after each pass over all rows collected so far.
     */
    public ArrayList<VideoData> getAllVideoBysize() {
        ArrayList<VideoData> data = new ArrayList<>();
        String path = null;
        String size = null;
        String bucket_id = null;
        String thumbnailpath = null;
        String video_id = null;
        int duration = 0;
        Cursor cursor = null;
        String bucket_name = null;
        String mime_type = null;
        String real_title = null;
        int height = 0;
        int width = 0;
        String[] projection = {Media.DATA, Media.BUCKET_DISPLAY_NAME, Media.BUCKET_ID, Media._ID, Video.VideoColumns.SIZE, Video.Media.DATE_TAKEN, Video.VideoColumns.WIDTH, Video.VideoColumns.HEIGHT,
                Video.VideoColumns.MIME_TYPE, Media.TITLE, Video.VideoColumns.DURATION, Video.VideoColumns.TITLE, Video.VideoColumns.MIME_TYPE,
                MediaStore.Video.Media.DISPLAY_NAME};
        // Must run first: the loop below walks the list it loads.
        getGsonData();
        for (int i = 0; i < pathStringArrayList.size(); i++) {

            if (preferences.get_dialog_path(context, pathStringArrayList.get(i)).equals("0")) {
                String[] array = pathStringArrayList.get(i).split("/");
                String lastOne = array[array.length - 1];
                Log.e("lastonestring", lastOne);
                if (lastOne.equalsIgnoreCase("storage")) {
                    // Index 3 reads rows in DATE_TAKEN order and index 6 in path order; the other
                    // values take the provider's default order.
                    if (preferences.getSelectedIndex(context, "selected_index") == 3) {
                        cursor = context.getContentResolver().query(Video.Media.EXTERNAL_CONTENT_URI, projection, null, null,
                                Media.DATE_TAKEN + " ASC");
                    } else if (preferences.getSelectedIndex(context, "selected_index") == 6) {
                        cursor = context.getContentResolver().query(Video.Media.EXTERNAL_CONTENT_URI, projection, null,
                                null, Media.DATA + " ASC");
                    } else {
                        cursor = context.getContentResolver().query(Video.Media.EXTERNAL_CONTENT_URI, projection, null,
                                null, null);
                    }
                } else {
                    // Uses the last segment of the stored path. For "/storage/emulated/0/Movies"
                    // the pattern becomes "%Movies%".
                    String pattern = "%" + lastOne + "%";
                    // Same index rules as the "storage" branch, applied to the LIKE-filtered
                    // query.
                    if (preferences.getSelectedIndex(context, "selected_index") == 3) {
                        cursor = context.getContentResolver().query(Video.Media.EXTERNAL_CONTENT_URI, projection, Media.DATA + " like?",
                                new String[]{pattern}, Media.DATE_TAKEN + " ASC");
                    } else if (preferences.getSelectedIndex(context, "selected_index") == 6) {
                        cursor = context.getContentResolver().query(Video.Media.EXTERNAL_CONTENT_URI, projection, Media.DATA + " like?",
                                new String[]{pattern}, Media.DATA + " ASC");
                    } else {
                        cursor = context.getContentResolver().query(Video.Media.EXTERNAL_CONTENT_URI, projection,
                                MediaStore.Video.Media.DATA + " like?", new String[]{pattern}, null);
                    }
                }
            }
            // This block runs on every pass; cursor is null on a pass whose path is disabled.
            // Enabled paths whose results overlap add the same video more than once.
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    path = cursor.getString(cursor.getColumnIndex(Media.DATA));
                    duration = cursor.getInt(cursor.getColumnIndex(Video.VideoColumns.DURATION));
                    bucket_id = cursor.getString(cursor.getColumnIndex(Media.BUCKET_ID));
                    bucket_name = cursor.getString(cursor.getColumnIndex(Media.BUCKET_DISPLAY_NAME));
                    mime_type = cursor.getString(cursor.getColumnIndex(Video.VideoColumns.MIME_TYPE));
                    real_title = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DISPLAY_NAME));
                    video_id = cursor.getString(cursor.getColumnIndex(Media._ID));
                    size = cursor.getString(cursor.getColumnIndex(Video.Media.SIZE));
                    height = cursor.getInt(cursor.getColumnIndex(Video.VideoColumns.HEIGHT));
                    width = cursor.getInt(cursor.getColumnIndex(Video.VideoColumns.WIDTH));
                    // Makes one thumbnail lookup per row; it is null when no thumbnail row exists.
                    thumbnailpath = getThumbnailPathForLocalFile(Long.parseLong(video_id));
                    VideoData video_data = new VideoData();
                    video_data.path = path;
                    video_data.title = real_title;
                    video_data.duration = String.valueOf(duration);
                    video_data.bucket_id = bucket_id;
                    video_data.video_thumnail = thumbnailpath;
                    video_data.size = size;
                    video_data.width = width;
                    video_data.height = height;
                    video_data.mime_type = mime_type;
                    video_data.bucket_name = bucket_name;
                    File file = new File(path);
                    CharSequence s = android.text.format.DateFormat.format("MMM dd", new Date(file.lastModified()));
                    Log.e("File last modified : ", android.text.format.DateFormat.format("MMM dd", new Date(file.lastModified())).toString());
                    video_data.date = String.valueOf(s); //store file last modified date as label
                    // date1 holds the raw modification time that stringdate compares; the date
                    // field holds only a display label.
                    video_data.date1 = file.lastModified(); //store file last modified time for sorting
                    data.add(video_data);
                } while ((cursor.moveToNext()));
            }
            // Closing and clearing the cursor keeps a later pass for a disabled path from reading
            // these rows again.
            if (cursor != null) {
                cursor.close();
                cursor = null;
            }
            // 0 sorts by title, 1 by longest duration, 2 by largest size, 3 by newest modification
            // time, 4 by most pixels and 5 by MIME type, descending. Index 6 has no Java sort, so
            // within each pass the SQL path order stands, and later passes are appended after it.
            if (preferences.getSelectedIndex(context, "selected_index") == 0) {
                Collections.sort(data, Function.stringTitle);
            } else if (preferences.getSelectedIndex(context, "selected_index") == 1) {
                Collections.sort(data, Function.stringDuration);
            } else if (preferences.getSelectedIndex(context, "selected_index") == 2) {
                Collections.sort(data, Function.stringSize);
            } else if (preferences.getSelectedIndex(context, "selected_index") == 3) {
                Collections.sort(data, Function.stringdate);
            } else if (preferences.getSelectedIndex(context, "selected_index") == 4) {
                Collections.sort(data, Function.stringresolution);
            } else if (preferences.getSelectedIndex(context, "selected_index") == 5) {
                Collections.sort(data, Function.stringType);
            }
        }
        return data;
    }

    /**
     * Converts milliseconds to "H:MM:SS" when there is at least one hour, else to "MM:SS". For
     * 3725000 ms: seconds 3725 % 60 = 5, minutes 62 % 60 = 2, hours 1, giving "1:02:05"; 65000 ms
     * gives "01:05". Hours are not capped.
     */
    public static String getDuration(int duration) {

        int seconds = (duration / 1000) % 60;
        int minutes = (duration / (1000 * 60)) % 60;
        int hours = duration / (1000 * 60 * 60);

        StringBuilder stringBuilder = new StringBuilder();
        // Formats with the default locale, so the digits follow the device's settings.
        Formatter formatter = new Formatter(stringBuilder, Locale.getDefault());
        stringBuilder.setLength(0);

        if (hours > 0) {
            return formatter.format("%d:%02d:%02d", hours, minutes,
                    seconds).toString();
        } else {
            return formatter.format("%02d:%02d", minutes, seconds)
                    .toString();
        }

    }

    /**
     * Divides by 1024 at each step and picks the largest unit whose value is strictly greater than
     * 1, with one decimal. 1536 gives "1.5 KB" and 5000000 gives "4.8 MB", but exactly 1024 gives
     * KB = 1.0, which is not above 1, so it prints "1024.0 B".
     */
    public static String humanReadableByteCount(long size) {

        double KB = (double) size / 1024;
        double MB = KB / 1024;
        double GB = MB / 1024;
        double TB = GB / 1024;
        // DecimalFormat rounds half-even by default and uses the locale's decimal separator.
        DecimalFormat decimalFormat = new DecimalFormat("0.0");

        if (TB > 1) {
            return decimalFormat.format(TB).concat(" TB");
        } else if (GB > 1) {
            return decimalFormat.format(GB).concat(" GB");
        } else if (MB > 1) {
            return decimalFormat.format(MB).concat(" MB");
        } else if (KB > 1) {
            return decimalFormat.format(KB).concat(" KB");
        } else {
            // Sizes of 1024 or less, including zero and negative values, are printed in bytes.
            return decimalFormat.format((double) size).concat(" B");
        }
    }
}
