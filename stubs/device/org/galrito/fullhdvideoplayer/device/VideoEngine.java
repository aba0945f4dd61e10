// Stand-in for the phone's media engine behind VideoView (a host part): it prepares the view's media and plays it on as device time passes.
package org.galrito.fullhdvideoplayer.device;

import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.widget.VideoView;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.util.DataSource;

public final class VideoEngine {
    private VideoEngine() {}

    /** Reads the duration registered for the view's URI and reports it prepared, or reports an error. */
    public static void prepare(VideoView view) {
        ShadowVideoView shadow = shadowOf(view);
        String uri = shadow.getVideoURIString();
        ShadowMediaPlayer.MediaInfo info = uri == null ? null : ShadowMediaPlayer.getMediaInfo(DataSource.toDataSource(uri));
        if (info == null) {
            if (shadow.getOnErrorListener() != null) shadow.getOnErrorListener().onError(player(null), MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
            return;
        }
        shadow.setDuration(info.duration);
        if (shadow.getOnPreparedListener() != null) shadow.getOnPreparedListener().onPrepared(player(uri));
    }

    /** Plays a playing view on by ms (from the start if it was started again after the end), stopping at the end and reporting completion there. */
    public static void advance(VideoView view, int ms) {
        if (!view.isPlaying() || view.getDuration() <= 0) return;
        int from = view.getCurrentPosition() >= view.getDuration() ? 0 : view.getCurrentPosition(); // started again after the end
        int position = Math.min(from + ms, view.getDuration());
        view.seekTo(position);
        if (position < view.getDuration()) return;
        view.pause();
        ShadowVideoView shadow = shadowOf(view);
        if (shadow.getOnCompletionListener() != null) shadow.getOnCompletionListener().onCompletion(player(shadow.getVideoURIString()));
    }

    /** A MediaPlayer for the listeners, prepared with the source when it is known. */
    private static MediaPlayer player(String uri) {
        MediaPlayer mp = new MediaPlayer();
        try {
            if (uri != null) {
                mp.setDataSource(uri);
                mp.prepare();
            }
        } catch (Exception e) {
            // The listeners get the player unprepared.
        }
        return mp;
    }
}
