/*
 * Formats milliseconds as MM:SS, or HH:MM:SS from one hour on; for example, 3725000 gives 01:02:05
 * and 65000 gives 01:05.
 */
package app.lanvator.videoplayer.time;

public final class TimeFormat {
    public static String formatTime(int millis) {
        int minuteFormat = (millis % 3600000) / 60000;
        int secondFormat = (millis % 3600000 % 60000) / 1000;
        if ((millis / 3600000) > 0) {
            return String.format("%02d:%02d:%02d", millis / 3600000, minuteFormat, secondFormat);
        } else {
            return String.format("%02d:%02d", minuteFormat, secondFormat);
        }
    }
}
