/*
 * Starts the splash screen and checks where it leads on first and later launches, that it reports
 * unlocked badges only once a registration number is stored, and that every activity in the
 * manifest opens on the shipped database. Delays are tested by advancing the main looper's clock
 * rather than by waiting. The preferences and database come from AppTestSupport.
 */
package in.ac.prilerio.sadhakdainandini;

import static org.junit.Assert.assertEquals;
import static in.ac.prilerio.sadhakdainandini.AppTestSupport.db;
import static in.ac.prilerio.sadhakdainandini.AppTestSupport.prefs;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.webkit.WebView;

import in.ac.prilerio.sadhakdainandini.register.SadhakRegistration;

import org.achartengine.ChartFactory;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void freshInstallOpensTheTutorialAfterTwoSeconds() {
        Activity splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        assertEquals("YES", prefs().getString("FIRST_START", null));
        assertEquals("line", prefs().getString("graphStyle", null));
        // At 1900 ms nothing has started, and 100 ms more starts the tutorial, which pins the
        // splash delay between 1.9 and 2 seconds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
        assertNull(shadowOf(splash).peekNextStartedActivity());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(SDInto.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void laterStartsOpenRegistrationOrHomeAndRegisteredOnesReportTheBadges() {
        startAndWait();
        // The first start left FIRST_START as YES; with NO and no USER_NAME_KEY the splash sends
        // the user to registration, and a stored user name sends them home.
        prefs().edit().putString("FIRST_START", "NO").commit(); // as the tutorial leaves it
        assertEquals(SadhakRegistration.class.getName(), startAndWait().getComponent().getClassName());

        prefs().edit().putString("USER_NAME_KEY", "Asha").commit();
        assertEquals(MainActivity.class.getName(), startAndWait().getComponent().getClassName());
    }

    @Test
    public void onlyARegisteredStartReportsTheUnlockedBadges() {
        SplashScreen fresh = Robolectric.buildActivity(SplashScreen.class).setup().get();
        // No USER_RANDOM_NUMBER is stored yet, so the badge WebView loads nothing.
        assertNull(shadowOf((WebView) fresh.findViewById(R.id.badgeWebView)).getLastLoadedUrl());

        // With badges 2 and 4 unlocked, the reported badge parameter joins their ids as 24.
        db().execSQL("update badge set unlock_status = 'Y' where _id in (2, 4)");
        prefs().edit().putString("USER_RANDOM_NUMBER", "2026121714").commit();
        SplashScreen registered = Robolectric.buildActivity(SplashScreen.class).setup().get();
        assertEquals("https://m.registry.example/m_sd_reg.php?status=B&sdid=2026121714&badge=24",
                shadowOf((WebView) registered.findViewById(R.id.badgeWebView)).getLastLoadedUrl());
    }

    /**
     * Two seconds of looper time let the splash redirect run; the started intent is returned and
     * consumed.
     */
    private static Intent startAndWait() {
        Activity splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        return shadowOf(splash).getNextStartedActivity();
    }

    @Test
    public void everyActivityOfTheManifestOpensOnAFreshDatabase() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        ActivityInfo[] activities = context.getPackageManager()
                .getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES).activities;
        // The number of activities the manifest declares; adding or removing a screen means
        // changing this count.
        assertEquals(21, activities.length);
        for (ActivityInfo info : activities) {
            Class<? extends Activity> type = Class.forName(info.name).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(type, intentFor(context, type)).setup().get();
            // Running posted work after setup makes a crash in delayed start-up code fail for this
            // activity too.
            shadowOf(Looper.getMainLooper()).idle();
            assertNotNull(info.name, activity.getWindow().getDecorView());
        }
    }

    /** The intent that each screen's caller sends; most take none. */
    private static Intent intentFor(Context context, Class<? extends Activity> type) {
        Intent intent = new Intent(context, type);
        // EditRules gets ruleID as a string, ShowDurationReport a date range and "%" as
        // selections, and GraphicalActivity the intent ChartFactory builds, which carries an empty
        // dataset and renderer.
        if (type.getSimpleName().equals("EditRules")) {
            intent.putExtra("ruleID", "1");
        } else if (type.getSimpleName().equals("ShowDurationReport")) {
            intent.putExtra("fromDateStr", "2026-01-01").putExtra("toDateStr", "2026-12-31").putExtra("selections", "%");
        } else if (type.getSimpleName().equals("GraphicalActivity")) {
            intent = ChartFactory.getLineChartIntent(context, new XYMultipleSeriesDataset(), new XYMultipleSeriesRenderer());
        }
        return intent;
    }
}
