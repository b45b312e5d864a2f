/*
 * Tests the intro tutorial SDInto and where its Done and Skip buttons lead. Done on the last of
 * its 8 slides, on a first start, unlocks badge 2, posts one notification, sets FIRST_START to
 * "NO", opens registration and finishes. Skip unlocks nothing; it opens registration while no user
 * name is stored and MainActivity once USER_NAME_KEY is set.
 */
package in.ac.prilerio.sadhakdainandini;

import static in.ac.prilerio.sadhakdainandini.AppTestSupport.notificationTitles;
import static in.ac.prilerio.sadhakdainandini.AppTestSupport.prefs;
import static in.ac.prilerio.sadhakdainandini.AppTestSupport.query;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.view.ViewPager;

import in.ac.prilerio.sadhakdainandini.register.SadhakRegistration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SDIntoTest {

    /** Starts the app fresh, as SplashScreen does, and opens the tutorial. */
    private static SDInto tutorial() {
        Robolectric.buildActivity(SplashScreen.class).setup();
        return Robolectric.buildActivity(SDInto.class).setup().get();
    }

    /**
     * Idling first lets the work posted by a button click run, so the launch is recorded before
     * the next started activity is read.
     */
    private static String next(SDInto tutorial) {
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(tutorial).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void doneOnFirstStartUnlocksBadgeTwoAndOpensRegistration() {
        SDInto tutorial = tutorial();
        ViewPager pager = tutorial.findViewById(com.github.paolorotolo.appintro.R.id.view_pager);
        assertEquals(8, pager.getAdapter().getCount());
        // Index 7 is the last of the 8 slides, where the Done button applies.
        pager.setCurrentItem(7);
        shadowOf(Looper.getMainLooper()).idle();
        tutorial.findViewById(com.github.paolorotolo.appintro.R.id.done).performClick();

        assertEquals(SadhakRegistration.class.getName(), next(tutorial));
        assertEquals("Y", query("select unlock_status from badge where _id = 2"));
        assertEquals("[Badge Unlocked: First Steps]", notificationTitles().toString());
        assertEquals("NO", prefs().getString("FIRST_START", null));
        assertTrue(tutorial.isFinishing());
    }

    @Test
    public void skipUnlocksNothingAndOpensRegistrationOrHome() {
        SDInto tutorial = tutorial();
        tutorial.findViewById(com.github.paolorotolo.appintro.R.id.skip).performClick();
        assertEquals(SadhakRegistration.class.getName(), next(tutorial));
        assertEquals("0", query("select count(*) from badge where unlock_status = 'Y'"));
        assertTrue(notificationTitles().isEmpty());

        // With a stored user name, the same Skip opens MainActivity instead of registration.
        prefs().edit().putString("USER_NAME_KEY", "Asha").commit();
        SDInto again = Robolectric.buildActivity(SDInto.class).setup().get();
        again.findViewById(com.github.paolorotolo.appintro.R.id.skip).performClick();
        assertEquals(MainActivity.class.getName(), next(again));
    }
}
