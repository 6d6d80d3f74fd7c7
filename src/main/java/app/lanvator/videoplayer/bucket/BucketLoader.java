package app.lanvator.videoplayer.bucket;

import android.content.AsyncTaskLoader;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import java.util.HashSet;

final public class BucketLoader extends AsyncTaskLoader {
    final Context resolverContext;

    /**
     * The first context backs the loader itself, and the second is the one whose content resolver
     * is queried.
     */
    public BucketLoader(Context context, Context context2) {
        super(context);
        this.resolverContext = context2;
    }

    @Override
    public final Object loadInBackground() {
        HashSet hashSet = new HashSet();
        String[] strArr = {"bucket_display_name", "_data"};
        // Only the bucket display name is read, even though "_data" is in the projection as well.
        Cursor query = this.resolverContext.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, strArr, null, null, null);
        // On a null cursor or an empty result, an empty set is returned.
        if (query != null && query.moveToFirst()) {
            do {
                // Collecting into a set keeps each bucket name once, no matter how many videos
                // share it.
                hashSet.add(query.getString(query.getColumnIndex("bucket_display_name")));
            } while (query.moveToNext());
        }
        // The cursor is closed also when it had no row.
        if (query != null) query.close();
        return hashSet;
    }
}
