/*
 * Exposes three SQLite tables (playlists, favorites and last-viewed tracks) through a content
 * provider whose URIs share one authority. Every read and write method first maps the URI through
 * the shared static matcher to a table name, and rejects unmatched URIs with
 * IllegalArgumentException. Item URIs end in a numeric segment, which delete, update and query use
 * to narrow the row filter. Work then goes to the database opened by the nested helper that
 * onCreate builds. Writes announce the change to observers of the request URI, so cursors returned
 * by query can refresh.
 */
package app.lanvator.videoplayer.db;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import java.util.Arrays;

public class MyProvider extends ContentProvider {
    /**
     * Root of the authority; insert builds its returned URI by appending the new row id to this
     * root, not to the table URI.
     */
    public static final Uri CONTENT_URI = Uri.parse("content://marvella.studiovideo.timeline.authorities_my_provider/");
    public static final Uri PLAYLIST_URI = Uri.parse("content://marvella.studiovideo.timeline.authorities_my_provider/table_playlist");
    public static final Uri FAVORITE_URI = Uri.parse("content://marvella.studiovideo.timeline.authorities_my_provider/table_favorite");
    public static final Uri LAST_VIEW_URI = Uri.parse("content://marvella.studiovideo.timeline.authorities_my_provider/table_last_view");
    /**
     * Shared by all instances and filled once in the static block, before any method can call
     * match.
     */
    private static final UriMatcher uriMatcher;
    /**
     * Set in onCreate; every query, insert, update and delete opens its database through it, so
     * they depend on onCreate having run first.
     */
    private DatabaseHelper dbHelper;

    static {
        // NO_MATCH (-1) is handled by no case, so every unknown URI reaches the default
        // branch and throws IllegalArgumentException.
        uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        // Odd codes name a whole table and even codes a single row: 1 and 2 are favorites, 3 and 4
        // playlists, 5 and 6 last views. The # wildcard matches only digits, so an item URI's last
        // segment is always a number when it is spliced into SQL below.
        MyProvider.uriMatcher.addURI("marvella.studiovideo.timeline.authorities_my_provider", "table_favorite", 1);
        MyProvider.uriMatcher.addURI("marvella.studiovideo.timeline.authorities_my_provider", "table_favorite/#", 2);
        MyProvider.uriMatcher.addURI("marvella.studiovideo.timeline.authorities_my_provider", "table_playlist", 3);
        MyProvider.uriMatcher.addURI("marvella.studiovideo.timeline.authorities_my_provider", "table_playlist/#", 4);
        MyProvider.uriMatcher.addURI("marvella.studiovideo.timeline.authorities_my_provider", "table_last_view", 5);
        MyProvider.uriMatcher.addURI("marvella.studiovideo.timeline.authorities_my_provider", "table_last_view/#", 6);
    }

