/*
 * Collects the folder (bucket) names of all videos in the shared media store on a loader's
 * background thread. The HashSet drops repeated names, so each bucket appears once, in no set
 * order.
 */
package app.lanvator.videoplayer.bucket;

import android.content.AsyncTaskLoader;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import java.util.HashSet;

final public class BucketLoader extends AsyncTaskLoader<HashSet<String>> {
    /**
     * Used only to reach the content resolver. It is kept apart from the context handed to the
     * loader itself.
     */
    final Context resolverContext;

    public BucketLoader(Context context, Context resolverContext) {
        super(context);
        this.resolverContext = resolverContext;
    }

    @Override
    public final HashSet<String> loadInBackground() {
        HashSet<String> buckets = new HashSet<>();
        String[] projection = {"bucket_display_name", "_data"};
        Cursor cursor = this.resolverContext.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection, null, null, null);
        // A null cursor or one with no rows leaves the set empty rather than failing.
        if (cursor != null && cursor.moveToFirst()) {
            do {
                buckets.add(cursor.getString(cursor.getColumnIndex("bucket_display_name")));
            } while (cursor.moveToNext());
        }
        // The cursor is closed also when it had no row.
        if (cursor != null) cursor.close();
        return buckets;
    }
}
