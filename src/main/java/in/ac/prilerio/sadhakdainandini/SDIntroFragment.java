/*
 * Builds one tutorial slide: newInstance packs title, description and a colour resource id into
 * the fragment's arguments, and onCreateView reads them back to fill the inflated layout. Keeping
 * the values in the arguments lets the platform recreate the fragment with the same values.
 */
package in.ac.prilerio.sadhakdainandini;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * One slide of the tutorial: a title and a description on a coloured background.
 */
public class SDIntroFragment extends Fragment {

    private static final String ARG_TITLE = "title";
    private static final String ARG_DESCRIPTION = "description";
    private static final String ARG_COLOR = "color";

    public static SDIntroFragment newInstance(String title, String description, int colorResource) {
        SDIntroFragment fragment = new SDIntroFragment();
        Bundle args = new Bundle();
        args.putString(ARG_TITLE, title);
        args.putString(ARG_DESCRIPTION, description);
        args.putInt(ARG_COLOR, colorResource);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.intro_slide, container, false);
        // getArguments is null for a fragment not made by newInstance, and the lines below would
        // then throw.
        Bundle args = getArguments();
        ((TextView) view.findViewById(R.id.introTitle)).setText(args.getString(ARG_TITLE));
        ((TextView) view.findViewById(R.id.introDescription)).setText(args.getString(ARG_DESCRIPTION));
        // The stored int is a colour resource id, so it is resolved through the context to the
        // colour value itself.
        view.setBackgroundColor(ContextCompat.getColor(getContext(), args.getInt(ARG_COLOR)));
        return view;
    }
}
