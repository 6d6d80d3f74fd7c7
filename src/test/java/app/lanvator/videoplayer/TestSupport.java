package app.lanvator.videoplayer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;

import device.media.MediaStoreProvider;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Test helper: does the device's part (the media store, files of videos) and runs the looper. */
public final class TestSupport {

    /** Registers the media-store stand-in; shut it down after the test. */
    public static MediaStoreProvider mediaStore() {
        // Authority "media" is the one in MediaStore.Video.Media.EXTERNAL_CONTENT_URI, so the
        // resolver's video inserts and queries reach this provider.
        return Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
    }

    /** Writes a file of size bytes as dir/bucket/title.mp4 and adds its row; returns the row's _id. */
    public static String addVideo(File dir, String bucket, String title, long durationMs, long dateAdded,
                                  int size) throws IOException {
        File folder = new File(dir, bucket);
        folder.mkdirs();
        File file = new File(folder, title + ".mp4");
        // The file holds size zero bytes; an existing file of that name is overwritten.
        Files.write(file.toPath(), new byte[size]);
        ContentValues values = new ContentValues();
        values.put(MediaStore.Video.Media.DATA, file.getAbsolutePath());
        values.put(MediaStore.Video.Media.TITLE, title);
        // The bucket id comes from the name's hashCode, so one name always gives one id: "a" gives
        // "97".
        values.put(MediaStore.Video.Media.BUCKET_ID, String.valueOf(bucket.hashCode()));
        values.put(MediaStore.Video.Media.BUCKET_DISPLAY_NAME, bucket);
        values.put(MediaStore.Video.Media.DURATION, durationMs);
        values.put(MediaStore.Video.Media.DATE_ADDED, dateAdded);
        values.put(MediaStore.Video.Media.SIZE, size);
        values.put(MediaStore.Video.Media.WIDTH, 640);
        values.put(MediaStore.Video.Media.HEIGHT, 360);
        Uri uri = RuntimeEnvironment.getApplication().getContentResolver()
                .insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
        // The row's _id is the last path segment, e.g. "3" from .../video/media/3.
        return uri.getLastPathSegment();
    }

    /** Runs the main looper (with time passing) until done holds; fails after about 6 s. */
    public static void idleUntil(BooleanSupplier done) {
        // Each round moves looper time by 10 ms and sleeps 10 ms for other threads, so 300 rounds
        // are about 6 s at most.
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        assertTrue("condition not reached", done.getAsBoolean());
    }

    /** The next activity the app started, skipping the system's own (permission) intents. */
    public static Intent nextStartedActivity() {
        Intent next;
        // Intents without a component are taken off the queue and skipped; null once nothing is
        // left.
        do {
            next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        } while (next != null && next.getComponent() == null);
        return next;
    }
}
