/*
 * Builds the main screen from fragments swapped by transactions. The tab bar calls showTab, which
 * puts SortFragment (tab 0) or CategoryFragment (tab 1) into tabContent. Search suggestions come
 * from a media-store query run by the adapter's filter provider. A submitted query, whether typed
 * or chosen from the suggestions, replaces mainLayout with a SearchFragment. The back key opens a
 * RateExitDialog instead of closing the screen.
 */
package app.lanvator.videoplayer;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.FilterQueryProvider;
import android.widget.SearchView;

import app.lanvator.videoplayer.adapter.SearchAdapter;
import app.lanvator.videoplayer.app.SettingsActivity;
import app.lanvator.videoplayer.fragment.CategoryFragment;
import app.lanvator.videoplayer.fragment.SearchFragment;
import app.lanvator.videoplayer.fragment.SortFragment;
import app.lanvator.videoplayer.tab.TabEntity;

import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;

import java.util.ArrayList;

/**
 * Main screen: the Videos and Folders tabs, the title search and the settings control.
 */
public class Drizzle_Hdvp_MainActivity extends BaseActivity {
    /**
     * Kept in a field so the suggestion click listener can read the rows the adapter is currently
     * showing.
     */
    private SearchAdapter searchAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.larvel_activity_main);

        ArrayList<CustomTabEntity> tabs = new ArrayList<>();
        // Tab order matters: index 0 must be Videos, since showTab maps position 0 to
        // SortFragment.
        tabs.add(new TabEntity(getString(R.string.tab_videos), R.drawable.ic_tab_videos_on, R.drawable.ic_tab_videos_off));
        tabs.add(new TabEntity(getString(R.string.tab_folders), R.drawable.ic_tab_folders_on, R.drawable.ic_tab_folders_off));
        CommonTabLayout tabLayout = findViewById(R.id.tabs);
        tabLayout.setTabData(tabs);
        tabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                showTab(position);
            }

            // Left empty so tapping the current tab does not rebuild its fragment.
            @Override
            public void onTabReselect(int position) {
            }
        });
        // After recreation the fragment manager restores the shown tab, so the first tab is placed
        // only on first creation.
        if (savedInstanceState == null) {
            showTab(0);
        }

        // Suggestions are the media store's rows whose title holds the typed text.
        searchAdapter = new SearchAdapter(this, new String[]{MediaStore.Video.VideoColumns.TITLE},
                new int[]{R.id.title});
        searchAdapter.setFilterQueryProvider(new FilterQueryProvider() {
            @Override
            public Cursor runQuery(CharSequence text) {
                // The typed text is wrapped in % on both sides and bound as an argument, so it
                // matches anywhere in the title; for example "rr" matches Berry and Cherry.
                return getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null,
                        MediaStore.Video.Media.TITLE + " LIKE ?", new String[]{"%" + text + "%"}, null);
            }
        });
        final SearchView searchView = findViewById(R.id.search);
        searchView.setSuggestionsAdapter(searchAdapter);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning false leaves the SearchView's own submit handling in place after the
                // results fragment is shown.
                getSupportFragmentManager().beginTransaction().replace(R.id.mainLayout, SearchFragment.newInstance(query)).commit();
                return false;
            }

            @Override
            public boolean onQueryTextChange(String text) {
                return false;
            }
        });
        searchView.setOnSuggestionListener(new SearchView.OnSuggestionListener() {
            @Override
            public boolean onSuggestionSelect(int position) {
                return false;
            }

            @Override
            public boolean onSuggestionClick(int position) {
                // Moves the adapter's cursor to the clicked row to read that suggestion's title.
                Cursor cursor = searchAdapter.getCursor();
                cursor.moveToPosition(position);
                // Passing true submits the title, so it runs through onQueryTextSubmit and lists
                // the matches.
                searchView.setQuery(cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.TITLE)), true);
                // Returning true tells the SearchView that the click has been handled.
                return true;
            }
        });

        findViewById(R.id.settings).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Drizzle_Hdvp_MainActivity.this, SettingsActivity.class));
            }
        });
    }

    private void showTab(int position) {
        // Any position other than 0 shows the folders tab, and each call creates a new fragment
        // instance.
        getSupportFragmentManager().beginTransaction().replace(R.id.tabContent, position == 0 ? new SortFragment() : new CategoryFragment()).commit();
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called, so leaving from here is up to the dialog.
        new RateExitDialog(this).show();
    }
}
