/*
 * Robolectric tests of the main screen against a media store from TestSupport, seeded with four
 * videos in two folders. Each test builds the activity with start(). It then polls with idleUntil
 * until the loaders deliver, because lists, folders, suggestions and thumbnails fill in
 * asynchronously. order() reduces a list to the first letters of its titles, so "ABCD" means
 * Apple, Berry, Cherry, Durian.
 */
package app.lanvator.videoplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.Spinner;
import android.widget.TextView;

import app.lanvator.videoplayer.util.ThumbnailCache;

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
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.HashSet;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private static final String REAL_SPINNER = "robolectric.useRealSpinnerSelection";
    private MediaStoreProvider store;
    private ActivityController<Drizzle_Hdvp_MainActivity> controller;
    private Drizzle_Hdvp_MainActivity main;

    @Before
    public void setUp() throws Exception {
        // Spinners report a selection on layout, as on a device, not inside setSelection.
        System.setProperty(REAL_SPINNER, "true");
        // The store is shut down in tearDown, so each test starts from its own seeded rows.
        store = TestSupport.mediaStore();
        // Title, date (newest first B D A C), duration (shortest B A D C), size (smallest C B D A).
        TestSupport.addVideo(tmp.getRoot(), "Movies", "Apple", 120000, 1600000000, 4000);
        TestSupport.addVideo(tmp.getRoot(), "Camera", "Berry", 60000, 1700000000, 2000);
        TestSupport.addVideo(tmp.getRoot(), "Movies", "Cherry", 240000, 1500000000, 1000);
        TestSupport.addVideo(tmp.getRoot(), "Camera", "Durian", 180000, 1650000000, 3000);
    }

    @After
    public void tearDown() {
        store.shutdown();
        // Cleared so the spinner setting does not carry over into other test classes.
        System.clearProperty(REAL_SPINNER);
    }

    private void start() {
        // setup() takes the activity through create, start and resume, and makes it visible so its
        // views get laid out.
        controller = Robolectric.buildActivity(Drizzle_Hdvp_MainActivity.class).setup();
        main = controller.get();
    }

    private AbsListView list() {
        // Searches only under mainLayout and gives null until a fragment has inflated a grid
        // there.
        return main.findViewById(R.id.mainLayout).findViewById(R.id.grid);
    }

    /** First letters of the listed titles, in list order. */
    private static String order(AbsListView list) {
        StringBuilder s = new StringBuilder();
        // A null list counts as empty, so polling keeps going instead of throwing before the list
        // exists.
        for (int i = 0; list != null && i < list.getCount(); i++) {
            Cursor row = (Cursor) list.getItemAtPosition(i);
            s.append(row.getString(row.getColumnIndex("title")).charAt(0));
        }
        return s.toString();
    }

    private View firstRow(String order) {
        // Waits for a laid-out child as well as the order, since getChildAt(0) is null until rows
        // are drawn.
        TestSupport.idleUntil(() -> order(list()).equals(order) && list().getChildCount() > 0);
        return list().getChildAt(0);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void listsVideosWithDetailsAndThumbnail() throws Exception {
        // Writes an 8x8 PNG under the name ThumbnailCache gives Apple's path, in the app's covers
        // folder, so the row's thumbnail can come from that file.
        File cover = new File(RuntimeEnvironment.getApplication().getDir("covers", 0),
                ThumbnailCache.coverName(new File(tmp.getRoot(), "Movies/Apple.mp4").getPath()));
        try (FileOutputStream out = new FileOutputStream(cover)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        start();
        View row = firstRow("ABCD");
        assertTrue(list() instanceof ListView);
        assertEquals("Apple", text(row, R.id.title));
        assertEquals("02:00", text(row, R.id.time));
        // 4000 / 1024 ≈ 3.9, shown as KB with one decimal.
        assertEquals("3.9 KB", text(row, R.id.size));
        assertEquals("2020-09-13", text(row, R.id.titlePublishedAt));
        ImageView thumb = row.findViewById(R.id.thumbnail);
        // The thumbnail is set asynchronously, so the test waits for the drawable.
        TestSupport.idleUntil(() -> thumb.getDrawable() != null);
    }

    @Test
    public void spinnerSortsInEachOfTheEightOrders() {
        start();
        Spinner spinner = main.findViewById(R.id.spinner);
        assertEquals(8, spinner.getCount());
        // Orders by title up and down, date newest and oldest, duration shortest and longest, and
        // size smallest and largest; for example newest first is Berry, Durian, Apple, Cherry.
        String[] orders = {"ABCD", "DCBA", "BDAC", "CADB", "BADC", "CDAB", "CBDA", "ADBC"};
        for (int i = 0; i < orders.length; i++) {
            // With the real-spinner setting, the selection reaches the listener on a later layout
            // pass, so each order is polled.
            spinner.setSelection(i);
            String want = orders[i];
            TestSupport.idleUntil(() -> order(list()).equals(want));
        }
    }

    @Test
    public void gridLayoutsShowCellsInTwoThreeOrFourColumns() {
        for (int columns = 2; columns <= 4; columns++) {
            // layoutIndex is read when the list is built; indices 1 to 3 give 2 to 4 columns, as
            // asserted below.
            BaseActivity.layoutIndex = columns - 1;
            start();
            View cell = firstRow("ABCD");
            assertEquals(columns, ((GridView) list()).getNumColumns());
            assertEquals("Apple", text(cell, R.id.title));
            assertEquals("02:00", text(cell, R.id.time));
            // Grid cells have no date view, unlike list rows.
            assertNull(cell.findViewById(R.id.titlePublishedAt));
        }
    }

    @Test
    public void foldersTabListsOnlyTheChosenFolder() {
        start();
        ((ViewGroup) main.findViewById(R.id.tabs)).getChildAt(1).performClick();
        // The folders tab fills the spinner with "All" plus one entry per folder, three here.
        TestSupport.idleUntil(() -> ((Spinner) main.findViewById(R.id.spinner)).getCount() == 3);
        Spinner spinner = main.findViewById(R.id.spinner);
        assertEquals("All", spinner.getItemAtPosition(0));
        // The folder order is not fixed, so the two names are compared as a set.
        assertEquals(new HashSet<>(Arrays.asList("Movies", "Camera")),
                new HashSet<>(Arrays.asList(spinner.getItemAtPosition(1), spinner.getItemAtPosition(2))));
        TestSupport.idleUntil(() -> order(list()).equals("ABCD"));
        // Picks whichever index holds Camera; its videos Berry and Durian give "BD".
        spinner.setSelection("Camera".equals(spinner.getItemAtPosition(1)) ? 1 : 2);
        TestSupport.idleUntil(() -> order(list()).equals("BD"));
    }

    @Test
    public void leavingFoldersBeforeTheyLoadKeepsTheVideosTab() {
        start();
        ViewGroup tabs = main.findViewById(R.id.tabs);
        tabs.getChildAt(1).performClick();
        // Switches back before the folder list can load.
        tabs.getChildAt(0).performClick();
        // The videos are listed, and some rounds more let the folder load deliver.
        int[] rounds = {0};
        // After the list matches, more than thirty further polls give a late folder result time to
        // arrive; the spinner must still hold the eight sort entries.
        TestSupport.idleUntil(() -> order(list()).equals("ABCD") && ++rounds[0] > 30);
        assertEquals(8, ((Spinner) main.findViewById(R.id.spinner)).getCount());
    }

    @Test
    public void searchSuggestsWhileTypingAndListsMatchesOnSubmit() {
        start();
        SearchView search = main.findViewById(R.id.search);
        // Passing false only types the text, which starts the suggestion query without submitting;
        // "rr" matches Berry and Cherry.
        search.setQuery("rr", false);
        TestSupport.idleUntil(() -> search.getSuggestionsAdapter().getCursor() != null);
        assertEquals(2, search.getSuggestionsAdapter().getCount());
        assertEquals("Berry", text(search.getSuggestionsAdapter().getView(0, null, search), R.id.title));
        // Submitting lists the same two matches in mainLayout.
        search.setQuery("rr", true);
        TestSupport.idleUntil(() -> order(list()).equals("BC"));
    }

    @Test
    public void cardShowsItsTitleAndTabBarShowsTabEntities() {
        start();
        main.getSupportFragmentManager().beginTransaction().replace(R.id.tabContent, CardFragment.newInstance("x")).commit();
        TestSupport.idleUntil(() -> main.findViewById(R.id.card_title_tv) != null);
        assertEquals("x", text(main.getWindow().getDecorView(), R.id.card_title_tv));
        // A rotation rebuilds the card, which keeps its title.
        controller.recreate();
        main = controller.get();
        TestSupport.idleUntil(() -> main.findViewById(R.id.card_title_tv) != null);
        assertEquals("x", text(main.getWindow().getDecorView(), R.id.card_title_tv));

        ViewGroup tabs = main.findViewById(R.id.tabs);
        TextView videos = (TextView) tabs.getChildAt(0);
        TextView folders = (TextView) tabs.getChildAt(1);
        assertEquals("Videos", videos.getText().toString());
        assertEquals("Folders", folders.getText().toString());
        // The tab shown on start uses its "on" icon and the other tab its "off" icon; a click
        // swaps the two.
        assertEquals(R.drawable.ic_tab_videos_on, icon(videos));
        assertEquals(R.drawable.ic_tab_folders_off, icon(folders));
        folders.performClick();
        assertEquals(R.drawable.ic_tab_videos_off, icon(videos));
        assertEquals(R.drawable.ic_tab_folders_on, icon(folders));
    }

    private static int icon(TextView tab) {
        // Index 1 of getCompoundDrawables is the top drawable; the shadow reports the resource it
        // was loaded from.
        return shadowOf(tab.getCompoundDrawables()[1]).getCreatedFromResId();
    }
}
