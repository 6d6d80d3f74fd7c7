/*
 * Static helpers turn track and playlist actions into ContentResolver calls on the provider's
 * table URIs and report the outcome as a boolean. Failures, including thrown exceptions, come back
 * as false instead of propagating. Adding or removing a favorite also updates the in-memory
 * favorites map on the app instance and broadcasts ACTION_UPDATE_MAIN_FAVORITE. Both happen only
 * after the database write succeeds, so the cache does not get ahead of the table.
 */
package app.lanvator.videoplayer.db;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;

import app.lanvator.videoplayer.Model.Track;
import app.lanvator.videoplayer.app.MyApp;

public final class TrackStore {

    /**
     * Records a view by inserting only track_id; the other columns take their defaults. track_id
     * has no uniqueness constraint, so each call adds another row.
     */
    public static boolean addToLastView(final Context context, final Track track) {

        boolean success = false;

        ContentResolver cr = context.getContentResolver();
        ContentValues values = new ContentValues();

        values.put("track_id", track.mediaId);

        try {

            Uri result = cr.insert(MyProvider.LAST_VIEW_URI, values);
            if (result != null) success = true;

        } catch (Exception e) {
            e.printStackTrace();
        }

        return success;
    }

    /**
     * Uses the whole-table favorites URI, so every favorite row with this track_id gets the new
     * playlist_name; returns true when at least one row changed.
     */
    public static boolean moveFavoriteToPlaylist(final Context context, final Track track, final String playlistName) {
        ContentResolver cr = context.getContentResolver();
        ContentValues values = new ContentValues();
        values.put("playlist_name", playlistName);
        String[] selectionArgs = {track.mediaId};

        try {
            int result = cr.update(MyProvider.FAVORITE_URI, values, "track_id = ?", selectionArgs);
            if (result > 0) {
                return true;
            }
            return false;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Returns false when the insert yields no URI, which includes a name already present, since
     * playlist_name is UNIQUE.
     */
    public static boolean createPlaylist(final Context context, final String playlistName) {

        ContentResolver cr = context.getContentResolver();
        ContentValues values = new ContentValues(1);
        values.put("playlist_name", playlistName);

        try {
            Uri result = cr.insert(MyProvider.PLAYLIST_URI, values);
            if(result != null) {
                return true;
            }
            return false;

        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Copies the track's fields into a new favorites row tagged with the playlist name.
     */
    public static boolean addFavorite(final Context context, final Track track, final String playlistName) {

        boolean success = true;
        ContentResolver cr = context.getContentResolver();
        ContentValues values = new ContentValues();

        values.put("playlist_name", playlistName);

        values.put("track_id", track.mediaId);
        values.put("track_name", track.title);
        values.put("stream", track.path);

        values.put("artwork", track.groupKey);
        values.put("channel_id", track.bucketId);
        values.put("channel_title", track.bucketName);

        values.put("publishedAt", track.dateAdded);
        values.put("track_duration", track.duration);

        values.put("type", track.source);

        try {

            // Add row in SQL Lite
            success = cr.insert(MyProvider.FAVORITE_URI, values) != null;

        } catch (Exception e) {
            success = false;
            e.printStackTrace();
            // On failure, the cache update and broadcast are skipped.
            return success;
        }

        if (success) {
            // putIfAbsent keeps any source already cached for this id. An error here or in the
            // broadcast is only printed and does not change the returned result.
            try {

                // Add row in In-memory cache
                MyApp.getInstance().favorites.putIfAbsent(track.mediaId,track.source);

                // Notify that favorites changed
                context.sendBroadcast(new Intent("ACTION_UPDATE_MAIN_FAVORITE").putExtra("update_adapter", true));

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return success;
    }

    /**
     * Deletes every favorite row with this track id, whatever its playlist, then drops the id from
     * the cache. Zero deleted rows returns false and leaves the cache alone.
     */
    public static boolean removeFavorite(final Context context, final String mediaId) {
        boolean success = true;

        try {

            // Remove row in SQL Lite
            Log.i("removeFavorite", mediaId);
            String[] selectionArgs = {mediaId};
            success = context.getContentResolver().delete(MyProvider.FAVORITE_URI, "track_id = ?", selectionArgs) > 0;

        } catch (Exception e) {
            success = false;
            e.printStackTrace();
            return success;
        }

        if (success) {
            try {

                // Remove row in In-memory cache
                MyApp.getInstance().favorites.remove(mediaId);

                // Notify that favorites changed
                context.sendBroadcast(new Intent("ACTION_UPDATE_MAIN_FAVORITE").putExtra("update_adapter", true));

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return success;
    }

    /**
     * An empty or null name returns false without touching any table.
     */
    public static boolean editFavoriteName(final Context context, final Track track, final String name) {

        boolean success = false;

        Log.i("editFavorite", track.mediaId);

        try {

            if (!TextUtils.isEmpty(name)) {

                String[] selectionArgs = {track.mediaId};

                ContentValues recordValues = new ContentValues();
                recordValues.put("track_name", name);
                ContentResolver cr = context.getContentResolver();

                // Update Favorite table
                int result = cr.update(MyProvider.FAVORITE_URI, recordValues, "track_id = ?", selectionArgs);

                if (result > 0) {

                    // Notify that favorites changed
                    context.sendBroadcast(new Intent("ACTION_UPDATE_MAIN_FAVORITE").putExtra("update_adapter", true));
                }

                // Also renames the MediaStore video whose _ID equals the track's mediaId. Its row
                // count is ignored, so success depends only on the favorites update.
                ContentValues values2 = new ContentValues();
                values2.put(MediaStore.Video.Media.TITLE, name);
                cr.update(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values2, MediaStore.Video.Media._ID + " = ?", selectionArgs);

                if (result > 0) {
                    success = true;
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return success;
    }
}
