package app.lanvator.videoplayer;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * The lint warning is suppressed because the title is set through a field, not arguments.
 */
@SuppressLint("ValidFragment")
public final class CardFragment extends Fragment {

    private  String title;

    public static CardFragment newInstance(String title) {
        CardFragment f = new CardFragment();
        // The title is not stored in a Bundle, so a fragment the system recreates has a null
        // title.
        f.title = title;
        return f;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // With a null parent, the root layout params from the XML are not applied.
        View v = inflater.inflate(R.layout.gift_fr_simple_card, null);
        TextView t = (TextView) v.findViewById(R.id.card_title_tv);

        t.setText(title);

        return v;
    }
}
