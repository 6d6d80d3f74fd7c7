/*
 * Sort screen: a spinner offers the entries of R.array.entries_sort, and choosing entry n shows a
 * SortedVideosFragment with order n through SortSelectionListener. It uses the same layout and
 * interstitial setup as CategoryFragment, but builds the spinner directly in onCreateView rather
 * than waiting for a loader. The last choice is restored from SPINNER_POSITION_SORT.
 */
package app.lanvator.videoplayer.fragment;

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
import app.lanvator.videoplayer.util.FormatUtils;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public final class SortFragment extends BaseVideoFragment {
    private static final int loaderId = "MainCategories".hashCode();
    private ArrayAdapter<String> sortAdapter;
    private Spinner sortSpinner;
    private ImageView sortIcon;
    private InterstitialAd interstitialAd;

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
                    // Shows the interstitial as soon as a load this listener sees completes.
                    interstitialAd.show();
                }
            });
            loadAdRequest();
        }

        sortSpinner = view.findViewById(R.id.spinner);
        // The order of this array must match the case numbers in
        // SortedVideosFragment.createCursorLoader, since the spinner position is passed on as the
        // sort order.
        String[] menu = getResources().getStringArray(R.array.entries_sort);
        sortIcon = view.findViewById(R.id.img1);


        sortAdapter = new IconSpinnerAdapter(
                getActivity(), menu, IconSpinnerAdapter.MenuType.SORT, 0);
        sortAdapter.setDropDownViewResource(R.layout.larvel_simple_spinner_dropdown_item);
        sortSpinner.setAdapter(sortAdapter);

        // set the selection listener
        sortSpinner.setOnItemSelectedListener(new SortSelectionListener(this));


        // A saved position past the end falls back to 0, e.g. 9 with eight entries; the selection
        // then reaches the listener, which installs the matching sorted list.
        int p = FormatUtils.getActivityInt(getActivity(), "SPINNER_POSITION_SORT");
        if (p < sortAdapter.getCount()) {
            sortSpinner.setSelection(p);
        } else {
            sortSpinner.setSelection(0);
        }

        return view;
    }
}
