/*
 * Lists every row of the badge table, binding each row's name, unlock status and description into
 * a row layout. Rows whose status is not "Y" are faded and disabled. Tapping an enabled row reads
 * that row's name from the same cursor and sends a plain-text message naming the badge to any app
 * that handles ACTION_SEND. The adapter and the click listener share one cursor, so both see the
 * same row order.
 */
package in.ac.prilerio.sadhakdainandini.menu;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import in.ac.prilerio.sadhakdainandini.DataBaseHelper;
import in.ac.prilerio.sadhakdainandini.R;

import java.sql.SQLException;

public class Badges extends Activity {

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.badges);

		// retrieve badges from database
		DataBaseHelper dbHelper = new DataBaseHelper(this);
		// A failure to open is only printed, and the readable database is still requested below.
		try {
			dbHelper.openDataBase();
		} catch (SQLException sqle) {
			sqle.printStackTrace();
		}
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		String sqlall = "SELECT * from badge";
		final Cursor cursorGetAll = db.rawQuery(sqlall, null);
		// closed with the screen, and queried again when it comes back
		startManagingCursor(cursorGetAll);

		// The two arrays are paired by index: each column's value is shown in the view at the same
		// position.
		String[] columns = new String[] { "name", "unlock_status", "description" };
		int[] viewIds = new int[] { R.id.badgeName, R.id.badgeStatus, R.id.badgeDescription };
		ListView listView = (ListView) findViewById(R.id.badgeList);

		SimpleCursorAdapter adapter = new SimpleCursorAdapter(getBaseContext(), R.layout.badge_list_style, cursorGetAll,
				columns, viewIds, 0) {
			public View getView(int position, View convertView, ViewGroup parent) {
				View view = super.getView(position, convertView, parent);
				TextView status = (TextView) view.findViewById(R.id.badgeStatus);
				// The status text holds the bound unlock_status value, so only "Y" counts as
				// unlocked; any other value gives a disabled row at 30% opacity.
				if (status.getText().equals("Y")) {
					view.setEnabled(true);
					view.setAlpha(1f);
				} else {
					view.setEnabled(false);
					view.setAlpha(0.3f);
				}
				return view;
			}
		};
		listView.setAdapter(adapter);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Taps on disabled (locked) rows are ignored. The list position can be used as the
				// cursor row because the adapter maps rows one to one.
				if (view.isEnabled()) {
					cursorGetAll.moveToPosition(position);
					String badgeName = cursorGetAll.getString(cursorGetAll.getColumnIndex("name"));
					Intent sendIntent = new Intent();
					sendIntent.setAction(Intent.ACTION_SEND);
					sendIntent.putExtra(Intent.EXTRA_TEXT, 
							"I just earned : "+badgeName+" badge on Sadhak Dainandini (A daily routine analysis tool). "
							+ "Google Play store link : https://play.google.com/store/apps/details?id=in.ac.prilerio.sadhakdainandini&hl=en");
					sendIntent.setType("text/plain");
					startActivity(sendIntent);
				}
			}
		});
	}

	public void closeThis(View view) {
		finish();
	}

}
