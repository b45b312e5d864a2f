/*
 * Robolectric tests for the report screens: the summary of today's markings and its three links,
 * the daily report with its date picker, and the duration form, whose intent feeds the per-day
 * duration report and its graph. pick answers the date picker a screen has just shown, row reads
 * one list row through the adapter, and started takes the next activity a screen started. Data
 * goes in through assessed(date, rule, marking, score). Rules 1 to 6 read Early rising, Morning
 * meditation, Study, Exercise, Truthfulness and No anger. Markings 0 to 4 read NOT ASSESSED,
 * FOLLOWED, NOT FOLLOWED, PARTIALLY FOLLOWED and FORGOT.
 */
package in.ac.prilerio.sadhakdainandini.report;

import static in.ac.prilerio.sadhakdainandini.AppTestSupport.assessed;
import static in.ac.prilerio.sadhakdainandini.AppTestSupport.daysAgo;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import in.ac.prilerio.sadhakdainandini.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ReportsTest {

    /**
     * Each call takes one started activity off the queue, so each check after a navigation call
     * sees only the screen that call started.
     */
    private static String started(Activity screen) {
        return shadowOf(screen).getNextStartedActivity().getComponent().getClassName();
    }

    /** Picks the date in the date picker that the screen shows, as the user does. */
    private static void pick(int year, int month, int day) {
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Takes a calendar month from 1 to 12 and subtracts one for DatePicker, which counts
        // months from 0.
        picker.updateDate(year, month - 1, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs the date-set callback, so the screen has reacted to the date before the
        // caller checks it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A row's two texts, and the second one's colour when it is given. */
    private static String row(ListView list, int position, String... textColor) {
        // A null convertView makes the adapter build a new row, so rows can be read without the
        // list being laid out.
        View row = list.getAdapter().getView(position, null, list);
        TextView second = row.findViewById(R.id.reportAsses);
        // The colour is checked only when one is passed; the duration report rows are read without
        // it.
        if (textColor.length > 0) {
            assertEquals(Color.parseColor(textColor[0]), second.getCurrentTextColor());
        }
        return ((TextView) row.findViewById(R.id.reportRuleName)).getText() + ": " + second.getText();
    }

    @Test
    public void reportsListTodaysMarkingsInTheirColoursAndOpenTheOtherReports() {
        Reports empty = Robolectric.buildActivity(Reports.class).setup().get();
        // With no markings for today, the noRecord view is visible.
        assertEquals(View.VISIBLE, empty.findViewById(R.id.noRecord).getVisibility());

        for (int marking = 0; marking <= 4; marking++) {
            // Rule n+1 gets marking n, each scored 1 and dated today, so the five rows show the
            // five markings, each with its colour.
            assessed(daysAgo(0), marking + 1, marking, 1);
        }
        Reports reports = Robolectric.buildActivity(Reports.class).setup().get();
        ListView list = reports.findViewById(R.id.todayAssess);
        assertEquals("Early rising: NOT ASSESSED", row(list, 0, "#000000"));
        assertEquals("Morning meditation: FOLLOWED", row(list, 1, "#3C763D"));
        assertEquals("Study: NOT FOLLOWED", row(list, 2, "#31708F"));
        assertEquals("Exercise: PARTIALLY FOLLOWED", row(list, 3, "#8A6D3B"));
        assertEquals("Truthfulness: FORGOT", row(list, 4, "#A94442"));

        // The three click handlers are called with a null view, which they accept here.
        reports.durationAnalysis(null);
        assertEquals(GetDurationForReport.class.getName(), started(reports));
        reports.MonthlyAnalysis(null);
        assertEquals(MonthlyAnalysisGraph.class.getName(), started(reports));
        reports.dailyReport(null);
        assertEquals(ShowDailyReport.class.getName(), started(reports));
    }

    @Test
    public void dailyReportListsThePickedDayOrNoRecord() {
        assessed("2026-03-04", 6, 1, 1);
        // Rule 6 was added before rule 2, yet Morning meditation is listed first.
        assessed("2026-03-04", 2, 4, 0);
        ShowDailyReport report = Robolectric.buildActivity(ShowDailyReport.class).setup().get();
        // The screen shows its date picker by itself when created, and pick answers it.
        pick(2026, 3, 4);
        assertEquals("2026-03-04", ((TextView) report.findViewById(R.id.reportDate)).getText().toString());
        ListView list = report.findViewById(R.id.dailyReportList);
        assertEquals("Morning meditation: FORGOT", row(list, 0, "#A94442"));
        assertEquals("No anger: FOLLOWED", row(list, 1, "#3C763D"));

        ShowDailyReport none = Robolectric.buildActivity(ShowDailyReport.class).setup().get();
        // 2026-03-05 has no markings, so noRecord is shown.
        pick(2026, 3, 5);
        assertEquals(View.VISIBLE, none.findViewById(R.id.noRecord).getVisibility());

        ShowDailyReport cancelled = Robolectric.buildActivity(ShowDailyReport.class).setup().get();
        ((DatePickerDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(cancelled.isFinishing());
    }

    @Test
    public void durationReportChecksItsChoicesAndListsPerDayTotals() {
        GetDurationForReport form = Robolectric.buildActivity(GetDurationForReport.class).setup().get();
        // The checks run in order (from date, to date, type of analysis), and each toast shows
        // only once the earlier choices are made.
        form.getReport(null);
        assertEquals("select from Date", ShadowToast.getTextOfLatestToast());
        form.getFromDate(null);
        pick(2026, 3, 10);
        form.getReport(null);
        assertEquals("select To Date", ShadowToast.getTextOfLatestToast());
        form.getToDate(null);
        pick(2026, 3, 1);
        form.getReport(null);
        assertEquals("select type of analysis", ShadowToast.getTextOfLatestToast());
        // With all rules chosen and a from date of 2026-03-10, after the to date of 2026-03-01,
        // the alert shows and no report is started.
        form.findViewById(R.id.selectAllRules).performClick();
        form.getReport(form.findViewById(R.id.fromDate));
        assertEquals("From Date should be less then To Date", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertNull(shadowOf(form).getNextStartedActivity());

        form.getFromDate(null);
        pick(2026, 2, 28);
        // Choosing one rule clears the all-rules box, so the two choices exclude each other.
        form.findViewById(R.id.selectOneRule).performClick();
        assertFalse(((CheckBox) form.findViewById(R.id.selectAllRules)).isChecked());
        Spinner rules = form.findViewById(R.id.selectRuleforDurationAnalysis);
        // Position 5 is No anger, the sixth rule, as the intent's selections extra shows.
        rules.setSelection(5);
        shadowOf(Looper.getMainLooper()).idle(); // the spinner reports its selection on layout, as on a device
        form.getReport(null);
        Intent intent = shadowOf(form).getNextStartedActivity();
        // The form passes its choices on as fromDateStr, toDateStr and selections.
        assertEquals("2026-02-28 2026-03-01 No anger", intent.getStringExtra("fromDateStr") + " "
                + intent.getStringExtra("toDateStr") + " " + intent.getStringExtra("selections"));

        // Only No anger counts: 2026-02-27 is before the range and rule 1's 0.5 on 2026-02-28 is
        // left out, so that day totals 1 and 2026-03-01 totals -1.
        assessed("2026-02-27", 6, 1, 1);
        assessed("2026-02-28", 6, 1, 1);
        assessed("2026-02-28", 1, 3, 0.5);
        assessed("2026-03-01", 6, 2, -1);
        ShowDurationReport one = Robolectric.buildActivity(ShowDurationReport.class, intent).setup().get();
        ListView days = one.findViewById(R.id.durationReportList);
        assertEquals("2026-02-28: 1", row(days, 0));
        assertEquals("2026-03-01: -1", row(days, 1));
        // The search button hands its selection on to the graph as the selection extra.
        one.findViewById(R.id.searchfab).performClick();
        Intent graph = shadowOf(one).getNextStartedActivity();
        assertEquals(DurationAnalysisGraph.class.getName(), graph.getComponent().getClassName());
        assertEquals("No anger", graph.getStringExtra("selection"));

        // All rules, shown as All Rules for %, over 2026-03-01 alone give a single day, too few
        // for a graph, so the alert shows and nothing is started.
        intent.putExtra("selections", "%").putExtra("fromDateStr", "2026-03-01");
        ShowDurationReport all = Robolectric.buildActivity(ShowDurationReport.class, intent).setup().get();
        assertEquals("All Rules", ((TextView) all.findViewById(R.id.ruleNameForDurationReport)).getText().toString());
        all.findViewById(R.id.searchfab).performClick();
        assertEquals("There should be atleast two day report to show Graph",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertNull(shadowOf(all).getNextStartedActivity());
    }
}
