/*
 * Grid of all external MediaStore videos, and the base that BucketVideosFragment,
 * SortedVideosFragment and SearchFragment narrow by overriding createCursorLoader. onCreateView
 * inflates the layout from getLayoutResId, then setupListView binds a VideoCursorAdapter and
 * starts the loader. A tap passes the row's cursor to playVideo.
 */
package app.lanvator.videoplayer.fragment;

import android.content.CursorLoader;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;

import app.lanvator.videoplayer.R;
import app.lanvator.videoplayer.adapter.VideoCursorAdapter;
import app.lanvator.videoplayer.model.VideoItem;

import java.util.ArrayList;

public class VideoGridFragment extends CursorListFragment {
    /**
     * Mutable static shared by every instance and subclass that uses this setupListView.
     */
    protected static int videoLoaderId = "VideoMedia".hashCode();
    ArrayList<VideoItem> videos = new ArrayList<>();

    @Override
    protected Loader<Cursor> createCursorLoader() {
        return new CursorLoader(getActivity(), MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null,
                null, null, null);
    }

    protected void setupListView() {
        final String[] from = new String[]{MediaStore.Video.VideoColumns.TITLE};
        final int[] to = new int[]{R.id.title};

        adapter = new VideoCursorAdapter(getActivity(), from, to);
        listView.setAdapter(adapter);

        // Post-increment gives each call a fresh loader id, so a new grid never reuses an earlier
        // loader's cursor; the first call uses the hashed value and the next uses that value plus
        // one.
        getActivity().getLoaderManager().restartLoader(videoLoaderId++, null, this);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                Cursor cur = (Cursor) parent.getItemAtPosition(position);
                playVideo(getActivity(), cur, position);
            }
        });

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutResId(), container, false);
        listView = view.findViewById(R.id.grid);
        setupListView();

        return view;
    }


}
