// Stand-in for Android's media store (a host part): a "media" ContentProvider over an in-memory SQLite database, and a scanner that fills it from a folder and tells Robolectric's media shadows what it read.
package org.galrito.fullhdvideoplayer.device;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * Serves media content URIs from an SQLite database created in memory by onCreate, so rows last
 * only as long as this provider instance, unlike the device's media store, which keeps them on
 * disk. The "*" in each pattern accepts any volume name, so every volume shares one files table.
 * The static scan fills that table through the content resolver, and for MP4 files it also gives
 * the same duration and size to Robolectric's shadows.
 */
public class MediaStoreProvider extends ContentProvider {
    // Match codes: media_type * 2 (+1 for a "/#" row); FILES has media_type 0, meaning any.
    private static final int FILES = 0, AUDIO = 4, VIDEO = 6, THUMBS = 8;
    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
    static {
        String[][] paths = {{"*/file", "0"}, {"*/audio/media", "4"}, {"*/video/media", "6"}};
        for (String[] p : paths) {
            MATCHER.addURI("media", p[0], Integer.parseInt(p[1]));
            MATCHER.addURI("media", p[0] + "/#", Integer.parseInt(p[1]) + 1);
        }
        MATCHER.addURI("media", "*/video/thumbnails", THUMBS);
    }

    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE files (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT, _display_name TEXT,"
                + " title TEXT, _size INTEGER, mime_type TEXT, media_type INTEGER, bucket_id TEXT,"
                + " bucket_display_name TEXT, date_modified INTEGER, datetaken INTEGER, duration INTEGER,"
                + " width INTEGER, height INTEGER, resolution TEXT)");
        db.execSQL("CREATE TABLE thumbnails (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT,"
                + " video_id INTEGER, kind INTEGER)");
        return true;
    }

    private static int match(Uri uri) {
        int code = MATCHER.match(uri);
        if (code == UriMatcher.NO_MATCH) throw new IllegalArgumentException("Unknown URI " + uri);
        return code;
    }

    /** The caller's selection narrowed to the URI's media type and "/#" row; returns {where, args...}. */
    private static String[] scope(Uri uri, String selection, String[] selectionArgs) {
        int code = match(uri);
        List<String> where = new ArrayList<>();
        List<String> args = new ArrayList<>();
        if (code != THUMBS && code / 2 != 0) {
            where.add("media_type=?");
            args.add(String.valueOf(code / 2));
        }
        if (code % 2 == 1) {
            where.add("_id=?");
            args.add(uri.getLastPathSegment());
        }
        if (!TextUtils.isEmpty(selection)) where.add("(" + selection + ")");
        if (selectionArgs != null) args.addAll(Arrays.asList(selectionArgs));
        args.add(0, where.isEmpty() ? null : TextUtils.join(" AND ", where));
        return args.toArray(new String[0]);
    }

    private static String table(Uri uri) {
        return match(uri) == THUMBS ? "thumbnails" : "files";
    }

    private static String[] rest(String[] scoped) {
        return Arrays.copyOfRange(scoped, 1, scoped.length);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String[] s = scope(uri, selection, selectionArgs);
        return db.query(table(uri), projection, s[0], rest(s), null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        int code = match(uri);
        if (code != THUMBS && code % 2 == 1) throw new IllegalArgumentException("Cannot insert into " + uri);
        ContentValues row = new ContentValues(values);
        if (code != THUMBS && code / 2 != 0) row.put("media_type", code / 2);
        long id = db.insert(table(uri), null, row);
        if (id < 0) return null;
        getContext().getContentResolver().notifyChange(uri, null);
        return ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        String[] s = scope(uri, selection, selectionArgs);
        int count = db.delete(table(uri), s[0], rest(s));
        if (count > 0) getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        String[] s = scope(uri, selection, selectionArgs);
        // Unlike insert and delete here, update sends no change notification, while the platform
        // media provider does notify observers.
        return db.update(table(uri), values, s[0], rest(s));
    }

    @Override
    public String getType(Uri uri) {
        // The type is always null here, where the platform media provider reports a MIME type for
        // its media URIs.
        return null;
    }

    /** Like the phone's media scanner: one video row per video file under folder (recursively). */
    public static void scan(Context context, File folder) {
        File[] files = folder.listFiles();
        if (files == null) return;
        Arrays.sort(files);
        for (File f : files) {
            if (f.isDirectory()) {
                scan(context, f);
                continue;
            }
            String name = f.getName();
            int dot = name.lastIndexOf('.');
            String mime = dot < 0 ? null : mimeType(name.substring(dot + 1).toLowerCase(Locale.ROOT));
            if (mime == null) continue;
            File parent = f.getAbsoluteFile().getParentFile();
            ContentValues v = new ContentValues();
            v.put("_data", f.getAbsolutePath());
            v.put("_display_name", name);
            v.put("title", name.substring(0, dot));
            v.put("_size", f.length());
            v.put("mime_type", mime);
            v.put("media_type", MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO);
            v.put("bucket_id", String.valueOf(parent.getPath().toLowerCase().hashCode()));
            v.put("bucket_display_name", parent.getName());
            v.put("date_modified", f.lastModified() / 1000);
            v.put("datetaken", f.lastModified());
            // Only MP4 box structure is parsed, so other formats such as mkv or avi get rows
            // without duration, width or height, whereas the device's scanner reads these from
            // every format it supports.
            int[] info = readMp4(f);
            if (info != null) {
                v.put("duration", info[0]);
                v.put("width", info[1]);
                v.put("height", info[2]);
                if (info[1] > 0 && info[2] > 0) v.put("resolution", info[1] + "x" + info[2]);
                registerMedia(f.getAbsolutePath(), info[0], info[1], info[2]);
            }
            context.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, v);
        }
    }

    private static String mimeType(String ext) {
        switch (ext) {
            case "mp4": return "video/mp4";
            case "m4v": return "video/x-m4v";
            case "3gp": return "video/3gpp";
            case "mkv": return "video/x-matroska";
            case "webm": return "video/webm";
            case "avi": return "video/avi";
            case "mov": return "video/quicktime";
            case "ts": return "video/mp2ts";
            case "flv": return "video/x-flv";
            case "wmv": return "video/x-ms-wmv";
            default: return null;
        }
    }

    /**
     * Tells Robolectric's MediaMetadataRetriever and MediaPlayer shadows about a file, under every key
     * the app's calls can produce: the plain path (setDataSource(path), and Uri.parse(path), whose
     * toString() is the path itself), Uri.fromFile(file) and a raw "file://" + path.
     */
    public static void registerMedia(String path, int durationMs, int width, int height) {
        Set<String> keys = new LinkedHashSet<>(Arrays.asList(path, Uri.parse(path).toString(),
                Uri.fromFile(new File(path)).toString(), "file://" + path));
        for (String key : keys) {
            DataSource ds = DataSource.toDataSource(key);
            ShadowMediaMetadataRetriever.addMetadata(ds, MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(durationMs));
            ShadowMediaMetadataRetriever.addMetadata(ds, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, String.valueOf(width));
            ShadowMediaMetadataRetriever.addMetadata(ds, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, String.valueOf(height));
            ShadowMediaPlayer.addMediaInfo(ds, new ShadowMediaPlayer.MediaInfo(durationMs, 0));
        }
    }

    /** {duration ms, width, height} from an MP4's moov box, or null when the file has none. */
    private static int[] readMp4(File file) {
        try (RandomAccessFile in = new RandomAccessFile(file, "r")) {
            long[] moov = findBox(in, 0, in.length(), "moov");
            if (moov == null) return null;
            int[] info = new int[3];
            long[] mvhd = findBox(in, moov[0], moov[1], "mvhd");
            if (mvhd != null) {
                in.seek(mvhd[0]);
                boolean v1 = in.readInt() >>> 24 == 1;
                in.skipBytes(v1 ? 16 : 8);
                long timescale = in.readInt() & 0xffffffffL;
                long duration = v1 ? in.readLong() : in.readInt() & 0xffffffffL;
                if (timescale > 0) info[0] = (int) (duration * 1000 / timescale);
            }
            for (long pos = moov[0]; info[1] == 0; ) {
                long[] trak = findBox(in, pos, moov[1], "trak");
                if (trak == null) break;
                pos = trak[1];
                long[] tkhd = findBox(in, trak[0], trak[1], "tkhd");
                if (tkhd == null) continue;
                in.seek(tkhd[0]);
                boolean v1 = in.readInt() >>> 24 == 1;
                in.skipBytes((v1 ? 32 : 20) + 52);
                int w = in.readInt() >>> 16, h = in.readInt() >>> 16;
                if (w > 0 && h > 0) {
                    info[1] = w;
                    info[2] = h;
                }
            }
            return info;
        } catch (IOException e) {
            return null;
        }
    }

    /** The first box of the type within [from, to): {content start, box end}, or null. */
    private static long[] findBox(RandomAccessFile in, long from, long to, String type) throws IOException {
        byte[] name = new byte[4];
        for (long pos = from; pos + 8 <= to; ) {
            in.seek(pos);
            long size = in.readInt() & 0xffffffffL;
            in.readFully(name);
            long header = 8;
            if (size == 1) {
                size = in.readLong();
                header = 16;
            } else if (size == 0) {
                size = to - pos;
            }
            if (size < header) return null;
            if (new String(name, "ISO-8859-1").equals(type)) return new long[] {pos + header, Math.min(pos + size, to)};
            pos += size;
        }
        return null;
    }
}