    /**
     * Resolves the table from the URI, narrows the caller's selection to one row for item URIs,
     * then deletes and returns the number of rows removed.
     */
    @Override
    public int delete(final Uri uri, String selection, final String[] selectionArgs) {
        final String tableName;
        switch (uriMatcher.match(uri)) {
            case 1:
                tableName = "table_favorite";
                break;
            case 2:
                tableName = "table_favorite";
                // Favorite items are keyed by track_id, not _id. For .../table_favorite/42 with
                // selection "type = ?", the filter becomes "(type = ?) AND track_id = 42"; the
                // parentheses keep an OR in the caller's clause from escaping the id check.
                final String idFavorite = uri.getLastPathSegment();
                if (TextUtils.isEmpty(selection)) {
                    selection = "track_id = " + idFavorite;
                    break;
                }
                selection = "(" + selection + ") AND track_id = " + idFavorite;
                break;
            case 5:
                tableName = "table_last_view";
                break;
            case 6:
                tableName = "table_last_view";
                final String idLastView = uri.getLastPathSegment();
                if (TextUtils.isEmpty(selection)) {
                    selection = "track_id = " + idLastView;
                    break;
                }
                selection = "(" + selection + ") AND track_id = " + idLastView;
                break;
            case 3:
                tableName = "table_playlist";
                break;
            case 4:
                tableName = "table_playlist";
                // Playlist items are keyed by the primary key _id instead.
                final String idPlaylist = uri.getLastPathSegment();
                if (TextUtils.isEmpty(selection)) {
                    selection = "_id = " + idPlaylist;
                    break;
                }
                selection = "(" + selection + ") AND _id = " + idPlaylist;
                break;
            default:
                throw new IllegalArgumentException("Wrong URI: " + uri);
        }
        final SQLiteDatabase database = this.dbHelper.getWritableDatabase();
        final int count = database.delete(tableName, selection, selectionArgs);
        // Observers of the request URI are notified even when count is zero.
        this.getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    /**
     * Returns a directory MIME type for odd codes (whole tables) and an item type for even codes
     * (single rows).
     */
    @Override
    public String getType(final Uri uri) {
        switch (uriMatcher.match(uri)) {
            case 3:
                return "vnd.android.cursor.dir/vnd.endcodedev.all_playlist";
            case 4:
                return "vnd.android.cursor.item/vnd.endcodedev.single_playlist";
            case 5:
                return "vnd.android.cursor.dir/vnd.endcodedev.all_last_view";
            case 6:
                return "vnd.android.cursor.item/vnd.endcodedev.single_last_view";
            case 1:
                return "vnd.android.cursor.dir/vnd.endcodedev.all_favorite";
            case 2:
                return "vnd.android.cursor.item/vnd.endcodedev.single_favorite";
            default:
                throw new IllegalArgumentException("Unsupported URI: " + uri);
        }
    }

    /**
     * Writes one row to the table named by the URI; for item URIs the trailing id is ignored and
     * the row gets a fresh _id.
     */
    @Override
    public Uri insert(final Uri uri, final ContentValues values) {
        if (values == null) {
            throw new NullPointerException();
        }
        final SQLiteDatabase db = this.dbHelper.getWritableDatabase();
        final String tableName;
        switch (uriMatcher.match(uri)) {
            case 1:
                tableName = "table_favorite";
                break;
            case 2:
                tableName = "table_favorite";
                break;
            case 3:
                tableName = "table_playlist";
                break;
            case 4:
                tableName = "table_playlist";
                break;
            case 5:
                tableName = "table_last_view";
                break;
            case 6:
                tableName = "table_last_view";
                break;
            default:
                throw new IllegalArgumentException("Invalid Uri: " + uri);
        }
        // SQLiteDatabase.insert returns -1 when the row is rejected, for instance a second
        // playlist with an existing playlist_name, which breaks the UNIQUE constraint.
        // AUTOINCREMENT ids start at 1, so the > 0 test separates success from failure.
        final long id = db.insert(tableName, null, values);
        Uri insertUri;
        if (id > 0L) {
            insertUri = ContentUris.withAppendedId(MyProvider.CONTENT_URI, id);
            // Only a successful insert notifies observers; a failed one returns null, which
            // TrackStore treats as failure.
            this.getContext().getContentResolver().notifyChange(uri, null);
            Log.i("AppProvider", "INSERTED");
        } else {
            insertUri = null;
            Log.i("AppProvider", "NOT INSERTED");
        }
        return insertUri;
    }

    /**
     * Only builds the helper; the database file is opened and its tables created on the first
     * getReadableDatabase or getWritableDatabase call.
     */
    @Override
    public boolean onCreate() {
        Log.d("AppProvider", "on create DB");
        this.dbHelper = new DatabaseHelper(this.getContext());
        return true;
    }

    /**
     * Builds a SELECT on the matched table. For item URIs, an _id condition is appended, which
     * SQLiteQueryBuilder combines with the caller's selection by AND.
     */
    @Override
    public Cursor query(final Uri uri, final String[] projection, final String selection, final String[] selectionArgs, final String sortOrder) {
        final SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
        final String tableName;
        switch (uriMatcher.match(uri)) {
            case 1:
                tableName = "table_favorite";
                break;
            case 5:
                tableName = "table_last_view";
                break;
            case 3:
                tableName = "table_playlist";
                break;
            case 4:
                tableName = "table_playlist";
                builder.appendWhere("_id =" + uri.getLastPathSegment());
                break;
            case 2:
                tableName = "table_favorite";
                // Here a favorite item is matched by _id, while delete and update match favorite
                // items by track_id.
                builder.appendWhere("_id =" + uri.getLastPathSegment());
                break;
            case 6:
                tableName = "table_last_view";
                builder.appendWhere("_id =" + uri.getLastPathSegment());
                break;
            default:
                throw new IllegalArgumentException("Invalid Uri: " + uri);
        }
        Log.i("query", tableName);
        if (selection != null && selectionArgs != null) {
            Log.i("query", selection);
            Log.i("query", Arrays.toString(selectionArgs));
        }
        builder.setTables(tableName);
        final SQLiteDatabase db = this.dbHelper.getReadableDatabase();
        final Cursor cursor = builder.query(db, projection, selection, selectionArgs, null, null, sortOrder);
        // Ties the cursor to the request URI, so the notifyChange calls in insert, update and
        // delete on the same URI tell the cursor's observers to reload.
        cursor.setNotificationUri(this.getContext().getContentResolver(), uri);
        return cursor;
    }

    /**
     * Applies values to rows of the matched table. Item URIs narrow the caller's selection with
     * the same parenthesized AND as delete, and the count of changed rows is returned.
     */
    @Override
    public int update(final Uri uri, final ContentValues values, String selection, final String[] selectionArgs) {
        String idPlaylist;
        final String tableName;
        switch (uriMatcher.match(uri)) {
            case 1:
                tableName = "table_favorite";
                break;
            case 5:
                tableName = "table_last_view";
                break;
            case 6:
                tableName = "table_last_view";
                // Last-view and playlist items update by _id, while favorite items update by
                // track_id.
                idPlaylist = uri.getLastPathSegment();
                if (TextUtils.isEmpty(selection)) {
                    selection = " _id = " + idPlaylist;
                    break;
                }
                selection = "(" + selection + ") AND _id = " + idPlaylist;
                break;
            case 3:
                tableName = "table_playlist";
                break;
            case 4:
                tableName = "table_playlist";
                idPlaylist = uri.getLastPathSegment();
                if (TextUtils.isEmpty(selection)) {
                    selection = "_id = " + idPlaylist;
                    break;
                }
                selection = "(" + selection + ") AND _id = " + idPlaylist;
                break;
            case 2:
                tableName = "table_favorite";
                final String idFavorite = uri.getLastPathSegment();
                if (TextUtils.isEmpty(selection)) {
                    selection = "track_id = " + idFavorite;
                    break;
                }
                selection = "(" + selection + ") AND track_id = " + idFavorite;
                break;
            default:
                throw new IllegalArgumentException("Wrong URI: " + uri);
        }
        final SQLiteDatabase db = this.dbHelper.getWritableDatabase();
        final int count = db.update(tableName, values, selection, selectionArgs);
        this.getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    /**
     * Opens the database file db_watch_video at schema version 1 and creates the three tables the
     * provider maps to.
     */
    private static final class DatabaseHelper extends SQLiteOpenHelper {
        public DatabaseHelper(final Context context) {
            super(context, "db_watch_video", null, 1);
        }

        @Override
        public final void onCreate(final SQLiteDatabase db) {
            // playlist_name is UNIQUE only in table_playlist; favorites store it as plain text, so
            // one track may have several favorite rows. The date_added columns fill in the insert
            // time by default.
            db.execSQL("CREATE TABLE IF NOT EXISTS table_playlist ( _id INTEGER PRIMARY KEY AUTOINCREMENT,playlist_name VARCHAR UNIQUE);");
            db.execSQL("CREATE TABLE IF NOT EXISTS table_favorite ( _id INTEGER PRIMARY KEY AUTOINCREMENT, position_video INTEGER DEFAULT 0, position_playlist INTEGER DEFAULT 0, other VARCHAR, playlist_name VARCHAR, type VARCHAR, channel_id VARCHAR, channel_title VARCHAR, track_id VARCHAR, track_name VARCHAR, track_duration VARCHAR, stream VARCHAR, artwork VARCHAR, publishedAt VARCHAR, date_added DATETIME DEFAULT CURRENT_TIMESTAMP);");
            db.execSQL("CREATE TABLE IF NOT EXISTS table_last_view ( _id INTEGER PRIMARY KEY AUTOINCREMENT, other VARCHAR, track_id VARCHAR, date_added DATETIME DEFAULT CURRENT_TIMESTAMP);");
        }

        @Override
        public final void onUpgrade(final SQLiteDatabase db, final int oldVersion, final int newVersion) {
            Log.i("AppProvider", "on upgrade table");
            // Rerunning the CREATE TABLE IF NOT EXISTS statements adds any missing table but
            // leaves existing tables and their columns as they are.
            this.onCreate(db);
        }
    }

}
