/*
 * Pins the output of the formatting helpers and the parcelling and equality of Track, under
 * Robolectric so that the Android Parcel class works.
 */
package app.lanvator.videoplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.os.Parcel;

import app.lanvator.videoplayer.Model.Track;
import app.lanvator.videoplayer.time.TimeFormat;
import app.lanvator.videoplayer.util.FormatUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class FormatTest {

    @Test
    public void formatsDurationDateSizeAndTime() {
        // 3725 s is 1 h 2 min 5 s; FormatUtils writes the hour without padding and leaves it out
        // under an hour, as 125 s gives 02:05.
        assertEquals("1:02:05", FormatUtils.formatDuration(3725));
        assertEquals("02:05", FormatUtils.formatDuration(125));
        // The argument is seconds since the epoch, not milliseconds.
        assertEquals("2023-11-14", FormatUtils.formatDate(1700000000L));
        assertEquals("512 B", FormatUtils.formatSize(512));
        // 512 stays in bytes; 1536 / 1024 = 1.5, so it shows as KB with one decimal.
        assertEquals("1.5 KB", FormatUtils.formatSize(1536));
        // TimeFormat takes milliseconds and pads the hour to two digits, unlike formatDuration
        // above.
        assertEquals("01:02:05", TimeFormat.formatTime(3725000));
        assertEquals("02:05", TimeFormat.formatTime(125000));
    }

    @Test
    public void trackParcelsAndComparesOnFourFields() {
        Track t = track("7", "clip", "g", "/v/clip.mp4");
        t.bucketId = "b";
        t.bucketName = "Cam";
        t.source = "Road";
        t.duration = "9";
        t.dateAdded = "5";
        t.tag = "tg";
        Parcel p = Parcel.obtain();
        t.writeToParcel(p, 0);
        // Rewinds to the start so the reader begins at the first field written.
        p.setDataPosition(0);
        Track r = Track.CREATOR.createFromParcel(p);
        assertEquals(t, r);
        // The six fields outside equality must also survive the round trip.
        assertEquals(Arrays.asList("b", "Cam", "Road", "9", "5", "tg"),
                Arrays.asList(r.bucketId, r.bucketName, r.source, r.duration, r.dateAdded, r.tag));
        // Equality and hashCode depend only on mediaId, title, groupKey and path, so a track
        // without the six other fields still matches.
        assertEquals(t, track("7", "clip", "g", "/v/clip.mp4"));
        assertEquals(t.hashCode(), track("7", "clip", "g", "/v/clip.mp4").hashCode());
        // Tracks whose four fields are all null are equal, so the comparison handles nulls.
        assertEquals(track(null, null, null, null), track(null, null, null, null));
        // Changing any one of the four fields breaks equality, each checked in turn.
        assertNotEquals(t, track("8", "clip", "g", "/v/clip.mp4"));
        assertNotEquals(t, track("7", "other", "g", "/v/clip.mp4"));
        assertNotEquals(t, track("7", "clip", "h", "/v/clip.mp4"));
        assertNotEquals(t, track("7", "clip", "g", "/v/other.mp4"));
        assertNotEquals(track(null, "clip", "g", "/v/clip.mp4"), t);
    }

    private static Track track(String id, String title, String group, String path) {
        Track t = new Track();
        t.mediaId = id;
        t.title = title;
        t.groupKey = group;
        t.path = path;
        return t;
    }
}
