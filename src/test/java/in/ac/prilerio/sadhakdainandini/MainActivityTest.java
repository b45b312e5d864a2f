/*
 * Checks the home screen's quote, badge count, notice and seven-day scores; the notices
 * RandomFunctions builds from routine rows, badge rows and DAILY_USAGE_COUNT; where each drawer
 * item leads; and the drawer and double-Back exit. Each test writes its rows and preferences first
 * and builds the activity afterwards, so the screen reads them as it starts.
 */
package in.ac.prilerio.sadhakdainandini;

import static in.ac.prilerio.sadhakdainandini.AppTestSupport.app;
import static in.ac.prilerio.sadhakdainandini.AppTestSupport.assessed;
import static in.ac.prilerio.sadhakdainandini.AppTestSupport.daysAgo;
import static in.ac.prilerio.sadhakdainandini.AppTestSupport.db;
import static in.ac.prilerio.sadhakdainandini.AppTestSupport.prefs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.TextView;

import in.ac.prilerio.sadhakdainandini.menu.Badges;
import in.ac.prilerio.sadhakdainandini.menu.Concept;
import in.ac.prilerio.sadhakdainandini.menu.FeedBack;
import in.ac.prilerio.sadhakdainandini.menu.Preferences;
import in.ac.prilerio.sadhakdainandini.menu.QuoteOfTheDay;
import in.ac.prilerio.sadhakdainandini.menu.Reminder;
import in.ac.prilerio.sadhakdainandini.niyam.ShowAllNiyam;
import in.ac.prilerio.sadhakdainandini.report.Reports;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.time.LocalDate;
import java.time.format.TextStyle;
import java.util.Arrays;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * setup runs create, start and resume, so the views are filled before the test reads them.
     */
    private static MainActivity home() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static String text(MainActivity home, int id) {
        return ((TextView) home.findViewById(id)).getText().toString();
    }

    @Test
    public void homeShowsQuoteBadgeCountNoticeAndTheLastSevenDaysScores() {
        // Three of the eight badges are unlocked, which the screen shows as 3/8.
        db().execSQL("update badge set unlock_status = 'Y' where _id in (1, 2, 4)");
        // Yesterday sums 1.0 + 0.25 = 1.25; two days ago has only -1.0, shown as -1 with no
        // decimals; three days ago has no rows, and its label is n/a.
        assessed(daysAgo(1), 1, 1, 1.0);
        assessed(daysAgo(1), 3, 3, 0.25);
        assessed(daysAgo(2), 6, 2, -1.0);
        MainActivity home = home();

        assertTrue(Arrays.asList(app().getResources().getStringArray(R.array.motivationalQuotes)).contains(text(home, R.id.sadvakya)));
        assertEquals("You have unlocked 3/8 badges", text(home, R.id.badgeStatusText));
        assertFalse(text(home, R.id.randomNotice).isEmpty());
        assertNotNull(home.findViewById(R.id.chakra).getAnimation());
        assertEquals("Yesterday", text(home, R.id.daym1Label));
        assertEquals("1.25", text(home, R.id.dayM1Score));
        // Days before yesterday are labelled with the short English weekday name.
        assertEquals(LocalDate.now().minusDays(2).getDayOfWeek().getDisplayName(TextStyle.SHORT, Locale.ENGLISH),
                text(home, R.id.dayM2Label));
        assertEquals("-1", text(home, R.id.dayM2Score));
        assertEquals("n/a", text(home, R.id.dayM3Label));
    }

    @Test
    public void eachRandomFunctionGivesItsNotice() {
        RandomFunctions notices = new RandomFunctions(app());
        // With no routine rows, both rule notices are empty and the forgot notice shows.
        assertEquals("no rule to name yet", "", notices.bestNiyamFollowed() + notices.worstNiyamFollowed());
        assertEquals("You forgot your assessment yesterday, please try to assess yourself regularly.", notices.forgotAssessment());

        // Rule 1 totals 2.0 over two days and rule 6 totals -1.0, so they become best and worst;
        // with a row for yesterday, forgotAssessment falls back to the usage notice.
        assessed(daysAgo(1), 1, 1, 1.0);
        assessed(daysAgo(2), 1, 1, 1.0);
        assessed(daysAgo(1), 6, 2, -1.0);
        prefs().edit().putInt("DAILY_USAGE_COUNT", 10).commit();
        assertEquals(notices.continuousUsage(), notices.forgotAssessment());
        assertEquals("Best performance on rule: Early rising", notices.bestNiyamFollowed());
        assertEquals("You need to improve upon rule: No anger", notices.worstNiyamFollowed());
        // Ten days of use with 5 left puts the first level badge at 15 days.
        assertEquals("You have been regularly following the Niyams since last 10 day(s)\n"
                + "5 day(s) left to unlock the badge : Regular User Level 1", notices.continuousUsage());
    }

    @Test
    public void streakCountdownsFollowTheLevelBadges() {
        RandomFunctions notices = new RandomFunctions(app());
        String ten = "You have been regularly following the Niyams since last 10 day(s)\n";
        prefs().edit().putInt("DAILY_USAGE_COUNT", 10).commit();
        // With badge 5 unlocked, the countdown line is left out and only the day count remains.
        db().execSQL("update badge set unlock_status = 'Y' where _id = 5");
        assertEquals(ten, notices.continuousUsage());

        prefs().edit().putInt("DAILY_USAGE_COUNT", 27).commit();
        // Once badge 7 is unlocked as well, 27 days counts down 3 more to the second level at 30,
        // while 20 days shows no countdown.
        db().execSQL("update badge set unlock_status = 'Y' where _id = 7");
        assertEquals("You have been regularly following the Niyams since last 27 day(s)\n"
                + "3 day(s) left to unlock the badge : Regular User Level 2", notices.continuousUsage());
        prefs().edit().putInt("DAILY_USAGE_COUNT", 20).commit();
        assertEquals("You have been regularly following the Niyams since last 20 day(s)\n", notices.continuousUsage());
    }

    @Test
    public void eachDrawerItemOpensItsScreen() {
        // Menu item ids paired with the activity each must start; share is checked separately
        // because it sends text instead of opening a screen.
        Object[][] items = {
                {R.id.allNiyams, ShowAllNiyam.class}, {R.id.badges, Badges.class}, {R.id.reminderTime, Reminder.class},
                {R.id.quoteOfTheDay, QuoteOfTheDay.class}, {R.id.feedback, FeedBack.class}, {R.id.concept, Concept.class},
                {R.id.accountsAndSettings, Preferences.class}, {R.id.toutorial, SDInto.class},
        };
        MainActivity home = home();
        NavigationView drawer = home.findViewById(R.id.navigation_view);
        // Nine items: the eight in the table plus share.
        assertEquals(9, drawer.getMenu().size());
        for (Object[] item : items) {
            drawer.getMenu().performIdentifierAction((Integer) item[0], 0);
            // getNextStartedActivity consumes the intent, so each pass sees only its own item's
            // start.
            assertEquals(((Class<?>) item[1]).getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        }
        // Checked once after the loop; the tutorial entry is the one expected to close home.
        assertTrue("the tutorial closes home", home.isFinishing());

        drawer.getMenu().performIdentifierAction(R.id.share, 0);
        Intent share = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("Sadhak Dainandini"));
    }

    /** Draws frames for a second, as the screen does while the drawer slides. */
    private static void slide(MainActivity home) {
        // Sixty frames of 16 ms give about a second of looper time, and drawing the decor view
        // each frame lets the drawer's slide, which advances as the view draws, reach its end.
        View decor = home.getWindow().getDecorView();
        // The decor needs a laid-out, non-zero size here, or createBitmap throws.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        for (int frame = 0; frame < 60; frame++) {
            decor.draw(new Canvas(bitmap));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        }
    }

    @Test
    public void menuButtonOpensTheDrawerAndBackTwiceLeaves() {
        MainActivity home = home();
        DrawerLayout drawerLayout = home.findViewById(R.id.drawer_layout);
        // openMenu is called with a null view, so it must not use its argument.
        home.openMenu(null);
        slide(home);
        assertTrue(drawerLayout.isDrawerOpen(home.findViewById(R.id.navigation_view)));
        // With the drawer open, Back only closes it and does not count as a first press toward
        // leaving.
        home.onBackPressed();
        slide(home);
        assertFalse(drawerLayout.isDrawerOpen(home.findViewById(R.id.navigation_view)));
        assertFalse(home.isFinishing());

        home.onBackPressed();
        assertEquals("Press Back again to exit", ShadowToast.getTextOfLatestToast());
        // Waiting three seconds lets the exit window lapse, so the next Back is a first press
        // again and only the one after it finishes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        home.onBackPressed();
        assertFalse("three seconds later Back counts as a first press again", home.isFinishing());
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }
}
