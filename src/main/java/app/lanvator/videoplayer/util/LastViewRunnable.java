/*
 * Wraps TrackStore.addToLastView for one track so it can be handed to any thread or executor. Any
 * exception is printed and swallowed, so the running thread carries on.
 */
package app.lanvator.videoplayer.util;

import android.content.Context;

import app.lanvator.videoplayer.Model.Track;
import app.lanvator.videoplayer.db.TrackStore;

final public class LastViewRunnable implements Runnable {
    final Context context;
    final Track track;

    public LastViewRunnable(Context context, Track track) {
        this.context = context;
        this.track = track;
    }

    @Override
    public final void run() {
        try {
            TrackStore.addToLastView(this.context, this.track);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
