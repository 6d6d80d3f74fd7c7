/*
 * Grid of videos limited to one MediaStore bucket display name, or of all videos when the name
 * equals the localized "All" label. newInstance stores the name in the arguments, and onCreate
 * reads it back before the parent class runs its own setup.
 */
package app.lanvator.videoplayer.fragment;

import android.content.CursorLoader;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;

import app.lanvator.videoplayer.R;

public final class BucketVideosFragment extends VideoGridFragment {
    private String bucketName;

    private String allLabel;

    public static BucketVideosFragment newInstance(String bucketName) {
        Bundle args = new Bundle();
        args.putString("EXTRA_ID", bucketName);

        BucketVideosFragment fragment = new BucketVideosFragment();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    protected final Loader<Cursor> createCursorLoader() {
        String selection = null;
        String[] selectionArgs = null;

        // defines `selection` and `selectionArgs` to filter by bucket
        if (!allLabel.equals(bucketName)) {
            // Matches on the display name, so folders with the same name in different locations
            // all match; the name is bound as a selection argument rather than concatenated into
            // the SQL.
            selection = MediaStore.Video.Media.BUCKET_DISPLAY_NAME + " = ?";
            selectionArgs = new String[]{bucketName};
        }

        return new CursorLoader(getActivity(), MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null,
                selection, selectionArgs, null);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // Both fields are set before super.onCreate, because createCursorLoader later calls
        // allLabel.equals, which needs allLabel to be non-null when the loader is created.
        bucketName = getArguments().getString("EXTRA_ID");
        allLabel = getString(R.string.all);

        super.onCreate(savedInstanceState);
    }

}
