/*
 * Video grid filtered by a title substring taken from the fragment arguments. It reuses
 * VideoGridFragment's layout and tap-to-play flow, but restarts its loader under a fixed id, so
 * each new search replaces the previous query's loader in the activity.
 */
package app.lanvator.videoplayer.fragment;

import android.content.CursorLoader;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;

import app.lanvator.videoplayer.R;
import app.lanvator.videoplayer.adapter.VideoCursorAdapter;

public final class SearchFragment extends VideoGridFragment {
    /**
     * Fixed id, unlike VideoGridFragment's incrementing one, so every SearchFragment restarts the
     * same loader rather than adding another.
     */
    protected static int searchLoaderId = "SearchMedia".hashCode();

    private String searchQuery;

    public static SearchFragment newInstance(String query) {

        Bundle args = new Bundle();
        args.putString("EXTRA_QUERY", query);

        SearchFragment fragment = new SearchFragment();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    protected final Loader<Cursor> createCursorLoader() {
        String selection = null;
        String[] selectionArgs = null;

        // defines `selection` and `selectionArgs` to filter by title
        if (!TextUtils.isEmpty(searchQuery)) {
            selection = MediaStore.Video.Media.TITLE + " like ?";
            // The pattern matches the query anywhere in the title, e.g. "cat" becomes "%cat%" and
            // matches "Concatenate"; a % or _ typed by the user also acts as a wildcard.
            selectionArgs = new String[]{"%" + searchQuery + "%"};
        }

        Log.i("getCursorLoader", String.valueOf(searchQuery));
        Log.i("getCursorLoader", String.valueOf(selection));

        return new CursorLoader(getActivity(), MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null,
                selection, selectionArgs, null);
    }

    @Override
    protected final void setupListView() {
        final String[] from = new String[]{MediaStore.Video.VideoColumns.TITLE};
        final int[] to = new int[]{R.id.title};

        adapter = new VideoCursorAdapter(getActivity(), from, to);
        listView.setAdapter(adapter);


        // restartLoader discards any earlier loader under this id, so results always reflect the
        // current searchQuery, which onCreate must already have set.
        getActivity().getLoaderManager().restartLoader(searchLoaderId, null, this);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                Cursor cur = (Cursor) parent.getItemAtPosition(position);
                // The adapter has moved this cursor to the tapped row, so the cursor row and
                // position agree when playVideo reads it.
                playVideo(getActivity(), cur, position);
            }
        });

    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        if (args != null) {
            // Set in onCreate, which runs before onCreateView starts the loader that uses it.
            searchQuery = args.getString("EXTRA_QUERY");

        }

    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container,
                                   Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutResId(), container, false);
        listView = view.findViewById(R.id.grid);

        setupListView();

        return view;
    }
}
