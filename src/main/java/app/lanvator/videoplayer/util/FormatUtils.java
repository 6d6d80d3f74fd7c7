/*
 * Static helpers that turn durations, timestamps and byte counts into display text and wrap a
 * string resource in HTML bold tags. Others store and read ints in an activity's own preferences
 * or check whether any activity can handle an intent.
 */
package app.lanvator.videoplayer.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * Helpers for formatting strings
 */
final public class FormatUtils {
    /**
     * Takes seconds, not milliseconds. For example, 3725 gives hours 1, remaining 125, minutes 2
     * and seconds 5, so "1:02:05", while 65 gives "01:05". Hours are unpadded and shown only when
     * above zero.
     */
    public static String formatDuration(long duration) {
        StringBuilder durationStr = new StringBuilder();
        int hours = (int) duration / 3600;
        int remaining = (int) duration - hours * 3600;
        int minutes = remaining / 60;
        int seconds = remaining - minutes * 60;
        if (hours > 0) {
            durationStr.append(String.valueOf(hours)).append(":");
        }
        if (minutes < 10) {
            durationStr.append("0").append(minutes);
        } else {
            durationStr.append(minutes);
        }
        durationStr.append(":");
        if (seconds < 10) {
            durationStr.append("0").append(seconds);
        } else {
            durationStr.append(seconds);
        }
        return durationStr.toString();
    }

    public static String formatDate(long timestampInSeconds) {
        // Seconds are scaled to milliseconds and formatted in UTC, so the day shown does not shift
        // with the device's time zone.
        java.util.Date date = new java.util.Date(timestampInSeconds * 1000);
        java.text.DateFormat format = new java.text.SimpleDateFormat("yyyy-MM-dd", java.util.Locale.getDefault());
        format.setTimeZone(java.util.TimeZone.getTimeZone("UTC"));
        return format.format(date);
    }
    public static String formatSize(long bytes) {
        String result;

        if (bytes < 1024) {
            result = bytes + " B";
        } else {
            // z is the largest power of 1024 that fits. For example, 1536 gives z 1, value 1.5 and
            // letter K, so "1.5 KB"; values under 1024 stay in plain bytes.
            int z = (int) (Math.log(bytes) / Math.log(1024));
            result = String.format("%.1f %sB", bytes / Math.pow(1024, z), "KMGTPE".charAt(z - 1) + "");
        }
        return result;
    }

    public static String wrapBold(Context context, int stringResId) {
        return "<b>" + context.getString(stringResId) + "</b>";
    }

    // region preferences data management
    static public void putActivityInt(Activity activity, String key, int value) {
        // The preferences belong to the activity's own class.
        activity.getPreferences(Context.MODE_PRIVATE).edit().putInt(key, value).commit();
    }

    static public int getActivityInt(Activity activity, String key) {
        // Returns 0 when the key was never stored.
        return activity.getPreferences(Context.MODE_PRIVATE).getInt(key, 0);
    }
    // endregion

    /**
     * Resolve an intent
     *
     * @return Return true if at least one activity exists to which the intent can
     * be resolved.
     */
    public static boolean isIntentResolvable(Context context, Intent intent) {
        return context.getPackageManager().queryIntentActivities(intent, 0).size() > 0;
    }
}
