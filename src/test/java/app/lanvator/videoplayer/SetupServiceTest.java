/*
 * Runs SetupService synchronously against a fake media store and the app's provider. The first
 * test checks three jobs in one run: writing a PNG cover from a video frame, rebuilding the
 * in-memory favorites map from the favorite table, and emptying the last-view table once it holds
 * more than 100 rows. The image loader then reads that cover back. The second test swaps in
 * providers that record each cursor they return, and checks that all of them are closed even when
 * the tables are empty.
 */
package app.lanvator.videoplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.ImageView;

import app.lanvator.videoplayer.app.MyApp;
import app.lanvator.videoplayer.db.MyProvider;
import app.lanvator.videoplayer.service.SetupService;
import app.lanvator.videoplayer.util.ThumbnailCache;
import device.media.MediaStoreProvider;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SetupServiceTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private final MediaStoreProvider store = TestSupport.mediaStore();
    private final MyApp app = (MyApp) RuntimeEnvironment.getApplication();
    private final ContentResolver cr = app.getContentResolver();

    @After
    public void tearDown() {
        store.shutdown();
    }

    @Test
    public void writesCoversRebuildsFavoritesAndTrimsLastView() throws Exception {
        TestSupport.addVideo(tmp.getRoot(), "Cam", "clip", 5000, 100, 10);
        String path = new File(tmp.getRoot(), "Cam/clip.mp4").getAbsolutePath();
        // Robolectric's retriever returns only what is registered for the path: 64x48 size, 2000
        // ms length, and one green frame at 1,000,000 microseconds, the middle of that length.
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "64");
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "48");
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, "2000");
        Bitmap frame = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        frame.eraseColor(0xFF00FF00);
        ShadowMediaMetadataRetriever.addFrame(path, 1_000_000, frame);
        ContentValues fav = new ContentValues();
        fav.put("track_id", "5");
        fav.put("type", "Road");
        cr.insert(MyProvider.FAVORITE_URI, fav);
        // A stale entry must be dropped, because the rebuilt map holds only the table's rows.
        app.favorites.put("stale", "x");
        // 101 rows is over 100, so the run deletes them all.
        addLastViews(101);

        run();
        File cover = new File(app.getDir("covers", 0), ThumbnailCache.coverName(path));
        byte[] png = Files.readAllBytes(cover.toPath());
        Bitmap written = BitmapFactory.decodeByteArray(png, 0, png.length);
        // Checking a pixel proves the file holds the registered frame and not a blank bitmap.
        assertEquals(0xFF00FF00, written.getPixel(0, 0));
        assertEquals(Collections.singletonMap("5", "Road"), app.favorites);
        assertEquals(0, lastViews());

        // With exactly 100 rows, the table is kept as it is.
        addLastViews(100);
        run();
        assertEquals(100, lastViews());

        ImageView view = new ImageView(app);
        view.setLayoutParams(new ViewGroup.LayoutParams(64, 48));
        // The loader fills the view asynchronously, so wait until it sets a drawable.
        app.imageLoader.loadCover(path, view);
        TestSupport.idleUntil(() -> view.getDrawable() != null);
    }

    @Test
    public void closesEveryCursorAlsoWithNoRows() {
        CURSORS.clear();
        // Registering the recording subclasses under the same authorities sends the service's
        // queries through them; the test expects exactly 3 queries.
        Robolectric.setupContentProvider(RecordingStore.class, "media");
        Robolectric.setupContentProvider(RecordingProvider.class,
                "marvella.studiovideo.timeline.authorities_my_provider");
        run();
        assertEquals(3, CURSORS.size());
        for (Cursor c : CURSORS) assertTrue(c.isClosed());
    }

    /** Cursors the two providers below handed out. */
    private static final List<Cursor> CURSORS = new ArrayList<>();

    /**
     * Adds the cursor to the shared list and passes it on unchanged.
     */
    private static Cursor record(Cursor c) {
        CURSORS.add(c);
        return c;
    }

    public static class RecordingStore extends MediaStoreProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            return record(super.query(uri, projection, selection, args, order));
        }
    }

    public static class RecordingProvider extends MyProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            return record(super.query(uri, projection, selection, args, order));
        }
    }

    /**
     * Creates the service and handles one intent on the test thread, so its work is done when this
     * returns.
     */
    private void run() {
        Robolectric.buildIntentService(SetupService.class, new Intent(app, SetupService.class))
                .create().handleIntent();
    }

    /**
     * Inserts n last-view rows with track ids "0" through n-1.
     */
    private void addLastViews(int n) {
        for (int i = 0; i < n; i++) {
            ContentValues v = new ContentValues();
            v.put("track_id", "" + i);
            cr.insert(MyProvider.LAST_VIEW_URI, v);
        }
    }

    private int lastViews() {
        try (Cursor c = cr.query(MyProvider.LAST_VIEW_URI, null, null, null, null)) {
            return c.getCount();
        }
    }
}
