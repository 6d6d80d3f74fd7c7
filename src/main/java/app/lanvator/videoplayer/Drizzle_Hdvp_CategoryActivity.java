/*
 * Shows the videos of one folder: it reads a Track from the intent, shows its title as the header
 * and passes that title to a BucketVideosFragment placed in mainLayout.
 */
package app.lanvator.videoplayer;

import android.os.Bundle;
import android.widget.TextView;

import app.lanvator.videoplayer.Model.Track;
import app.lanvator.videoplayer.fragment.BucketVideosFragment;

/**
 * Lists the videos of one folder; EXTRA_TRACK's title is the folder's name.
 */
public class Drizzle_Hdvp_CategoryActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.larvel_activity_category);

        // Callers must supply EXTRA_TRACK; only its title is used, both for the header and as the
        // folder to list.
        Track track = getIntent().getParcelableExtra("EXTRA_TRACK");
        ((TextView) findViewById(R.id.title)).setText(track.title);
        // On recreation the fragment manager restores the fragment itself, so the transaction runs
        // only on first creation.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.mainLayout, BucketVideosFragment.newInstance(track.title)).commit();
        }
    }
}
