/*
 * Robolectric tests for the screens that file one track into a playlist: picking an existing
 * playlist, making a new one through a screen that returns a result, and moving a favorite to
 * another playlist. Each test opens a screen with the same track as a parcelable extra and waits
 * for its list to load. It then acts on the screen and reads the favorite row back through the
 * content provider to see which playlist the track landed in. The instance initializer creates
 * playlist "Road" first, so each list starts with that single row.
 */
package app.lanvator.videoplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Parcelable;
import android.widget.EditText;
import android.widget.ListView;

import app.lanvator.videoplayer.Model.Track;
import app.lanvator.videoplayer.db.MyProvider;
import app.lanvator.videoplayer.db.TrackStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PlaylistTest {
    /**
     * The track every test passes in; its media id "42" is the track_id that the favorite lookup
     * queries.
     */
    private final Track track = new Track();

    {
        track.mediaId = "42";
        track.title = "Clip";
        track.source = "studiovideo";
        // JUnit builds a new instance for each test, so this runs before every test and "Road" is
        // at position 0 of each list.
        TrackStore.createPlaylist(RuntimeEnvironment.getApplication(), "Road");
    }

    @Test
    public void tappingPlaylistAddsTrackToIt() {
        Activity a = open(MoveToPlaylistActivity.class);
        ((ListView) a.findViewById(R.id.grid)).performItemClick(null, 0, 0);
        // The add completes asynchronously, so wait for the screen to finish before reading the
        // toast and the result.
        TestSupport.idleUntil(a::isFinishing);
        assertEquals("Clip added to the playlist", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertEquals("Road", favorite("playlist_name"));
    }

    @Test
    public void newPlaylistIsCreatedOnceAndListed() {
        Activity a = open(MoveToPlaylistActivity.class);
        a.findViewById(R.id.newButton).performClick();
        // The new button starts the make-playlist screen for a result, and the reply must come
        // back under request code 3340.
        ShadowActivity.IntentForResult started = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(3340, started.requestCode);
        Activity make = Robolectric.buildActivity(Drizzle_Hdvp_MakePlaylistActivity.class, started.intent)
                .setup().get();
        // An empty name is refused with a toast, and the screen stays open.
        make.findViewById(R.id.ok).performClick();
        assertEquals(a.getString(R.string.empty_field), ShadowToast.getTextOfLatestToast());
        assertFalse(make.isFinishing());
        ((EditText) make.findViewById(R.id.titleEdit)).setText("  Trip ");
        make.findViewById(R.id.ok).performClick();
        assertTrue(make.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(make).getResultCode());
        Intent data = shadowOf(make).getResultIntent();
        assertEquals("Trip", data.getStringExtra("EXTRA_ALBUM_TITLE"));
        ListView list = a.findViewById(R.id.grid);
        // Delivering the result adds "Trip", so the list grows from 1 row ("Road") to 2.
        shadowOf(a).receiveResult(started.intent, Activity.RESULT_OK, data);
        TestSupport.idleUntil(() -> list.getCount() == 2);
        // Sending the same name again adds no second row; the failure toast appears instead.
        shadowOf(a).receiveResult(started.intent, Activity.RESULT_OK, data);
        TestSupport.idleUntil(() -> a.getString(R.string.playlist_created_fail)
                .equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void okAddsToNoPlaylistAndFavoriteMovesToOther() {
        Activity a = open(MoveToPlaylistActivity.class);
        // OK without choosing a row stores the favorite with an empty playlist name.
        a.findViewById(R.id.ok).performClick();
        TestSupport.idleUntil(a::isFinishing);
        assertEquals("", favorite("playlist_name"));
        // This screen moves the existing favorite: clicking row 0 changes playlist_name from "" to
        // "Road".
        Activity other = open(Drizzle_Hdvp_MoveToOtherPlaylistActivity.class);
        ((ListView) other.findViewById(R.id.grid)).performItemClick(null, 0, 0);
        TestSupport.idleUntil(other::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(other).getResultCode());
        assertEquals("Road", favorite("playlist_name"));
    }

    /**
     * Builds the activity with the track extra and takes it through setup. It then blocks until
     * the list holds at least one row, because loading is asynchronous.
     */
    private Activity open(Class<? extends Activity> cls) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), cls).putExtra("EXTRA_TRACK", (Parcelable) track);
        Activity a = Robolectric.buildActivity(cls, intent).setup().get();
        ListView list = a.findViewById(R.id.grid);
        TestSupport.idleUntil(() -> list.getCount() > 0);
        return a;
    }

    /**
     * Reads one column of the favorite row for track 42. Exactly one row must exist, so a
     * duplicate insert would fail here.
     */
    private String favorite(String column) {
        try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(
                MyProvider.FAVORITE_URI, null, "track_id = ?", new String[] {"42"}, null)) {
            assertEquals(1, c.getCount());
            c.moveToFirst();
            return c.getString(c.getColumnIndexOrThrow(column));
        }
    }
}
