/*
 * Shows the settings from the preferences XML and attaches two listeners. A new graph style also
 * writes the chosen entry's index under its own key. The reset entry asks first, then rebuilds the
 * database through DataBaseHelper and reports the outcome in a toast.
 */
package in.ac.prilerio.sadhakdainandini.menu;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.widget.Toast;

import in.ac.prilerio.sadhakdainandini.DataBaseHelper;
import in.ac.prilerio.sadhakdainandini.R;

import java.io.IOException;

/**
 * Account & settings: the account opens the registration screen, the graph style is kept as
 * graphStyle and as graphStyleInt (0 line, 1 scatter, 2 bar) for the graph screens, and reset
 * gives back the shipped database.
 */
public class Preferences extends PreferenceActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preferences);

        findPreference("graphStyle").setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                // findIndexOfValue gives the value's position among the entry values, so the third
                // entry stores 2; a value not in the list gives -1, which is stored as it is.
                int graphStyleInt = ((ListPreference) preference).findIndexOfValue((String) newValue);
                PreferenceManager.getDefaultSharedPreferences(Preferences.this).edit()
                        .putInt("graphStyleInt", graphStyleInt).apply();
                // Returning true lets the preference save graphStyle itself as well.
                return true;
            }
        });

        findPreference("reset").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                // "No" closes the dialog with no action; the database is touched only from "Yes".
                new AlertDialog.Builder(Preferences.this)
                        .setTitle("Reset Application")
                        .setMessage("All your own rules and assessments will be deleted. Do you want to reset?")
                        .setNegativeButton("No", null)
                        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                reset();
                            }
                        })
                        .show();
                return true;
            }
        });
    }

    private void reset() {
        try {
            // The script runs in one transaction, so a failing statement rolls all of it back; the
            // IOException caught below comes from reading the script asset.
            new DataBaseHelper(this).resetDataBase();
            Toast.makeText(this, "Application reset successfully", Toast.LENGTH_SHORT).show();
        } catch (IOException e) {
            Toast.makeText(this, "Reset failed: " + e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }
}
