package in.ac.prilerio.sadhakdainandini;

import android.content.Context;
import android.widget.ArrayAdapter;

/**
 * Spinner adapter that shows each Marking's name.
 */
public class MarkingAdapter extends ArrayAdapter<Marking> {

    public MarkingAdapter(Context context, int resource, Marking[] objects) {
        super(context, resource, objects);
    }
}
