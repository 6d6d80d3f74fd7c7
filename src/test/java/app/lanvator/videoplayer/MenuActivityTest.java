/*
 * Tests the menu screen opened for one Track. setUp seeds the media store with one 10-byte video
 * named beach in the folder Trips, and builds a matching Track. menu() launches the menu with that
 * Track as EXTRA_TRACK. open() clicks a menu entry and returns the newest dialog. ok() presses the
 * dialog's positive button and drains the main looper. The tests then check the media store, the
 * favorites provider, toasts and started activities.
 */
package app.lanvator.videoplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.TextView;

import app.lanvator.videoplayer.Model.Track;
import app.lanvator.videoplayer.app.MyApp;
import app.lanvator.videoplayer.db.MyProvider;
import app.lanvator.videoplayer.db.TrackStore;
import app.lanvator.videoplayer.util.FormatUtils;

import device.media.MediaStoreProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class MenuActivityTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private final Application app = RuntimeEnvironment.getApplication();
    private MediaStoreProvider store;
    private final Track track = new Track();

    @Before
    public void setUp() throws Exception {
        store = TestSupport.mediaStore();
        // addVideo returns the new row's media id, which the Track needs in order to match that
        // row.
        track.mediaId = TestSupport.addVideo(tmp.getRoot(), "Trips", "beach", 1000, 1, 10);
        track.title = "beach";
        track.bucketName = "Trips";
        track.path = new File(tmp.getRoot(), "Trips/beach.mp4").getPath();
    }

    @After
    public void tearDown() {
        store.shutdown();
    }

    private Activity menu() {
        return Robolectric.buildActivity(Drizzle_Hdvp_MenuActivity.class, new Intent(app,
                Drizzle_Hdvp_MenuActivity.class).putExtra("EXTRA_TRACK", (Parcelable) track)).setup().get();
    }

    private AlertDialog open(Activity menu, int entry) {
        menu.findViewById(entry).performClick();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static void ok(AlertDialog dialog) {
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs work posted by the click before the test asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private int count(Uri uri, String column, String value) {
        // Counts the rows where column equals value; try-with-resources closes the cursor.
        try (Cursor c = app.getContentResolver().query(uri, null, column + " = ?", new String[]{value}, null)) {
            return c.getCount();
        }
    }

    @Test
    public void rowMenuButtonOpensMenuWhoseInfoShowsTitle() {
        Activity main = Robolectric.buildActivity(Drizzle_Hdvp_MainActivity.class).setup().get();
        // Waits until the grid shows the one video, then taps that row's menu button.
        PlayVideoTest.list(main, 1).getChildAt(0).findViewById(R.id.menuButton).performClick();
        Intent intent = TestSupport.nextStartedActivity();
        assertEquals(Drizzle_Hdvp_MenuActivity.class.getName(), intent.getComponent().getClassName());
        Activity menu = Robolectric.buildActivity(Drizzle_Hdvp_MenuActivity.class, intent).setup().get();
        assertEquals("Trips", ((TextView) menu.findViewById(R.id.menuCategory)).getText().toString());
        assertEquals("beach", shadowOf(open(menu, R.id.menuInfo)).getTitle().toString());
    }

    @Test
    public void infoWithUnreadableMetadataShowsTheFileSize() {
        // Every file descriptor maps to the data source "unreadable", for which the metadata
        // retriever throws, so reading metadata fails; the info text must still show the 10-byte
        // size.
        DataSource.setFileDescriptorTransform((fd, offset) -> "unreadable");
        ShadowMediaMetadataRetriever.addException(DataSource.toDataSource("unreadable"),
                new IllegalArgumentException());
        String info = shadowOf(open(menu(), R.id.menuInfo)).getMessage().toString();
        assertTrue(info, info.contains(FormatUtils.formatSize(10)));
    }

    @Test
    public void renameChangesMediaStoreAndFavoriteTitlesButNotWithEmptyName() {
        TrackStore.addFavorite(app, track, "mine");
        Activity menu = menu();
        AlertDialog rename = open(menu, R.id.menuEditFavorite);
        ((EditText) rename.findViewById(R.id.titleEdit)).setText("  ");
        ok(rename);
        assertEquals(app.getString(R.string.empty_field), ShadowToast.getTextOfLatestToast());
        assertFalse(menu.isFinishing());

        rename = open(menu, R.id.menuEditFavorite);
        ((EditText) rename.findViewById(R.id.titleEdit)).setText("sea");
        ok(rename);
        assertTrue(menu.isFinishing());
        // The two title updates are polled because they may complete after the menu finishes.
        TestSupport.idleUntil(() -> count(MyProvider.FAVORITE_URI, "track_name", "sea") == 1
                && count(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, MediaStore.Video.Media.TITLE, "sea") == 1);
    }

    @Test
    public void deleteRemovesFileRowAndFavoriteElseToasts() {
        TrackStore.addFavorite(app, track, "mine");
        Activity menu = menu();
        // A successful delete removes the file, the media-store row, the favorite row and the
        // in-memory favorites entry.
        ok(open(menu, R.id.menuDelete));
        assertTrue(menu.isFinishing());
        assertFalse(new File(track.path).exists());
        assertEquals(0, count(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "_id", track.mediaId));
        assertEquals(0, count(MyProvider.FAVORITE_URI, "track_id", track.mediaId));
        assertFalse(MyApp.getInstance().favorites.containsKey(track.mediaId));

        menu = menu();
        // The file is already gone, so this second delete toasts and keeps the menu open.
        ok(open(menu, R.id.menuDelete));
        assertEquals(app.getString(R.string.cannot_delete_file), ShadowToast.getTextOfLatestToast());
        assertFalse(menu.isFinishing());
    }

    @Test
    public void shareFolderAndPlaylistEntries() {
        // With no activity for sharing video yet, sharing shows a toast.
        menu().findViewById(R.id.menuShareLink).performClick();
        assertEquals(app.getString(R.string.cannot_share), ShadowToast.getTextOfLatestToast());
        ResolveInfo sharer = new ResolveInfo();
        sharer.activityInfo = new ActivityInfo();
        sharer.activityInfo.packageName = "sharer";
        sharer.activityInfo.name = "Sharer";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_SEND).setType("video/*"), sharer);
        menu().findViewById(R.id.menuShareLink).performClick();
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("video/*", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getType());

        menu().findViewById(R.id.menuCategory).performClick();
        Intent folder = TestSupport.nextStartedActivity();
        assertEquals(Drizzle_Hdvp_CategoryActivity.class.getName(), folder.getComponent().getClassName());
        // The folder entry passes a Track titled with the folder name, which the folder screen
        // shows as its header.
        assertEquals("Trips", ((Track) folder.getParcelableExtra("EXTRA_TRACK")).title);

        Activity menu = menu();
        ShadowActivity shadow = shadowOf(menu);
        menu.findViewById(R.id.menuPlaylist).performClick();
        ShadowActivity.IntentForResult add = shadow.getNextStartedActivityForResult();
        assertEquals(MoveToPlaylistActivity.class.getName(), add.intent.getComponent().getClassName());
        // A track with no favorites entry opens the add-to-playlist screen with request code 20.
        assertEquals(20, add.requestCode);
        // Once the media id is in the favorites map, the same entry opens the
        // move-to-other-playlist screen instead.
        MyApp.getInstance().favorites.put(track.mediaId, "studiovideo");
        menu.findViewById(R.id.menuPlaylist).performClick();
        Intent move = shadow.getNextStartedActivityForResult().intent;
        assertEquals(Drizzle_Hdvp_MoveToOtherPlaylistActivity.class.getName(), move.getComponent().getClassName());
        // A cancelled result leaves the menu open, while an OK result from the add screen finishes
        // it.
        shadow.receiveResult(move, Activity.RESULT_CANCELED, null);
        assertFalse(menu.isFinishing());
        shadow.receiveResult(add.intent, Activity.RESULT_OK, null);
        assertTrue(menu.isFinishing());
    }
}
