/*
 * Builds the foreground notification for the floating player on the channel that NotificationUtils
 * registers.
 */
package org.galrito.fullhdvideoplayer.Utility;

import android.app.Notification;
import android.content.Context;
import android.support.v4.app.NotificationCompat;

import org.galrito.fullhdvideoplayer.R;

public class NotificationHelper {

    /**
     * The notification that FloatingService runs in the foreground with.
     */
    public static Notification notificationForService(Context context) {
        // On Android O and later a notification is only shown if its channel exists, so
        // NotificationUtils.createChannels must run before this one is posted.
        return new NotificationCompat.Builder(context, NotificationUtils.CHANNEL_ID)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText("Playing in a floating window")
                .setSmallIcon(R.drawable.ic_action_play)
                .build();
    }
}
