package in.ac.prilerio.sadhakdainandini;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Looper;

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
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
        assertEquals(null, shadowOf(splash).peekNextStartedActivity());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(SDInto.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void everyActivityOfTheManifestOpensOnAFreshDatabase() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        ActivityInfo[] activities = context.getPackageManager()
                .getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES).activities;
        assertEquals(21, activities.length);
        for (ActivityInfo info : activities) {
            Class<? extends Activity> type = Class.forName(info.name).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(type, intentFor(context, type)).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            assertNotNull(info.name, activity.getWindow().getDecorView());
        }
    }

    /** The intent that each screen's caller sends; most take none. */
    private static Intent intentFor(Context context, Class<? extends Activity> type) {
        Intent intent = new Intent(context, type);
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
