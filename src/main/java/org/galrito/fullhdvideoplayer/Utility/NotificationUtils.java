/*
 * Registers a low-importance channel with the system NotificationManager, under the fixed id that
 * NotificationHelper's builder uses.
 */
package org.galrito.fullhdvideoplayer.Utility;

import android.annotation.TargetApi;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

/**
 * Creates the notification channel that the floating player's notification uses.
 */
public class NotificationUtils {
    /**
     * Both classes rely on this one id; a channel created under an earlier id stays on the device.
     */
    public static final String CHANNEL_ID = "floating_player";
    private Context context;

    public NotificationUtils(Context context) {
        this.context = context;
    }

    /**
     * NotificationChannel exists only from API 26, so the caller has to check the SDK version
     * before calling this.
     */
    @TargetApi(Build.VERSION_CODES.O)
    public void createChannels() {
        NotificationChannel channel = new NotificationChannel(CHANNEL_ID, "Floating player", NotificationManager.IMPORTANCE_LOW);
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).createNotificationChannel(channel);
    }
}
