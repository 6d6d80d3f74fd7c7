/*
 * Abstract base for cursor-backed lists that acts as its own LoaderCallbacks: it asks subclasses
 * for the loader through createCursorLoader and swaps each result into adapter. Subclasses must
 * create adapter and listView and start the loader themselves.
 */
package app.lanvator.videoplayer.fragment;

import android.app.LoaderManager;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.widget.AbsListView;
import android.widget.SimpleCursorAdapter;

public abstract class CursorListFragment extends BaseVideoFragment implements LoaderManager.LoaderCallbacks<Cursor> {

    protected static int loaderId = 3242234;

    protected final String className = getClass().getSimpleName();

    protected SimpleCursorAdapter adapter;

    protected AbsListView listView;

    protected Class<?> fragmentClass = this.getClass();

    protected boolean autoLoad = true;

    protected abstract Loader<Cursor> createCursorLoader();

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        return createCursorLoader();
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        // A null cursor is ignored rather than clearing the list; swapCursor does not close the
        // previous cursor, which the loader owns.
        if (adapter != null && cursor != null) {
            adapter.swapCursor(cursor);
        }

    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // Detaches the cursor on reset, since the loader is about to close it.
        if (adapter != null) {
            adapter.swapCursor(null);
        }
    }


}
