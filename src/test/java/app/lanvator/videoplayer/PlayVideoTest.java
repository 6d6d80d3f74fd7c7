/*
 * Tests what a tap on a video row starts. When BaseActivity.useVideoViewer is set, the row's list
 * is handed to VideoViewActivity with EXTRA_VIDEOS and EXTRA_POSITION. When it is off, the file
 * goes to another app through ACTION_VIEW, with a toast when no app handles it or the file is
 * missing. Each of those taps adds a row that MyProvider's last-view table counts by track id.
 */
package app.lanvator.videoplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Parcelable;
import android.widget.AbsListView;

import app.lanvator.videoplayer.Model.Track;
import app.lanvator.videoplayer.db.MyProvider;
import app.lanvator.videoplayer.model.VideoItem;
import app.lanvator.videoplayer.player_video.VideoViewActivity;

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
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class PlayVideoTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private final Application app = RuntimeEnvironment.getApplication();
    private MediaStoreProvider store;

    @Before
    public void setUp() {
        store = TestSupport.mediaStore();
    }

    @After
    public void tearDown() {
        store.shutdown();
    }

    /**
     * Waits until the grid holds exactly rows items and has laid out a child; MenuActivityTest
     * uses it too.
     */
    static AbsListView list(Activity activity, int rows) {
        TestSupport.idleUntil(() -> {
            AbsListView list = activity.findViewById(R.id.grid);
            return list != null && list.getCount() == rows && list.getChildCount() > 0;
        });
        return activity.findViewById(R.id.grid);
    }

    private static void tap(AbsListView list, int pos) {
        // performItemClick runs the list's item click listener, as a real tap would.
        list.performItemClick(list.getChildAt(pos), pos, list.getItemIdAtPosition(pos));
    }

    @SuppressWarnings("unchecked")
    private static String titles(Intent player) {
        assertEquals(VideoViewActivity.class.getName(), player.getComponent().getClassName());
        // Renders each item as "title:file name" so the list can be compared as one string.
        return ((ArrayList<VideoItem>) player.getSerializableExtra("EXTRA_VIDEOS")).stream()
                .map(v -> v.title + ":" + new File(v.path).getName()).collect(Collectors.toList()).toString();
    }

    @Test
    public void tapOnMainScreenPlaysWholeListFromRowAndPlayButtonFromRowOn() throws Exception {
        // The list is sorted by title, so rows 0 to 2 are a, b and c whatever their dates or
        // folders.
        TestSupport.addVideo(tmp.getRoot(), "Trips", "b", 2000, 1, 10);
        TestSupport.addVideo(tmp.getRoot(), "Trips", "a", 1000, 2, 10);
        TestSupport.addVideo(tmp.getRoot(), "Home", "c", 3000, 3, 10);
        BaseActivity.useVideoViewer = true;
        Activity main = Robolectric.buildActivity(Drizzle_Hdvp_MainActivity.class).setup().get();
        AbsListView list = list(main, 3);

        // Tapping row 1 (b) sends the whole list with EXTRA_POSITION 1.
        tap(list, 1);
        Intent player = TestSupport.nextStartedActivity();
        assertEquals("[a:a.mp4, b:b.mp4, c:c.mp4]", titles(player));
        assertEquals(1, player.getIntExtra("EXTRA_POSITION", -1));

        // The play button of row 1 sends only the list from that row on, so a is dropped.
        list.getChildAt(1).findViewById(R.id.playbu).performClick();
        assertEquals("[b:b.mp4, c:c.mp4]", titles(TestSupport.nextStartedActivity()));
    }

    @Test
    public void builtInPlayerOffRecordsLastViewAndOpensAnotherAppOrToasts() throws Exception {
        String id = TestSupport.addVideo(tmp.getRoot(), "Trips", "a", 1000, 1, 10);
        TestSupport.addVideo(tmp.getRoot(), "Trips", "b", 1000, 1, 10);
        BaseActivity.useVideoViewer = false;
        Track folder = new Track();
        folder.title = "Trips";
        // The folder screen for Trips lists only a and b.
        Activity screen = Robolectric.buildActivity(Drizzle_Hdvp_CategoryActivity.class,
                new Intent(app, Drizzle_Hdvp_CategoryActivity.class)
                        .putExtra("EXTRA_TRACK", (Parcelable) folder)).setup().get();
        AbsListView list = list(screen, 2);

        // With no app for the file, a toast shows and nothing starts, yet the view is still
        // recorded.
        tap(list, 0);
        assertEquals(app.getString(R.string.msg_no_app_to_launch_file), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedActivity());
        TestSupport.idleUntil(() -> lastViews(id) == 1);

        Uri uri = Uri.fromFile(new File(tmp.getRoot(), "Trips/a.mp4"));
        ResolveInfo viewer = new ResolveInfo();
        viewer.activityInfo = new ActivityInfo();
        viewer.activityInfo.packageName = "viewer";
        viewer.activityInfo.name = "Viewer";
        // Registers an app for ACTION_VIEW on this file URI with type video/mp4, so the next tap
        // opens it.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW)
                .setDataAndType(uri, "video/mp4"), viewer);
        tap(list, 0);
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals(uri, open.getData());

        // With the file deleted, the tap shows the file-not-found toast; three taps give three
        // last-view rows.
        new File(uri.getPath()).delete();
        tap(list, 0);
        assertEquals(app.getString(R.string.msg_file_not_found), ShadowToast.getTextOfLatestToast());
        TestSupport.idleUntil(() -> lastViews(id) == 3);
    }

    private int lastViews(String id) {
        // Counts the last-view rows for one track id; try-with-resources closes the cursor.
        try (Cursor c = app.getContentResolver().query(MyProvider.LAST_VIEW_URI, null,
                "track_id = ?", new String[]{id}, null)) {
            return c.getCount();
        }
    }
}
