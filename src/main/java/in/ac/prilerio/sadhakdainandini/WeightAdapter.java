package in.ac.prilerio.sadhakdainandini;

import android.content.Context;
import android.widget.ArrayAdapter;

/**
 * Spinner adapter that shows each Weight's name.
 */
public class WeightAdapter extends ArrayAdapter<Weight> {

    public WeightAdapter(Context context, int resource, Weight[] objects) {
        super(context, resource, objects);
    }
}
