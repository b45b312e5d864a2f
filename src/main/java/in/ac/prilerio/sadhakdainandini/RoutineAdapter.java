/*
 * An ArrayAdapter that draws each Rules item as a row holding the rule name and a five-choice
 * marking spinner. When the user picks a marking, the choice is written into the static hashMap
 * entry for that rule's id. Tapping a row opens a dialog with the rule's description. Every rule
 * shown must already have its id as a key in hashMap, because getView reads the saved position
 * from that entry.
 */
package in.ac.prilerio.sadhakdainandini;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class RoutineAdapter extends ArrayAdapter {

    /**
     * Items are kept in a second list next to the superclass storage, and getCount and getItem
     * read only this list.
     */
    List list = new ArrayList();
    // Rules keyed by rule id; keeps the marking chosen for each rule
    static HashMap<Integer, Rules> hashMap = new HashMap<Integer, Rules>();


    public RoutineAdapter(Context context, int resource) {
        super(context, resource);
    }

    @Override
    public void add(Object object) {
        super.add(object);
        list.add(object);
    }


    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public View getView(final int pos, View convertView, ViewGroup parent) {


        View row = convertView;
        DataHandler handler;
        // A row is inflated and its views looked up only when no recycled row is passed in. A
        // reused row gets its views back from the DataHandler in its tag.
        if(row==null){
            LayoutInflater inflater = (LayoutInflater) this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            row = inflater.inflate(R.layout.routine_list_style,parent,false);
            handler = new DataHandler();
            handler.ruleName = (TextView) row.findViewById(R.id.ruleNames);
            handler.marking = (Spinner) row.findViewById(R.id.markingSpinner);
            row.setTag(handler);
        }else {
            handler = (DataHandler)row.getTag();
        }

        Rules rules = (Rules)this.getItem(pos);

        // The index in the array equals the marking id, so a spinner position maps straight to an
        // id. For example, position 3 is "Partially Followed" worth 0.50 points. Position 0 is the
        // unassessed prompt and carries 0 points, the same as "Forgot".
        final Marking[] markings = {
                new Marking(0,"Today's Assessment", 0.00),
                new Marking(1,"Followed", 1.00),
                new Marking(2,"Not Followed", -1.00),
                new Marking(3,"Partially Followed", 0.50),
                new Marking(4,"Forgot", 0.00)
        };

        final MarkingAdapter markingAdapter = new MarkingAdapter(this.getContext(),android.R.layout.simple_spinner_item,markings);







        handler.ruleName.setText(rules.getRuleName());
        handler.marking.setAdapter(markingAdapter);
        // Setting the saved position for this rule makes a recycled row show this rule's choice
        // and not the one left by the row's previous rule.
        handler.marking.setSelection(hashMap.get(((Rules)list.get(pos)).getRuleId()).getSelectedPosition());

        // The dialog's positive button has an empty handler, so pressing it only closes the
        // dialog.
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                AlertDialog.Builder builder = new AlertDialog.Builder(v.getRootView().getContext());
                builder
                        .setTitle("Help")
                        .setMessage(((Rules)list.get(pos)).getRuleDescription())
                        .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        })
                .setIcon(android.R.drawable.ic_dialog_alert)
                .show();
            }
        });




        final Spinner markingSpinner = (Spinner)row.findViewById(R.id.markingSpinner);

        // The listener uses the pos captured for this row. A pick stores position, id and points
        // together, so choosing "Not Followed" stores 2, 2 and -1.00.
        markingSpinner.setOnItemSelectedListener(new MarkingSpinnerListener(pos){

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                hashMap.get(((Rules)list.get(pos)).getRuleId()).setSelectedPosition(position);
                hashMap.get(((Rules)list.get(pos)).getRuleId()).setMarkingId(((Marking)(markingSpinner.getSelectedItem())).getId());
                hashMap.get(((Rules)list.get(pos)).getRuleId()).setPoints(((Marking)(markingSpinner.getSelectedItem())).getPoints());
            }
        });

        return row;
    }

    /**
     * The base listener has empty callbacks and keeps the row position it was created with. The
     * subclass in getView overrides onItemSelected.
     */
    public class MarkingSpinnerListener implements AdapterView.OnItemSelectedListener{

        public int mSpinnerPosition;

        public MarkingSpinnerListener(int spinnerPosition){
            this.mSpinnerPosition = spinnerPosition;
        }

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    }

    /**
     * This holder is kept in each row's tag so that recycled rows skip findViewById.
     */
    static class DataHandler{
        TextView ruleName;
        Spinner marking;
    }
}
