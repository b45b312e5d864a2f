/*
 * Robolectric tests of the Routine screen, driven as a user would: open builds the activity, mark
 * picks a marking in one row's spinner, and save presses the floating button and confirms the
 * prompt about unrated rules. After each step the main looper is idled, so posted work has run
 * before anything is checked. The tests check the routine rows through db and query, the streak
 * counter in prefs, badge unlocks, toasts and dialogs. They also cover the "Already Done!" path
 * for a fully rated day and how the streak treats the device's time zone.
 */
package in.ac.prilerio.sadhakdainandini;

import static in.ac.prilerio.sadhakdainandini.AppTestSupport.assessed;
import static in.ac.prilerio.sadhakdainandini.AppTestSupport.daysAgo;
import static in.ac.prilerio.sadhakdainandini.AppTestSupport.db;
import static in.ac.prilerio.sadhakdainandini.AppTestSupport.notificationTitles;
import static in.ac.prilerio.sadhakdainandini.AppTestSupport.prefs;
import static in.ac.prilerio.sadhakdainandini.AppTestSupport.query;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.ListView;
import android.widget.Spinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class RoutineTest {

    /**
     * setup runs create, start and resume, so any dialog or toast the screen raises when it opens
     * already exists when the instance is returned.
     */
    private static Routine open() {
        return Robolectric.buildActivity(Routine.class).setup().get();
    }

    private static ListView list(Routine routine) {
        return routine.findViewById(R.id.dailyRoutineList);
    }

    /** Scrolls the list to the row and chooses a marking in its spinner as the user does. */
    private static void mark(Routine routine, int row, int marking) {
        ListView list = list(routine);
        // A ListView only holds child views for visible rows, so the row is scrolled into view and
        // laid out (idle) before it is fetched; its child index is the row minus the first visible
        // position, e.g. row 11 with position 4 first visible is child 7.
        list.setSelection(row);
        shadowOf(Looper.getMainLooper()).idle();
        Spinner spinner = list.getChildAt(row - list.getFirstVisiblePosition()).findViewById(R.id.markingSpinner);
        // Idling afterwards lets the selection change reach the screen before the next row is
        // marked or the save runs.
        spinner.setSelection(marking);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Saves with the floating button and confirms the unrated rules when asked. */
    private static void save(Routine routine) {
        // The earlier dialog is remembered so that only a dialog opened by this click is
        // confirmed; when every rule is rated and no new dialog appears, nothing is clicked.
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        routine.findViewById(R.id.searchfab).performClick();
        AlertDialog asked = ShadowAlertDialog.getLatestAlertDialog();
        if (asked != null && asked != before) {
            asked.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Rows 0, 2 and 3 are rated and rows 1 and 4 are left blank, so the prompt lists rules 2 and
     * 5; after confirming, all 15 rules are written, and the unrated ones get marking 0 and 0.0
     * points.
     */
    @Test
    public void savingWritesOneRowPerRuleWithWeightedPoints() {
        Routine routine = open();
        assertEquals(15, list(routine).getAdapter().getCount());
        mark(routine, 0, 2);
        mark(routine, 2, 1);
        mark(routine, 3, 3);
        routine.findViewById(R.id.searchfab).performClick();
        String message = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
        assertTrue(message, message.startsWith("These Rule(s) have NOT been assessed: \n\n2. Morning meditation\n5. Truthfulness\n"));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("Assessment successful", ShadowToast.getTextOfLatestToast());
        assertTrue(routine.isFinishing());
        assertEquals("15", query("select count(*) from routine where done_on = date('now','localtime')"));
        // Points depend on the rule as well as the marking: marking 1 gives 0.5 on rule 3 here,
        // but 1.0 on rule 2 in the second save.
        assertEquals("2:-1.0 1:0.5 3:0.25 0:0.0", query("select group_concat(marking_id || ':' || points, ' ') from "
                + "(select * from routine where niyam_id in (1, 3, 4, 5) order by niyam_id)"));

        // The 12 left are the 15 rules minus the 3 rated ones; the rows saved with marking 0 still
        // count as unassessed.
        Routine again = open();
        assertEquals("12 Niyam(Rule) remaining to be assessed for today ", ShadowToast.getTextOfLatestToast());
        assertEquals(12, list(again).getAdapter().getCount());
        for (int row = 0; row < 12; row++) {
            // row % 4 + 1 cycles through markings 1, 2, 3 and 4 down the 12 rows.
            mark(again, row, row % 4 + 1);
        }
        save(again);
        assertEquals("1:1.0 2:-1.0 3:0.5 4:0.0 1:0.5 2:-1.0 3:0.25 4:0.0 1:0.5 2:-1.0 3:0.25 4:0.0",
                query("select group_concat(marking_id || ':' || points, ' ') from "
                + "(select * from routine where niyam_id not in (1, 3, 4) order by niyam_id)"));
        // The count stays at 15, so the second save replaces today's unrated rows instead of
        // adding new ones.
        assertEquals("15", query("select count(*) from routine"));
    }

    @Test
    public void aFullyRatedDayOffersToDeleteTodaysRecord() {
        // One marked row per niyam makes today fully rated, which is the condition for the
        // "Already Done!" prompt.
        db().execSQL("insert into routine (done_on, niyam_id, marking_id, points) select date('now','localtime'), _id, 1, 1 from niyam");
        Routine cancelled = open();
        assertEquals("Already Done!", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        // The negative button only closes the screen; the positive one below deletes all of
        // today's rows and shows all 15 rules again.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(cancelled.isFinishing());
        assertEquals("15", query("select count(*) from routine"));

        Routine deleted = open();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("0", query("select count(*) from routine"));
        assertEquals(15, list(deleted).getAdapter().getCount());
    }

    @Test
    public void theFirstSaveOfADayCountsTheStreakAndUnlocksItsBadges() {
        // Starting from no stored count (-1), the first save of the day sets DAILY_USAGE_COUNT to
        // 0.
        save(open());
        assertEquals(0, prefs().getInt("DAILY_USAGE_COUNT", -1));
        assessed(daysAgo(1), 1, 1, 1);
        save(open());
        assertEquals("a second save the same day does not count", 0, prefs().getInt("DAILY_USAGE_COUNT", -1));
        // Setting every row of today to marking 1 makes the next open show "Already Done!", whose
        // positive button deletes the day before saving again.
        db().execSQL("update routine set marking_id = 1 where done_on = date('now','localtime')");
        Routine deleted = open();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        save(deleted);
        assertEquals("nor one after deleting today's record", 0, prefs().getInt("DAILY_USAGE_COUNT", -1));

        // Each pair is {stored count, badge id}: a first save on a new day moves 14 to 15 and
        // unlocks badge 5, and moves 29 to 30 and unlocks badge 6; badge 7 stays locked.
        int[][] streaks = {{14, 5}, {29, 6}};
        for (int[] streak : streaks) {
            db().execSQL("delete from routine");
            assessed(daysAgo(1), 1, 1, 1);
            prefs().edit().putInt("DAILY_USAGE_COUNT", streak[0]).remove("DAILY_USAGE_DATE").commit(); // a new day
            save(open());
            assertEquals(streak[0] + 1, prefs().getInt("DAILY_USAGE_COUNT", -1));
            assertEquals("Y", query("select unlock_status from badge where _id = ?", String.valueOf(streak[1])));
        }
        assertEquals("N", query("select unlock_status from badge where _id = 7"));

        for (int month = 1; month <= 6; month++) {
            // Today's rows and DAILY_USAGE_DATE are cleared on each pass, so every save counts as
            // the first of a new day.
            db().execSQL("delete from routine where done_on = date('now','localtime')");
            prefs().edit().remove("DAILY_USAGE_DATE").commit();
            for (int day = 10; day < 20; day++) {
                assessed(String.format("2020-%02d-%d", month, day), 1, 1, 1);
            }
            save(open());
            // Each pass adds ten entries (days 10 to 19) in one more month of 2020: after 3 passes
            // (30 days over 3 months) badge 7 unlocks, and after 6 passes (60 days over 6 months)
            // badge 8 unlocks too.
            String expected = month < 3 ? "N N" : month < 6 ? "Y N" : "Y Y";
            assertEquals("after " + month + " months", expected,
                    query("select group_concat(unlock_status, ' ') from badge where _id in (7, 8)"));
        }
        assertEquals("Badge Unlocked: Devoted Sadhak", notificationTitles().get(0));
    }

    @Test
    public void theStreakLooksAtTheDayBeforeOnTheDevicesCalendar() {
        // Before noon UTC, the zone twelve hours behind is already on the previous date; from noon
        // on, the zone fourteen hours ahead is on the next date, so either way the device's date
        // differs from UTC's.
        boolean morning = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY) < 12;
        TimeZone machine = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone(morning ? "Etc/GMT+12" : "Etc/GMT-14")); // a day apart from UTC
        try {
            // SimpleDateFormat uses the shifted default zone, so this date is two days back on the
            // device's calendar, and the stored count of 3 is expected to restart at 0 rather than
            // continue.
            assessed(new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(System.currentTimeMillis() - 2 * 86400000L), 1, 1, 1);
            prefs().edit().putInt("DAILY_USAGE_COUNT", 3).commit();
            save(open());
            assertEquals(0, prefs().getInt("DAILY_USAGE_COUNT", -1));
        } finally {
            // The machine's zone is restored even when an assertion fails, so later tests see the
            // normal calendar.
            TimeZone.setDefault(machine);
        }
    }
}
