/*
 * Fragment that shows one title in an inflated card layout. newInstance stores the title in the
 * argument bundle, onCreate reads it back into the field, and onCreateView writes it into the
 * card's title view.
 */
package app.lanvator.videoplayer;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * A card with a title; the title is kept in the arguments, so a recreated fragment keeps it.
 */
@SuppressLint("ValidFragment")
public final class CardFragment extends Fragment {

    private  String title;

    public static CardFragment newInstance(String title) {
        CardFragment f = new CardFragment();
        Bundle args = new Bundle();
        args.putString("title", title);
        f.setArguments(args);
        return f;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needs the bundle set by newInstance; a fragment built through the bare constructor has
        // null arguments and fails here.
        title = getArguments().getString("title");
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.gift_fr_simple_card, null);
        TextView t = v.findViewById(R.id.card_title_tv);

        // Runs after onCreate, so the field already holds the title.
        t.setText(title);

        return v;
    }
}
