/*
 * Lists niyam rows joined to their weight names, shows totals for all, active and inactive rules,
 * and switches the list between those three sets. onCreate runs three queries once and keeps their
 * cursors in fields. The display methods only swap which cursor the list's adapter uses, and
 * onDestroy closes all three. Tapping a row passes its _id to EditRules, and the add button opens
 * AddNiyam; both return here with CloseShowAllNiyam set, which makes this screen restart so the
 * queries run again.
 */
package in.ac.prilerio.sadhakdainandini.niyam;

import android.app.ListActivity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.view.View;
import android.view.animation.LayoutAnimationController;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import in.ac.prilerio.sadhakdainandini.DataBaseHelper;
import in.ac.prilerio.sadhakdainandini.R;

import java.sql.SQLException;

public class ShowAllNiyam extends ListActivity {

    /**
     * Replaced on every filter switch; the click listeners read the current adapter, so a tapped
     * position maps to a row of the list now on screen.
     */
    private SimpleCursorAdapter dataAdapter;

    private String selectRuleforEdit = "";

    Cursor cursorGetActive, cursorGetDeActive, cursorGetAll;
    DataBaseHelper dbHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.show_all_niyam);

        final FloatingActionButton addFab = (FloatingActionButton) findViewById(R.id.addNew);
        addFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ShowAllNiyam.this, AddNiyam.class);
                startActivity(intent);
            }
        });

        // finish() does not end onCreate, so the queries below still run on this instance before
        // it is destroyed, and the new instance, started without the extra, loads fresh data.
        if(getIntent().getBooleanExtra("CloseShowAllNiyam", false)){
            ShowAllNiyam.this.finish();
            Intent restart = new Intent(this, ShowAllNiyam.class);
            startActivity(restart);
        }

        dbHelper = new DataBaseHelper(this);

        try {
            dbHelper.openDataBase();
        } catch (SQLException sqle) {
            sqle.printStackTrace();
        }

        TextView totalNiyamCount = (TextView) findViewById(R.id.totalNiyamCount);
        TextView totalActiveNiyamCount = (TextView) findViewById(R.id.totalActiveNiyamCount);
        TextView totalDeactiveNiyamCount = (TextView) findViewById(R.id.totalDeactiveNiyamCount);
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        // The inner join leaves out any rule whose wt_id has no weight row, so the totals count
        // only joined rows. w.name is aliased priority so it does not clash with n.name, and _id
        // is selected because SimpleCursorAdapter needs that column.
        String sqlall = "SELECT n._id,n.name, description,active,w.name priority from niyam n, weight w where n.wt_id = w._id";
        String sqlactive = "SELECT n._id,n.name, description,active,w.name priority from niyam n, weight w where n.wt_id = w._id and active = 'Y'";
        String sqldeactive = "SELECT n._id,n.name, description,active,w.name priority from niyam n, weight w where n.wt_id = w._id and active = 'N'";
        cursorGetAll = db.rawQuery(sqlall, null);
        cursorGetActive = db.rawQuery(sqlactive, null);
        cursorGetDeActive = db.rawQuery(sqldeactive, null);

        // Totals reflect the cursors as queried in this onCreate and are not refreshed until the
        // activity is recreated.
        totalNiyamCount.setText("" + cursorGetAll.getCount());
        totalActiveNiyamCount.setText("" + cursorGetActive.getCount());
        totalDeactiveNiyamCount.setText("" + cursorGetDeActive.getCount());
        displayAllRules();
    }

    private void displayAllRules() {
        String[] columns = new String[]{
                "_id",
                "name",
                "description",
                "active",
                "priority"
        };

        // Flags 0 registers no content observer, so edits made on other screens do not update this
        // list by themselves. Columns map in order to the five view ids; for example, "priority"
        // fills R.id.priority.
        dataAdapter = new SimpleCursorAdapter(
                getBaseContext(),R.layout.show_all_niyam_list_style,cursorGetAll,columns,new int[] {R.id.questionNo, R.id.questions,R.id.descriptionText, R.id.active, R.id.priority}, 0);

        ListView listView = (ListView) findViewById(android.R.id.list);
        LayoutAnimationController mLinearLayoutAnimationController
                = listView.getLayoutAnimation();
        // Setting the list's own animation back and starting it replays the layout animation each
        // time the list is switched.
        listView.setLayoutAnimation(mLinearLayoutAnimationController);
        listView.startLayoutAnimation();
        listView.setAdapter(dataAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // For a cursor adapter, getItemId returns the row's _id, which is turned into the
                // string that EditRules reads as ruleID.
                selectRuleforEdit =dataAdapter.getItemId(position)+"";
                EditRule();
            }
        });
    }

    private void showActiveNiyamsOnly(){
        String[] columns = new String[]{
                "_id",
                "name",
                "description",
                "active",
                "priority"
        };

        dataAdapter = new SimpleCursorAdapter(
                getBaseContext(),R.layout.show_all_niyam_list_style,cursorGetActive,columns,new int[] {R.id.questionNo, R.id.questions,R.id.descriptionText, R.id.active, R.id.priority}, 0);

        ListView listView = (ListView) findViewById(android.R.id.list);
        LayoutAnimationController mLinearLayoutAnimationController
                = listView.getLayoutAnimation();
        listView.setLayoutAnimation(mLinearLayoutAnimationController);
        listView.startLayoutAnimation();
        listView.setAdapter(dataAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectRuleforEdit =dataAdapter.getItemId(position)+"";
                EditRule();
            }
        });
    }

    private void showDeactiveNiyamsOnly(){
        String[] columns = new String[]{
                "_id",
                "name",
                "description",
                "active",
                "priority"
        };

        dataAdapter = new SimpleCursorAdapter(
                getBaseContext(),R.layout.show_all_niyam_list_style,cursorGetDeActive,columns,new int[] {R.id.questionNo, R.id.questions,R.id.descriptionText, R.id.active, R.id.priority}, 0);
        ListView listView = (ListView) findViewById(android.R.id.list);
        listView.setAdapter(dataAdapter);
        LayoutAnimationController mLinearLayoutAnimationController
                = listView.getLayoutAnimation();
        listView.setLayoutAnimation(mLinearLayoutAnimationController);

        listView.startLayoutAnimation();

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectRuleforEdit =dataAdapter.getItemId(position)+"";
                EditRule();
            }
        });
    }

    /**
     * Sends the id stored by the most recent tap.
     */
    public void EditRule() {
        Intent intent = new Intent(ShowAllNiyam.this, EditRules.class);
        intent.putExtra("ruleID", selectRuleforEdit);
        startActivity(intent);
    }

    /**
     * Takes a View so it can serve as a click handler; it only switches the list to active rules.
     */
    public void showActiveNiyam(View view){
        showActiveNiyamsOnly();
    }

    public void showDeactiveNiyam(View view){
        showDeactiveNiyamsOnly();
    }

    public void displayAllRules(View view){
        displayAllRules();
    }

    @Override
    protected void onDestroy() {
        // Closes the three cursors from onCreate, then the helper.
        cursorGetAll.close();
        cursorGetActive.close();
        cursorGetDeActive.close();
        dbHelper.close();
        super.onDestroy();
    }

    public void closeThis(View view){
        finish();
    }

}
