/*
 * Screen that adds a track, passed in as EXTRA_TRACK, to the favorites, using the playlist name
 * the user taps as the source. Playlists come from a CursorLoader on MyProvider.PLAYLIST_URI. The
 * chosen name goes to TrackStore.addFavorite on a worker thread, and the outcome is posted back to
 * the main thread for a toast before the screen closes. The OK button calls the same path with an
 * empty source. The new-playlist button works as in the move screen: request code 3340 returns a
 * title, which is created off the main thread before loader 12345 restarts.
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
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.Toast;

import app.lanvator.videoplayer.Model.Track;
import app.lanvator.videoplayer.db.MyProvider;
import app.lanvator.videoplayer.db.TrackStore;

public class MoveToPlaylistActivity extends Activity implements LoaderManager.LoaderCallbacks<Cursor>, View.OnClickListener {

    /**
     * Filled in onCreate from the launching intent; read by the worker thread and by the toast
     * text.
     */
    private Track track;

    /**
     * Created on the main thread when the activity is constructed, so posted runnables run where
     * UI calls are allowed.
     */
    private Handler handler = new Handler();

    private ListView listView;
    protected PlaylistNameAdapter playlistAdapter;

    private ImageView newButton;

    /**
     * Only the store call runs on the worker thread. On success the caller gets RESULT_OK; on
     * failure only a toast is shown and no result is set, so the caller gets the default
     * RESULT_CANCELED. The screen closes either way.
     */
    final void addToFavorites(final String source) {

        new Thread(new Runnable() {
            public final void run() {

                final boolean success = TrackStore.addFavorite(getApplicationContext(), track, source);

                handler.post(new Runnable() {
                    public final void run() {


                        if (success) {

                            Toast.makeText(MoveToPlaylistActivity.this, ((track.title) + " " + MoveToPlaylistActivity.this.getResources().getString(R.string.added_in_favorite)), Toast.LENGTH_SHORT).show();
                            // Set before finish so the result reaches the calling screen.
                            MoveToPlaylistActivity.this.setResult(Activity.RESULT_OK);
                        } else
                            Toast.makeText(MoveToPlaylistActivity.this, ((track.title) + " " + MoveToPlaylistActivity.this.getResources().getString(R.string.cannot_add_into_favorite)), Toast.LENGTH_SHORT).show();

                        finish();
                    }
                });
            }
        }).start();
    }

    /**
     * Return from the make-playlist screen; 3340 must match the code used by the new-playlist
     * button, and the title arrives in EXTRA_ALBUM_TITLE.
     */
    @Override
    protected void onActivityResult(int reqCode, final int resCode, Intent data) {
        super.onActivityResult(resCode, reqCode, data);
        if (resCode == RESULT_OK && reqCode == 3340) {
            final String playlist = data.getStringExtra("EXTRA_ALBUM_TITLE");
            final Context c = this;
            new Thread(new Runnable() {
                public void run() {
                    // Storage work stays on this worker thread; only the outcome is posted.
                    final boolean success = TrackStore.createPlaylist(getApplicationContext(), playlist);

                    handler.post(new Runnable() {

                        @Override
                        public void run() {
                            // On success, restarting loader 12345 runs the playlist query again so
                            // the new name appears; otherwise a long toast reports the failure.
                            if (success)

                                getLoaderManager().restartLoader(12345, null, MoveToPlaylistActivity.this);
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
        switch (v.getId()) {
            // Closing here sets no result, so the caller sees RESULT_CANCELED.
            case R.id.cancel:
                finish();
                break;
            case R.id.ok:
                addToFavorites("");
                break;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must come before setContentView, because window features cannot be requested once
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        super.onCreate(savedInstanceState);
        Intent i = getIntent();

        track = i.getParcelableExtra("EXTRA_TRACK");

        if (track == null)
            finish();

        setContentView(R.layout.larvel_activity_move_to_playlist);

        listView = findViewById(R.id.grid);


        newButton = findViewById(R.id.newButton);
        newButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setClass(MoveToPlaylistActivity.this, Drizzle_Hdvp_MakePlaylistActivity.class);
                startActivityForResult(intent, 3340);
            }
        });

        Button cancel = findViewById(R.id.cancel);
        // Both buttons go to this activity's onClick, which tells them apart by view id.
        Button ok = findViewById(R.id.ok);

        cancel.setOnClickListener(this);
        ok.setOnClickListener(this);

        // The playlist_name column fills each row's R.id.title.
        String[] uiBindFrom = {"playlist_name"};
        int[] uiBindTo = {R.id.title};
        // The adapter starts with no cursor and is filled when the loader finishes.
        playlistAdapter = new PlaylistNameAdapter(this, uiBindFrom, uiBindTo);
        listView.setAdapter(playlistAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter returns its cursor moved to the tapped row, so the name read next
                // belongs to that row.
                final Cursor c = (Cursor) parent.getItemAtPosition(position);

                if (c != null) {
                    String source = c.getString(c.getColumnIndex("playlist_name"));
                    addToFavorites(source);
                }
            }
        });

        // The id must match restartLoader in onActivityResult; a loader that already exists with
        // it is reused rather than queried again.
        getLoaderManager().initLoader(12345, null, this);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        final Uri uri = MyProvider.PLAYLIST_URI;

        // The query has no projection, filter or sort order, so every playlist comes back in the
        // provider's default order.
        return new CursorLoader(this, uri, null, null, null, null);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        // A null cursor is ignored, so the list keeps what it showed.
        if (playlistAdapter != null && cursor != null)

            playlistAdapter.swapCursor(cursor);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {

        // Drops the old cursor before the loader closes it, so the list never reads closed data.
        if (playlistAdapter != null)
            playlistAdapter.swapCursor(null);
    }

    /**
     * Row layout is row_add_to_playlist; flag 0 keeps the adapter from requerying itself, because
     * the loader supplies every new cursor.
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
