/*
 * Shows a two-button dialog on the given activity right away; the only state it changes is the
 * isShowRating flag in PreferenceHelper.
 */
package org.galrito.fullhdvideoplayer.Utility;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.AlertDialog;

import org.galrito.fullhdvideoplayer.R;

/**
 * Asks the user to rate the app when leaving the home screen. Rating opens the app's store page
 * and stops the question; the other choice closes the screen.
 */
public class RatingDialog {

    public static void displayRatingDialogue(final Activity activity) {
        // Cancelable keeps its default, so closing the dialog with back or an outside tap records
        // nothing and leaves the activity open.
        new AlertDialog.Builder(activity, R.style.AlertDialogCustom)
                .setTitle("Rate this app")
                .setMessage("If you enjoy " + activity.getString(R.string.app_name) + ", please rate it.")
                .setPositiveButton("Rate now", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Cleared before the store opens, so the next back press closes the screen
                        // without asking again; the activity stays open, as
                        // backAsksForARatingUntilRated checks.
                        PreferenceHelper.setBooleanValue(activity, "isShowRating", false);
                        activity.startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("https://play.google.com/store/apps/details?id=" + activity.getPackageName())));
                    }
                })
                .setNegativeButton("Exit", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Exit leaves isShowRating untouched, so the question comes back the next
                        // time the user leaves.
                        activity.finish();
                    }
                })
                .show();
    }
}
