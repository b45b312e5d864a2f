package in.ac.prilerio.sadhakdainandini;

import android.content.Context;
import android.widget.ArrayAdapter;

/**
 * Spinner adapter that shows each NiyamNPType's name.
 */
public class NiyamNPAdapter extends ArrayAdapter<NiyamNPType> {

    public NiyamNPAdapter(Context context, int resource, NiyamNPType[] objects) {
        super(context, resource, objects);
    }
}
