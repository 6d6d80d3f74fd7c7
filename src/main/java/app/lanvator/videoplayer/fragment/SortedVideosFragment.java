/*
 * Video grid listing every MediaStore video in one of eight orders, chosen by an integer in the
 * arguments. onCreate reads that integer before the parent class's setup, and createCursorLoader
 * turns it into an ORDER BY clause.
 */
package app.lanvator.videoplayer.fragment;

import android.content.CursorLoader;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;

public final class SortedVideosFragment extends VideoGridFragment {

    private int sortOrder;

    public static SortedVideosFragment newInstance(int sortOrder) {
        Bundle args = new Bundle();
        args.putInt("EXTRA_ID", sortOrder);

        SortedVideosFragment fragment = new SortedVideosFragment();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    protected final Loader<Cursor> createCursorLoader() {
        String sortBy = null;

        // 0 and 1 sort by title, 2 and 3 by date added, 4 and 5 by duration, and 6 and 7 by size;
        // any other value leaves sortBy null, so the provider's default order applies.
        switch (sortOrder) {
            case 0:
                sortBy = MediaStore.Video.VideoColumns.TITLE + " ASC";
                break;
            case 1:

                sortBy = MediaStore.Video.VideoColumns.TITLE + " DESC";
                break;
            case 2:
                // Date added descending puts the newest videos first.
                sortBy = MediaStore.Video.VideoColumns.DATE_ADDED + " DESC";
                break;
            case 3:
                sortBy = MediaStore.Video.VideoColumns.DATE_ADDED + " ASC";
                break;
            case 4:
                sortBy = MediaStore.Video.VideoColumns.DURATION + " ASC";
                break;
            case 5:
                sortBy = MediaStore.Video.VideoColumns.DURATION + " DESC";
                break;
            case 6:
                sortBy = MediaStore.Video.VideoColumns.SIZE + " ASC";
                break;
            case 7:
                sortBy = MediaStore.Video.VideoColumns.SIZE + " DESC";
                break;
        }

        return new CursorLoader(getActivity(), MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null,
                null, null, sortBy);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {


        // Defaults to 0, title ascending, when the key is absent; it is set before super.onCreate,
        // as in the other grid fragments.
        sortOrder = getArguments().getInt("EXTRA_ID", 0);

        super.onCreate(savedInstanceState);
    }

}
