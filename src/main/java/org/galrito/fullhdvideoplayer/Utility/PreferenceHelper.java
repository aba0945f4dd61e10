/*
 * Reads and writes boolean flags in a private SharedPreferences file named preference_helper,
 * separate from the file that preferences uses.
 */
package org.galrito.fullhdvideoplayer.Utility;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceHelper {
    private static SharedPreferences get(Context context) {
        return context.getSharedPreferences("preference_helper", Context.MODE_PRIVATE);
    }

    public static boolean getBooleanValue(Context context, String key, boolean defaultValue) {
        return get(context).getBoolean(key, defaultValue);
    }

    /**
     * apply writes in the background, but later reads in this process see the new value at once.
     */
    public static void setBooleanValue(Context context, String key, boolean value) {
        get(context).edit().putBoolean(key, value).apply();
    }
}
