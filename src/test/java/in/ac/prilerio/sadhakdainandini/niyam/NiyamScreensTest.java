/*
 * Tests the rule screens: ShowAllNiyam's counts, filters and navigation, AddNiyam's checks,
 * insert, badge and 20-rule limit, and EditRules' locked fields, updates and keep-one-active
 * check. Rules are written directly through db (ownRules adds user rules with def_id 2) and read
 * back through query. Form handlers are called directly with a null View, and the latest dialog is
 * answered through answer, which idles the looper afterwards.
 */
package in.ac.prilerio.sadhakdainandini.niyam;

import static in.ac.prilerio.sadhakdainandini.AppTestSupport.db;
import static in.ac.prilerio.sadhakdainandini.AppTestSupport.notificationTitles;
import static in.ac.prilerio.sadhakdainandini.AppTestSupport.query;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import in.ac.prilerio.sadhakdainandini.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class NiyamScreensTest {

    /**
     * The intent may be null, in which case the activity is built with a default one.
     */
    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * Assumes an activity was started; with none recorded, getComponent is called on null.
     */
    private static String started(Activity screen) {
        return shadowOf(screen).getNextStartedActivity().getComponent().getClassName();
    }

    private static void ownRules(int count) {
        for (int i = 1; i <= count; i++) {
            // The name is bound as an argument, and calling this twice repeats the names from "Own
            // rule 1".
            db().execSQL("insert into niyam (def_id, np_id, wt_id, name, description, active) values (2, 1, 1, ?, 'own', 'Y')",
                    new Object[]{"Own rule " + i});
        }
    }

    /** Fills the add form and saves it. */
    private static AddNiyam add(String name, String description, int type, int priority) {
        AddNiyam add = open(AddNiyam.class, null);
        ((EditText) add.findViewById(R.id.name)).setText(name);
        ((EditText) add.findViewById(R.id.description)).setText(description);
        ((Spinner) add.findViewById(R.id.npType)).setSelection(type);
        ((Spinner) add.findViewById(R.id.weight)).setSelection(priority);
        // The click handler is invoked directly; a null View works here because the test expects
        // the handler to read only the form fields.
        add.saveNiyam(null);
        return add;
    }

    private static void answer(int button) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void allRulesCountsFiltersAndOpensEditOrAdd() {
        ShowAllNiyam list = open(ShowAllNiyam.class, null);
        assertEquals("15/15/0", text(list, R.id.totalNiyamCount) + "/" + text(list, R.id.totalActiveNiyamCount)
                + "/" + text(list, R.id.totalDeactiveNiyamCount));

        db().execSQL("update niyam set active = 'N' where _id in (2, 5)");
        list = open(ShowAllNiyam.class, null);
        ListView rules = list.getListView();
        // With rules 2 and 5 deactivated, the active filter shows 13 rows and the inactive filter
        // shows 2, in which position 1 is rule 5.
        list.showActiveNiyam(null);
        assertEquals(13, rules.getAdapter().getCount());
        list.showDeactiveNiyam(null);
        assertEquals(2, rules.getAdapter().getCount());
        // The adapter's item id is the rule's _id, which the edit screen receives as the string
        // extra ruleID.
        rules.performItemClick(null, 1, rules.getAdapter().getItemId(1));
        Intent edit = shadowOf(list).getNextStartedActivity();
        assertEquals(EditRules.class.getName(), edit.getComponent().getClassName());
        assertEquals("5", edit.getStringExtra("ruleID"));
        list.displayAllRules(null);
        assertEquals(15, rules.getAdapter().getCount());

        list.findViewById(R.id.addNew).performClick();
        assertEquals(AddNiyam.class.getName(), started(list));
        // Destroying the list screen is expected to close all three of its cursors.
        ShowAllNiyam closed = Robolectric.buildActivity(ShowAllNiyam.class).setup().destroy().get();
        assertTrue(closed.cursorGetAll.isClosed() && closed.cursorGetActive.isClosed() && closed.cursorGetDeActive.isClosed());
    }

    @Test
    public void addingARuleInsertsItAndTheListShowsIt() {
        AddNiyam add = add("Daily walk", "Walk for half an hour", 1, 2);
        answer(DialogInterface.BUTTON_POSITIVE);

        // Spinner positions map straight to ids here: type position 1 becomes np_id 1 and priority
        // position 2 becomes wt_id 2, and the new rule is saved as user-defined (def_id 2) and
        // active.
        assertEquals("2|1|2|Walk for half an hour|Y", query("select def_id || '|' || np_id || '|' || wt_id || '|' || description"
                + " || '|' || active from niyam where name = 'Daily walk'"));
        Intent relaunch = shadowOf(add).getNextStartedActivity();
        assertTrue(relaunch.getBooleanExtra("CloseShowAllNiyam", false));
        // The relaunch intent carries CloseShowAllNiyam, so the list opened with it finishes at
        // once and starts a fresh list that shows 16 rules.
        ShowAllNiyam list = open(ShowAllNiyam.class, relaunch);
        assertTrue(list.isFinishing());
        assertEquals("16", text(open(ShowAllNiyam.class, shadowOf(list).getNextStartedActivity()), R.id.totalNiyamCount));
        assertTrue(notificationTitles().isEmpty());
        // A single user rule does not unlock badge 3.
        assertEquals("N", query("select unlock_status from badge where _id = 3"));
    }

    @Test
    public void addingChecksEachFieldAndTheLimits() {
        // Each case breaks one more field than the case before it, in the order the form is
        // checked: name, description, type position 0, then priority position 0.
        String[][] cases = {
                {"", "d", "1", "1", "Niyam(Rule) Name cannot be blank"},
                {"n", "", "1", "1", "Niyam(Rule) Description cannot be blank"},
                {"n", "d", "0", "1", "Please select Niyam(Rule) type"},
                {"n", "d", "1", "0", "Please select Priority level"},
        };
        for (String[] c : cases) {
            add(c[0], c[1], Integer.parseInt(c[2]), Integer.parseInt(c[3]));
            assertEquals(c[4], ShadowToast.getTextOfLatestToast());
        }
        assertEquals("15", query("select count(*) from niyam"));

        ownRules(2);
        // Two user rules plus this one make three, which unlocks the Rule Maker badge.
        add("Third", "Own rule 3", 2, 1);
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals("[Badge Unlocked: Rule Maker]", notificationTitles().toString());

        // 15 predefined rules, 3 user rules and these 2 make 20, so opening the add screen shows
        // the limit dialog, and its OK closes the screen.
        ownRules(2);
        AddNiyam full = open(AddNiyam.class, null);
        assertEquals("Cannot add any more Rules !\nYou have reached the max limit of 20 Rules",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        answer(DialogInterface.BUTTON_POSITIVE);
        assertTrue(full.isFinishing());
    }

    @Test
    public void editingLocksFieldsSavesAndKeepsOneRuleActive() {
        // On a predefined rule, the name, description and type are locked and only the priority
        // and active flag can change; the priority spinner position equals wt_id, so position 1 is
        // saved as wt_id 1.
        EditRules predefined = open(EditRules.class, new Intent().putExtra("ruleID", "3"));
        assertEquals("Study", text(predefined, R.id.ruleName));
        assertEquals(2, ((Spinner) predefined.findViewById(R.id.wtId)).getSelectedItemPosition());
        assertFalse(predefined.findViewById(R.id.ruleName).isEnabled());
        assertFalse(predefined.findViewById(R.id.ruleDescription).isEnabled());
        assertFalse(predefined.findViewById(R.id.npType).isEnabled());
        ((Spinner) predefined.findViewById(R.id.wtId)).setSelection(1);
        ((CheckBox) predefined.findViewById(R.id.active)).setChecked(false);
        predefined.updateRules(null);
        assertEquals("1|N", query("select wt_id || '|' || active from niyam where _id = 3"));
        assertTrue(shadowOf(predefined).getNextStartedActivity().getBooleanExtra("CloseShowAllNiyam", false));

        ownRules(1);
        // The test relies on the first added user rule taking _id 16 after the 15 seeded rules; on
        // a user rule only the name is locked.
        EditRules own = open(EditRules.class, new Intent().putExtra("ruleID", "16"));
        assertFalse(own.findViewById(R.id.ruleName).isEnabled());
        assertTrue(own.findViewById(R.id.ruleDescription).isEnabled());
        assertTrue(own.findViewById(R.id.npType).isEnabled());
        ((EditText) own.findViewById(R.id.ruleDescription)).setText("");
        own.updateRules(null);
        assertEquals("Niyam(Rule) Description cannot be blank", ShadowToast.getTextOfLatestToast());

        // With every other rule inactive, unchecking rule 1 is refused with a dialog and the rule
        // stays active.
        db().execSQL("update niyam set active = 'N' where _id <> 1");
        EditRules last = open(EditRules.class, new Intent().putExtra("ruleID", "1"));
        ((CheckBox) last.findViewById(R.id.active)).setChecked(false);
        last.updateRules(null);
        AlertDialog refused = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("All Niyams can't be Deactived \n Atleast one rule should be active", shadowOf(refused).getMessage().toString());
        assertEquals("Y", query("select active from niyam where _id = 1"));
        // Rule 2 is inactive, so this shows that saving is refused only when it would leave no
        // active rule, not whenever the edited rule is inactive.
        open(EditRules.class, new Intent().putExtra("ruleID", "2")).updateRules(null);
        assertEquals("an inactive rule can be saved", "Niyam(Rule) Update Successfully", ShadowToast.getTextOfLatestToast());
    }
}
