/*
 * Static accessors over one private SharedPreferences file named preferences; writes use apply,
 * and several methods are aliases over the same store, so only the key the caller passes decides
 * which value is read or written.
 */
package org.galrito.fullhdvideoplayer.Utility;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings, all in one SharedPreferences file.
 */
public class preferences {
    private static SharedPreferences get(Context context) {
        return context.getSharedPreferences("preferences", Context.MODE_PRIVATE);
    }

    public static int getSelectedIndex(Context context, String key) {
        // Returns 0 for a key that has never been saved.
        return get(context).getInt(key, 0);
    }

    /**
     * Reads the same store as getSelectedIndex, so either getter returns what
     * saveSelectedIndexSort wrote under that key.
     */
    public static int getSelectedIndexSort(Context context, String key) {
        return getSelectedIndex(context, key);
    }

    public static void saveSelectedIndexSort(Context context, String key, int index) {
        get(context).edit().putInt(key, index).apply();
    }

    public static boolean getSize(Context context, String key) {
        // Returns false for a key that has never been saved.
        return get(context).getBoolean(key, false);
    }

    public static void saveSize(Context context, String key, boolean value) {
        get(context).edit().putBoolean(key, value).apply();
    }

    /**
     * saveThumbnail, saveResolution and saveLocation all store a plain boolean under the given
     * key, and getSize reads any of them back; only different keys keep them apart.
     */
    public static void saveThumbnail(Context context, String key, boolean value) {
        saveSize(context, key, value);
    }

    public static void saveResolution(Context context, String key, boolean value) {
        saveSize(context, key, value);
    }

    public static void saveLocation(Context context, String key, boolean value) {
        saveSize(context, key, value);
    }

    /**
     * The stored folder paths as a JSON list, or "" when none is stored.
     */
    public static String getPaths(Context context) {
        return get(context).getString("paths", "");
    }

    public static void setPaths(Context context, String paths) {
        get(context).edit().putString("paths", paths).apply();
    }

    /**
     * "0" when the stored path is in use, which is the default.
     */
    public static String get_dialog_path(Context context, String path) {
        // The key is dialog_path_ followed by the path, so every path has its own entry.
        return get(context).getString("dialog_path_" + path, "0");
    }
}
