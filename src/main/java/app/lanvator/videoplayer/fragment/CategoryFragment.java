/*
 * Category screen: a spinner lists an "All" entry followed by each bucket name delivered by a
 * BucketLoader, and a chosen entry is shown as a BucketVideosFragment through
 * CategorySelectionListener. onCreateView inflates the spinner layout, sets up an interstitial ad
 * when AppConfig.adsEnabled is true, and starts the activity-level loader; that loader's callbacks
 * build the adapter. The last chosen position is kept under SPINNER_POSITION_CATEGORIES and
 * restored when the list arrives.
 */
package app.lanvator.videoplayer.fragment;

import android.app.LoaderManager;
import android.content.Context;
import android.content.Loader;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.Spinner;

import app.lanvator.videoplayer.AppConfig;
import app.lanvator.videoplayer.R;
import app.lanvator.videoplayer.adapter.IconSpinnerAdapter;
import app.lanvator.videoplayer.bucket.BucketLoader;
import app.lanvator.videoplayer.util.FormatUtils;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;
import java.util.HashSet;

public final class CategoryFragment extends BaseVideoFragment {
    /**
     * Fixed id hashed from a constant string, so every CategoryFragment instance reconnects to the
     * same loader in the activity's LoaderManager.
     */
    private static final int loaderId = "MainCategories".hashCode();
    ImageView folderIcon;
    private ArrayAdapter<String> categoryAdapter;
    private Spinner categorySpinner;
    /**
     * Starts at FOLDER, so onCreateView shows the folder icon; nothing in this class changes the
     * value.
     */
    private int viewMode = IconSpinnerAdapter.Mode.FOLDER;
    /**
     * Saves the categories list
     */
    private HashSet<String> categories = new HashSet<>();
    private InterstitialAd interstitialAd;
    /**
     * Callbacks of the categories loader
     */
    private LoaderManager.LoaderCallbacks<HashSet<String>> categoriesCallbacks =
            new LoaderManager.LoaderCallbacks<HashSet<String>>() {

                @Override
                public final Loader<HashSet<String>> onCreateLoader(int id, Bundle args) {
                    // Both constructor arguments are the application context, which outlives the
                    // fragment and activity that the loader may survive.
                    Context context = getActivity().getApplicationContext();
                    return new BucketLoader(context, context);
                }

                @Override
                public final void onLoadFinished(Loader<HashSet<String>> loader,
                                                 HashSet<String> data) {
                    // The loader lives in the activity, so it can deliver after this fragment
                    // was replaced; a detached fragment has no activity and shows nothing.
                    if (data != null && getActivity() != null) {
                        categories = data;

                        // The entries after "All" follow the HashSet's iteration order, not
                        // alphabetical order.
                        ArrayList<String> menu = new ArrayList<>();


                        // add the 'ALL' option
                        menu.add(getString(R.string.all));

                        // add the categories
                        for (String item : data) {
                            menu.add(item);

                        }
                        // Index 0 is always the "All" label, which BucketVideosFragment treats as
                        // no filter.
                        categoryAdapter = new IconSpinnerAdapter(
                                getActivity(), menu.toArray(new String[]{}),
                                IconSpinnerAdapter.MenuType.CATEGORIES, IconSpinnerAdapter.Mode.FOLDER);
                        categoryAdapter.setDropDownViewResource(R.layout.larvel_simple_spinner_dropdown_item);
                        categorySpinner.setAdapter(categoryAdapter);

                        // set the selection listener
                        categorySpinner.setOnItemSelectedListener(new CategorySelectionListener(CategoryFragment.this));
                        // The saved index is kept only if it fits the new menu; e.g. 5 with a
                        // five-entry menu is out of range and falls back to 0.
                        int p = FormatUtils.getActivityInt(getActivity(), "SPINNER_POSITION_CATEGORIES");
                        if (p < categoryAdapter.getCount()) {
                            // Selecting through the listener attached above leads
                            // CategorySelectionListener to replace the main-layout fragment with
                            // that category's videos.
                            categorySpinner.setSelection(p);
                        } else {
                            categorySpinner.setSelection(0);
                        }

                    }

                }

                @Override
                public final void onLoaderReset(Loader<HashSet<String>> loader) {

                }
            };

    /**
     * Builds a fresh request on each call and loads it into interstitialAd, so the ad unit id must
     * be set before the first call.
     */
    private void loadAdRequest() {
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("SEE_YOUR_LOGCAT_TO_GET_YOUR_DEVICE_ID")
                .build();
        interstitialAd.loadAd(adRequest);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container,
                                   Bundle savedInstanceState) {
        // get views
        View view = inflater.inflate(R.layout.larvel_fragment_videos_and_categories, container,
                false);
        // Created even when ads are disabled; only the enabled branch sets the unit id and
        // listener and issues loads.
        interstitialAd = new InterstitialAd(getContext());
        if (AppConfig.adsEnabled) {
            interstitialAd.setAdUnitId(getString(R.string.admob_interstitial));
            // Create ad request.
            loadAdRequest();

            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {

                }

                @Override
                public void onAdLoaded() {
                    // Shows the interstitial as soon as any load that this listener sees
                    // completes.
                    interstitialAd.show();
                }
            });
            loadAdRequest();
        }

        categorySpinner = view.findViewById(R.id.spinner);
        folderIcon = view.findViewById(R.id.img1);
        if (viewMode == IconSpinnerAdapter.Mode.FOLDER) {
            folderIcon.setVisibility(View.VISIBLE);
            folderIcon.setImageResource(R.drawable.icon_folder);

        }
        // Uses the activity's LoaderManager rather than the fragment's, so the loader outlives
        // this view; forceLoad makes a reused loader fetch the buckets again instead of only
        // keeping an earlier result.
        LoaderManager lm = getActivity().getLoaderManager();

        lm.initLoader(loaderId, savedInstanceState, categoriesCallbacks).forceLoad();
        return view;
    }
}
