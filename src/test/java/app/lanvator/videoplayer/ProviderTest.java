/*
 * Tests the app's content provider directly through ContentResolver, and the TrackStore helpers
 * built on it. The first test takes the playlist, favorite and last_view tables through insert,
 * getType, query, update and delete on both table and item URIs. It then checks duplicate playlist
 * names and an unknown table. The second test runs TrackStore against a fake media store holding
 * one video, checking each call's boolean result and the rows and favorites map it leaves. Each
 * test instance creates its own media store, which is shut down after the test.
 */
package app.lanvator.videoplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import app.lanvator.videoplayer.Model.Track;
import app.lanvator.videoplayer.app.MyApp;
import app.lanvator.videoplayer.db.MyProvider;
import app.lanvator.videoplayer.db.TrackStore;
import device.media.MediaStoreProvider;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ProviderTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private final MyApp app = (MyApp) RuntimeEnvironment.getApplication();
    private final ContentResolver cr = app.getContentResolver();
    /**
     * Fake media store from TestSupport; tearDown must shut it down after each test.
     */
    private final MediaStoreProvider store = TestSupport.mediaStore();

    @After
    public void tearDown() {
        store.shutdown();
    }

    @Test
    public void providerServesEachTableAndItemUri() {
        // Parallel arrays: names[t] is the table and cols[t] a column that table holds.
        String[] names = {"playlist", "favorite", "last_view"};
        String[] cols = {"playlist_name", "track_id", "track_id"};
        for (int t = 0; t < 3; t++) {
            Uri table = Uri.withAppendedPath(MyProvider.CONTENT_URI, "table_" + names[t]);
            String id = cr.insert(table, values(cols[t], "7")).getLastPathSegment();
            // An insert on an item URI with id 99 still adds a row, so the table counts 2 below.
            cr.insert(Uri.withAppendedPath(table, "99"), values(cols[t], "8"));
            Uri item = Uri.withAppendedPath(table, id);
            assertTrue(cr.getType(table).startsWith("vnd.android.cursor.dir/"));
            assertTrue(cr.getType(item).startsWith("vnd.android.cursor.item/"));
            assertEquals(2, count(table));
            assertEquals("7", value(item, cols[t]));
            // Item URIs name the row by _id, but by track_id for favorite updates and
            // favorite/last-view deletes.
            Uri byTrack = Uri.withAppendedPath(table, "7");
            // Playlist rows get a new playlist_name; for the other two tables the test writes a
            // column named "other".
            String column = t == 0 ? "playlist_name" : "other";
            // For favorite (t == 1) the update addresses the row by track_id "7"; the other tables
            // use the _id returned by insert.
            assertEquals(1, cr.update(t == 1 ? byTrack : item, values(column, "x"), null, null));
            assertEquals("x", value(item, column));
            // The playlist row is deleted by _id, and favorite and last_view rows by track_id "7".
            // Only the row holding "8" is left, so the table-wide update and delete below each
            // touch exactly 1 row.
            assertEquals(1, cr.delete(t == 0 ? item : byTrack, null, null));
            assertEquals(1, cr.update(table, values(cols[t], "9"), null, null));
            assertEquals("9", value(table, cols[t]));
            assertEquals(1, cr.delete(table, null, null));
        }
        assertTrue(cr.insert(MyProvider.PLAYLIST_URI, values("playlist_name", "A")) != null);
        // A second playlist with the same name is rejected, and insert returns null.
        assertNull(cr.insert(MyProvider.PLAYLIST_URI, values("playlist_name", "A")));
        // A table name the provider does not know makes all five operations throw
        // IllegalArgumentException.
        Uri wrong = Uri.withAppendedPath(MyProvider.CONTENT_URI, "table_other");
        assertThrows(IllegalArgumentException.class, () -> cr.insert(wrong, values("other", "x")));
        assertThrows(IllegalArgumentException.class, () -> cr.query(wrong, null, null, null, null));
        assertThrows(IllegalArgumentException.class, () -> cr.update(wrong, values("other", "x"), null, null));
        assertThrows(IllegalArgumentException.class, () -> cr.delete(wrong, null, null));
        assertThrows(IllegalArgumentException.class, () -> cr.getType(wrong));
    }

    @Test
    public void trackStoreCallsReportSuccessAndFailure() throws Exception {
        Track track = new Track();
        // Adds a video to the fake media store and uses its id, so that a rename can reach the
        // video's title there.
        track.mediaId = TestSupport.addVideo(tmp.getRoot(), "Cam", "clip", 1000, 1, 1);
        track.title = "clip";
        track.source = "Road";
        assertTrue(TrackStore.addToLastView(app, track));
        assertEquals(track.mediaId, value(MyProvider.LAST_VIEW_URI, "track_id"));
        assertTrue(TrackStore.createPlaylist(app, "Road"));
        // createPlaylist returns false when the name already exists.
        assertFalse(TrackStore.createPlaylist(app, "Road"));
        assertTrue(TrackStore.addFavorite(app, track, "Road"));
        // addFavorite also records the media id mapped to the playlist name in the app's favorites
        // map.
        assertEquals("Road", app.favorites.get(track.mediaId));
        assertTrue(TrackStore.moveFavoriteToPlaylist(app, track, "Trip"));
        assertEquals("Trip", value(MyProvider.FAVORITE_URI, "playlist_name"));
        assertTrue(TrackStore.editFavoriteName(app, track, "New"));
        assertEquals("New", value(MyProvider.FAVORITE_URI, "track_name"));
        // A rename changes both the favorite row and the video's title in the media store.
        assertEquals("New", value(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "title"));
        // An empty name is refused.
        assertFalse(TrackStore.editFavoriteName(app, track, ""));
        assertTrue(TrackStore.removeFavorite(app, track.mediaId));
        assertFalse(app.favorites.containsKey(track.mediaId));
        assertEquals(0, count(MyProvider.FAVORITE_URI));
        // Once the favorite is removed, remove, move and rename all return false because no
        // favorite row is left.
        assertFalse(TrackStore.removeFavorite(app, track.mediaId));
        assertFalse(TrackStore.moveFavoriteToPlaylist(app, track, "Road"));
        assertFalse(TrackStore.editFavoriteName(app, track, "Other"));
    }

    private static ContentValues values(String key, String value) {
        ContentValues v = new ContentValues();
        v.put(key, value);
        return v;
    }

    /**
     * Queries the whole URI and returns its row count; try-with-resources closes the cursor.
     */
    private int count(Uri uri) {
        try (Cursor c = cr.query(uri, null, null, null, null)) {
            return c.getCount();
        }
    }

    /**
     * Returns the column from the first row, and fails if the query has no rows.
     */
    private String value(Uri uri, String column) {
        try (Cursor c = cr.query(uri, null, null, null, null)) {
            assertTrue(c.moveToFirst());
            return c.getString(c.getColumnIndexOrThrow(column));
        }
    }
}
