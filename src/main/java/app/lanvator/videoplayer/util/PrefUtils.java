/*
 * Reads ints from the default shared preferences, giving 0 when a key is absent. It also stores a
 * video's index under its file path, so each path keeps one value that later saves overwrite.
 */
package app.lanvator.videoplayer.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import app.lanvator.videoplayer.model.VideoItem;

/**
 * My utils for preferences
 */
final public class PrefUtils {

    // region preference data
    static public int getPrefInt(Context context, String key) {
        return PreferenceManager.getDefaultSharedPreferences(context).getInt(key, 0);
    }

    public static void savePosition(Context context, VideoItem videoItem) {
        int position = videoItem.index;
        SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(context).edit();
        edit.putInt(videoItem.path, position).commit();
    }
    // endregion

}
