/*
 * Lets the user pick a daily reminder time with a 12-hour time picker, saves it to the default
 * shared preferences, starts AlarmService, then closes. The button shows the stored time, while
 * the picker opens at the current time read in onCreate. Picking a time updates the display, saves
 * the time, starts the service and finishes the screen, in that order.
 */
package in.ac.prilerio.sadhakdainandini.menu;

import android.app.Activity;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.TimePicker;
import android.widget.Toast;

import in.ac.prilerio.sadhakdainandini.AlarmService;
import in.ac.prilerio.sadhakdainandini.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class Reminder extends Activity {

	private int pHour;
	private int pMinute;
	/**
	 * Id passed to showDialog, for which onCreateDialog builds the time picker.
	 */
	static final int TIME_DIALOG_ID = 0;
	private Button selectedTime;

	private void updateDisplay() {
		SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);
		// Unset values default to 0:00, which is displayed as "12:00 AM".
		int showHour = sharedPrefs.getInt("notificationHour", 0);
		int showMinut = sharedPrefs.getInt("notificationMinute", 0);
		String time = showHour + ":" + showMinut;
		try {
			// Example: stored 14 and 5 give "14:5", which parses as 14:05 and is shown as "02:05
			// PM".
			SimpleDateFormat sdf = new SimpleDateFormat("H:mm");
			Date dateObj = sdf.parse(time);
			selectedTime.setText(new SimpleDateFormat("hh:mm aa").format(dateObj));
		} catch (final ParseException e) {
			e.printStackTrace();
		}
	}

	private TimePickerDialog.OnTimeSetListener mTimeSetListener = new TimePickerDialog.OnTimeSetListener() {

		public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
			pHour = hourOfDay;
			pMinute = minute;
			updateDisplay();
			saveTime();
		}
	};

	private void saveTime() {

		SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);
		SharedPreferences.Editor editor = sharedPrefs.edit();
		editor.putInt("notificationHour", pHour);
		editor.putInt("notificationMinute", pMinute);
		editor.putInt("numberOfLaunchess", 20);
		editor.apply();
		
		// apply() updates the in-memory preferences at once, so any code that reads them after
		// this point sees the new time.
		Intent i = new Intent(this, AlarmService.class);
		startService(i);
		Toast.makeText(this, "Reminder time set to " + pHour + ":" + pMinute, Toast.LENGTH_SHORT).show();
		
		finish();
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.assessment_reminder);
		selectedTime = (Button) findViewById(R.id.selectedTime);
		selectedTime.setOnClickListener( new View.OnClickListener() {
			public void onClick(View v) {
				showDialog(TIME_DIALOG_ID);
			}
		});

		// get the current time
		final Calendar cal = Calendar.getInstance();
		pHour = cal.get(Calendar.HOUR_OF_DAY);
		pMinute = cal.get(Calendar.MINUTE);
		updateDisplay();
	}

	protected Dialog onCreateDialog(int id) {
		Dialog dialog;
		switch (id) {
		case TIME_DIALOG_ID:
			// The last argument, false, selects 12-hour mode. The dialog starts at pHour and
			// pMinute.
			dialog = new TimePickerDialog(this, mTimeSetListener, pHour, pMinute, false);
			break;
		default:
			dialog = null;
		}
		return dialog;
	}
	
	public void closeThis(View view) {
		finish();
	}
}
