/*
 * Tests the Preferences screen's three entries, and the QuoteOfTheDay and Concept pages. Entry 0
 * opens registration. Entry 1 stores the chosen graph style as a name and an index, which
 * MonthlyAnalysisGraph then passes as the chart type. Entry 2 asks before resetting: the negative
 * button changes nothing, while the positive one restores the 15 predefined rules with their
 * original settings and deletes all routine rows. The page tests check each screen's loaded asset
 * URL and that each asset exists.
 */
package in.ac.prilerio.sadhakdainandini.menu;

import static in.ac.prilerio.sadhakdainandini.AppTestSupport.app;
import static in.ac.prilerio.sadhakdainandini.AppTestSupport.db;
import static in.ac.prilerio.sadhakdainandini.AppTestSupport.prefs;
import static in.ac.prilerio.sadhakdainandini.AppTestSupport.query;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import in.ac.prilerio.sadhakdainandini.R;
import in.ac.prilerio.sadhakdainandini.register.SadhakRegistration;
import in.ac.prilerio.sadhakdainandini.report.MonthlyAnalysisGraph;

import org.achartengine.ChartFactory;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class SettingsAndPagesTest {

    @Test
    public void settingsOpenTheAccountStoreTheGraphStyleAndResetTheApp() {
        Preferences settings = Robolectric.buildActivity(Preferences.class).setup().get();
        ListView entries = settings.getListView();
        entries.performItemClick(null, 0, 0);
        assertEquals(SadhakRegistration.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());

        entries.performItemClick(null, 1, 1);
        AlertDialog styles = (AlertDialog) ShadowDialog.getLatestDialog();
        // Picking item 2 is expected to store "bar" as graphStyle and 2 as graphStyleInt.
        styles.getListView().performItemClick(null, 2, 2);
        styles.dismiss(); // the item's click posts this to the dialog's window, which Robolectric doesn't run
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("bar", prefs().getString("graphStyle", null));
        assertEquals(2, prefs().getInt("graphStyleInt", -1));
        MonthlyAnalysisGraph graph = Robolectric.buildActivity(MonthlyAnalysisGraph.class).setup().get();
        // The graph screen starts the chart activity as soon as it is set up, with the stored
        // style as its CHART extra.
        assertEquals(ChartFactory.BAR, shadowOf(graph).getNextStartedActivity().getStringExtra(ChartFactory.CHART));

        // These changes give the reset something to undo: a 16th user rule, rule 1 deactivated and
        // given weight 2, and a routine row for today.
        db().execSQL("insert into niyam (def_id, np_id, wt_id, name, description, active) values (2, 1, 1, 'Own', 'own', 'Y')");
        db().execSQL("update niyam set active = 'N', wt_id = 2 where _id = 1");
        db().execSQL("insert into routine (done_on, niyam_id, marking_id, points) values (date('now','localtime'), 1, 1, 1)");
        entries.performItemClick(null, 2, 2);
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("16", query("select count(*) from niyam"));

        entries.performItemClick(null, 2, 2);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // One query checks the rule count, the active count and the routine count at once; "15 15
        // 0" means the user rule is gone, every rule is active and the history is empty.
        assertEquals("15 15 0", query("select count(*) || ' ' || sum(active = 'Y') || ' ' || (select count(*) from routine) from niyam"));
        assertEquals("Y 1", query("select active || ' ' || wt_id from niyam where _id = 1"));
    }

    @Test
    public void quoteOfTheDayShowsTodaysPageAndConceptItsPage() throws Exception {
        // "dd" always gives two digits, so the page names run from 01 to 31, as the asset loop
        // below expects.
        String today = new SimpleDateFormat("dd").format(new Date());
        QuoteOfTheDay quote = Robolectric.buildActivity(QuoteOfTheDay.class).setup().get();
        assertEquals("Day " + today, ((TextView) quote.findViewById(R.id.headerText)).getText().toString());
        assertEquals("file:///android_asset/www/never_loose_your_heart" + today + ".html",
                shadowOf((WebView) quote.findViewById(R.id.quoteOfTheDayWebView)).getLastLoadedUrl());
        // The alpha byte is masked off and the colour written as uppercase six-digit hex, so it
        // matches only entries written in that form in randomColor.
        int colour = ((ColorDrawable) quote.findViewById(R.id.header).getBackground()).getColor();
        assertTrue(Arrays.asList(app().getResources().getStringArray(R.array.randomColor))
                .contains(String.format("#%06X", colour & 0xFFFFFF)));
        for (int day = 1; day <= 31; day++) {
            // AssetManager.open throws when an asset is missing, so this loop fails unless there
            // is a page for every day of the month.
            app().getAssets().open(String.format("www/never_loose_your_heart%02d.html", day)).close();
        }

        Concept concept = Robolectric.buildActivity(Concept.class).setup().get();
        assertEquals("file:///android_asset/www/concept_of_sd.html",
                shadowOf((WebView) concept.findViewById(R.id.conceptWebview)).getLastLoadedUrl());
        app().getAssets().open("www/concept_of_sd.html").close();
    }
}
