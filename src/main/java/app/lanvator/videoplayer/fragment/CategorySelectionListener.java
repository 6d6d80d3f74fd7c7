/*
 * Spinner listener for CategoryFragment: each chosen name replaces the main-layout fragment with a
 * BucketVideosFragment for that name, and the position is saved so the spinner can restore it.
 */
package app.lanvator.videoplayer.fragment;

import android.view.View;
import android.widget.AdapterView;

import app.lanvator.videoplayer.util.FormatUtils;

final class CategorySelectionListener implements AdapterView.OnItemSelectedListener {
    final CategoryFragment fragment;

    CategorySelectionListener(CategoryFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // The adapter items are the menu strings, including the "All" label at index 0.
        String category = (String) parent.getItemAtPosition(position);

        fragment.showFragment(BucketVideosFragment.newInstance(category));
        FormatUtils.putActivityInt(fragment.getActivity(), "SPINNER_POSITION_CATEGORIES", position);
    }

    @Override
    public final void onNothingSelected(AdapterView<?> parent) {

    }
}
