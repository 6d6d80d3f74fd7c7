/*
 * Spinner listener for SortFragment: the chosen position becomes the sort order of a new
 * SortedVideosFragment placed in the main layout, and it is saved so SortFragment can restore it.
 */
package app.lanvator.videoplayer.fragment;

import android.view.View;
import android.widget.AdapterView;

import app.lanvator.videoplayer.util.FormatUtils;

final class SortSelectionListener implements AdapterView.OnItemSelectedListener {
    final SortFragment fragment;

    SortSelectionListener(SortFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // There is no mapping from label to order here: position n means case n in
        // SortedVideosFragment.
        fragment.showFragment(SortedVideosFragment.newInstance(position));

        FormatUtils.putActivityInt(fragment.getActivity(), "SPINNER_POSITION_SORT", position);
    }

    @Override
    public final void onNothingSelected(AdapterView<?> parent) {

    }
}
