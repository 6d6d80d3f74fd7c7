/*
 * Screen that moves a track, passed in as EXTRA_TRACK, into a playlist the user picks. A
 * CursorLoader queries every playlist from MyProvider.PLAYLIST_URI into a list, and tapping a row
 * runs TrackStore.moveFavoriteToPlaylist on a worker thread. The outcome is posted back to the
 * main thread, which shows a toast, sets the result and closes the screen. The new-playlist button
 * opens the make-playlist screen with request code 3340. A title that comes back is created on a
 * worker thread, then loader 12345 restarts so the list shows it.
 */
package app.lanvator.videoplayer;

import android.app.Activity;
import android.app.LoaderManager;
import android.content.Context;
import android.content.CursorLoader;
import android.content.Intent;
import android.content.Loader;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.Toast;

import app.lanvator.videoplayer.Model.Track;
import app.lanvator.videoplayer.db.MyProvider;
import app.lanvator.videoplayer.db.TrackStore;

public class Drizzle_Hdvp_MoveToOtherPlaylistActivity extends Activity implements LoaderManager.LoaderCallbacks<Cursor>, View.OnClickListener {

    /**
     * Set once in onCreate; its title goes into the toast, and the whole track goes to the store
     * call.
     */
    private Track track;

    /**
     * Built during construction on the main thread, so runnables posted to it run on the UI thread
     * where toasts and finish belong.
     */
    private Handler handler = new Handler();

    private ListView listView;
    protected PlaylistNameAdapter playlistAdapter;

    private ImageView newButton;

    private String originalPlaylist;

    /**
     * The store call runs off the main thread; only the UI work is posted back. On success the
     * caller gets RESULT_OK, on failure RESULT_CANCELED, and the screen closes in both cases.
     */
    final void moveToPlaylist(final String playlist) {

        new Thread(new Runnable() {
            public final void run() {

                final boolean success = TrackStore.moveFavoriteToPlaylist(getApplicationContext(), track, playlist);

                handler.post(new Runnable() {
                    public final void run() {


                        if (success) {

                            Toast.makeText(Drizzle_Hdvp_MoveToOtherPlaylistActivity.this, ((track.title) + " " + getResources().getString(R.string.moved_to_playlist) + " " + playlist),
                                    Toast.LENGTH_SHORT).show();
                            // The result is set before finish so the calling screen receives it.
                            Drizzle_Hdvp_MoveToOtherPlaylistActivity.this.setResult(Activity.RESULT_OK);
                        } else
                            Drizzle_Hdvp_MoveToOtherPlaylistActivity.this.setResult(Activity.RESULT_CANCELED);

                        finish();
                    }
                });
            }
        }).start();
    }

    /**
     * Return path from the make-playlist screen; 3340 must match the request code used by the
     * new-playlist button. The new title arrives in EXTRA_ALBUM_TITLE.
     */
    @Override
    protected void onActivityResult(int reqCode, final int resCode, Intent data) {
        super.onActivityResult(resCode, reqCode, data);
        if (resCode == RESULT_OK && reqCode == 3340) {
            final String playlist = data.getStringExtra("EXTRA_ALBUM_TITLE");
            final Context c = this;
            new Thread(new Runnable() {
                public void run() {
                    // Creating the playlist touches storage, so it stays on the worker thread.
                    final boolean success = TrackStore.createPlaylist(getApplicationContext(), playlist);

                    handler.post(new Runnable() {

                        @Override
                        public void run() {
                            // On success the list's loader, the one started with id 12345 in
                            // onCreate, is restarted so the query runs again and includes the new
                            // playlist; on failure a toast is shown and the list is left as is.
                            if (success)

                                getLoaderManager().restartLoader(12345, null, Drizzle_Hdvp_MoveToOtherPlaylistActivity.this);
                            else
                                Toast.makeText(c, R.string.playlist_created_fail, Toast.LENGTH_LONG).show();
                        }

                    });

                }
            }).start();
        }
    }

    @Override
    public void onClick(View v) {
        // Cancel closes the screen without setting a result, so the caller gets Android's default
        // RESULT_CANCELED.
        switch (v.getId()) {
            case R.id.cancel:
                finish();
                break;
            case R.id.ok:
                moveToPlaylist("");
                break;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A window feature must be requested before any content is set, so this comes first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        super.onCreate(savedInstanceState);
        Intent i = getIntent();

        track = i.getParcelableExtra("EXTRA_TRACK");

        // With no track there is nothing to move; return skips the rest of the setup on a screen
        // that is already finishing.
        if (track == null) {
            finish();
            return;
        }

        originalPlaylist = track.source;


        setContentView(R.layout.larvel_activity_move_to_other_playlist);

        listView = findViewById(R.id.grid);


        LinearLayout promptSec = findViewById(R.id.promptSec);

        Button cancel = findViewById(R.id.cancel);

        cancel.setOnClickListener(this);

        newButton = findViewById(R.id.newButton);
        newButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setClass(Drizzle_Hdvp_MoveToOtherPlaylistActivity.this, Drizzle_Hdvp_MakePlaylistActivity.class);
                startActivityForResult(intent, 3340);
            }
        });

        // Each row's R.id.title shows the playlist_name column.
        String[] uiBindFrom = {"playlist_name"};
        int[] uiBindTo = {R.id.title};
        // The adapter starts with no cursor; onLoadFinished supplies one when the query completes.
        playlistAdapter = new PlaylistNameAdapter(this, uiBindFrom, uiBindTo);
        listView.setAdapter(playlistAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A cursor adapter hands back its cursor moved to the tapped row, so the next read
                // takes that row's name.
                final Cursor c = (Cursor) parent.getItemAtPosition(position);


                if (c != null) {
                    String playlist = c.getString(c.getColumnIndex("playlist_name"));
                    moveToPlaylist(playlist);
                }
            }
        });

        // initLoader reuses a live loader with the same id, for example after rotation, instead of
        // querying again; the id must match the restartLoader call.
        getLoaderManager().initLoader(12345, null, this);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        final Uri uri = MyProvider.PLAYLIST_URI;

        // No projection, selection or sort order: every column of every playlist, in the
        // provider's default order.
        return new CursorLoader(this, uri, null, null, null, null);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        // A null cursor leaves the current list in place.
        if (playlistAdapter != null && cursor != null)

            playlistAdapter.swapCursor(cursor);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {

        // The old cursor is released so the adapter holds no reference to data the loader is about
        // to close.
        if (playlistAdapter != null)
            playlistAdapter.swapCursor(null);
    }

    /**
     * Uses the row_add_to_playlist layout. Flag 0 turns off the adapter's own requery, because
     * fresh cursors come only from the loader.
     */
    protected final class PlaylistNameAdapter extends SimpleCursorAdapter {
        public PlaylistNameAdapter(Context context, String[] from, int[] to) {
            super(context, R.layout.row_add_to_playlist, null, from, to, 0);
        }

        @Override
        public final void bindView(View v, Context context, Cursor c) {
            super.bindView(v, context, c);
        }
    }
}
