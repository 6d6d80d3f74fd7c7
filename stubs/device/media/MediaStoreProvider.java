// Stand-in for the device's media store: the videos table behind content://media/external/video/media.
package device.media;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

public class MediaStoreProvider extends ContentProvider {
    private static final String TABLE = "video";
    private static final int VIDEOS = 1;
    private static final int VIDEO_ID = 2;
    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        // Only the external volume's video URIs match, and any other media URI throws
        // IllegalArgumentException, whereas the device's media store also serves images, audio and
        // other volumes.
        MATCHER.addURI("media", "external/video/media", VIDEOS);
        MATCHER.addURI("media", "external/video/media/#", VIDEO_ID);
    }

    private Helper helper;

    private static final class Helper extends SQLiteOpenHelper {
        Helper(Context context) {
            super(context, "media_store.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // The table has only these ten columns, so a projection or selection naming any other
            // MediaStore video column, such as mime_type, fails here but works on the device's
            // media store.
            db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + "_data TEXT, title TEXT, bucket_id TEXT, bucket_display_name TEXT, "
                    + "duration INTEGER, date_added INTEGER, width INTEGER, height INTEGER, "
                    + "_size INTEGER)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }

    @Override
    public boolean onCreate() {
        helper = new Helper(getContext());
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                        String sortOrder) {
        int match = match(uri);
        String where = where(match, selection);
        String[] args = args(match, uri, selectionArgs);
        Cursor cursor = helper.getReadableDatabase().query(TABLE, projection, where, args,
                null, null, sortOrder);
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return match(uri) == VIDEOS ? "vnd.android.cursor.dir/video" : "vnd.android.cursor.item/video";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        match(uri);
        long id = helper.getWritableDatabase().insert(TABLE, null, values);
        if (id == -1) {
            return null;
        }
        getContext().getContentResolver().notifyChange(uri, null);
        return ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, id);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int match = match(uri);
        int count = helper.getWritableDatabase().update(TABLE, values, where(match, selection),
                args(match, uri, selectionArgs));
        if (count > 0) {
            getContext().getContentResolver().notifyChange(uri, null);
        }
        return count;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int match = match(uri);
        int count = helper.getWritableDatabase().delete(TABLE, where(match, selection),
                args(match, uri, selectionArgs));
        if (count > 0) {
            getContext().getContentResolver().notifyChange(uri, null);
        }
        return count;
    }

    @Override
    public void shutdown() {
        helper.close();
    }

    private static int match(Uri uri) {
        int match = MATCHER.match(uri);
        if (match == UriMatcher.NO_MATCH) {
            throw new IllegalArgumentException("Unknown URI: " + uri);
        }
        return match;
    }

    /** For the single-video form, limits the selection to that _id (bound as the first argument). */
    private static String where(int match, String selection) {
        if (match != VIDEO_ID) {
            return selection;
        }
        return TextUtils.isEmpty(selection) ? "_id = ?" : "_id = ? AND (" + selection + ")";
    }

    private static String[] args(int match, Uri uri, String[] selectionArgs) {
        if (match != VIDEO_ID) {
            return selectionArgs;
        }
        int extra = selectionArgs == null ? 0 : selectionArgs.length;
        String[] args = new String[extra + 1];
        args[0] = String.valueOf(ContentUris.parseId(uri));
        if (extra > 0) {
            System.arraycopy(selectionArgs, 0, args, 1, extra);
        }
        return args;
    }
}
