/*
 * Robolectric tests that drive the registration screen as a user would: typing the fields,
 * choosing the birth date in its date picker and pressing submit. They then check what the screen
 * asked its web view to load and what it stored afterwards. open builds a fresh screen, submit
 * fills and sends the form, and web finds the web view that each check reads. Checks on the saved
 * profile, badges and notifications come only after loadPage has run on that web view. The update
 * test registers once, then opens a second screen in the same test to see the stored values come
 * back.
 */
package in.ac.prilerio.sadhakdainandini.register;

import static in.ac.prilerio.sadhakdainandini.AppTestSupport.app;
import static in.ac.prilerio.sadhakdainandini.AppTestSupport.loadPage;
import static in.ac.prilerio.sadhakdainandini.AppTestSupport.notificationTitles;
import static in.ac.prilerio.sadhakdainandini.AppTestSupport.prefs;
import static in.ac.prilerio.sadhakdainandini.AppTestSupport.query;
import static in.ac.prilerio.sadhakdainandini.AppTestSupport.server;
import static in.ac.prilerio.sadhakdainandini.AppTestSupport.showHtml;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import in.ac.prilerio.sadhakdainandini.MainActivity;
import in.ac.prilerio.sadhakdainandini.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SadhakRegistrationTest {

    /**
     * setup takes the activity through create, start and resume, so its views and listeners exist
     * before submit touches them.
     */
    private SadhakRegistration open() {
        return Robolectric.buildActivity(SadhakRegistration.class).setup().get();
    }

    /** Fills the form as a user does, the birth date through the date picker, and submits it. */
    private static void submit(SadhakRegistration screen, String name, String mobile, String email, String interest) {
        ((EditText) screen.findViewById(R.id.fullName)).setText(name);
        // Clicking the birth date field opens a DatePickerDialog, which the next line reads back
        // as the latest dialog.
        screen.findViewById(R.id.dateOfBirth).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from 0, so 4 is May, and the first test expects the field to
        // read 12-5-1990 afterwards.
        picker.updateDate(1990, 4, 12);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs the work posted by the dialog's button, so the chosen date
        // is in the field before the other fields are filled.
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) screen.findViewById(R.id.mobileNumber)).setText(mobile);
        ((EditText) screen.findViewById(R.id.email_address)).setText(email);
        ((EditText) screen.findViewById(R.id.spiritualInterest)).setText(interest);
        screen.findViewById(R.id.submit_bt).performClick();
        // Idled again so that whatever the click posts, such as a toast, a dialog or the web view
        // load, has happened before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static WebView web(SadhakRegistration screen) {
        return (WebView) screen.findViewById(R.id.registrationWebView);
    }

    @Test
    public void registeringSavesTheProfileUnlocksBadgeOneAndOpensHome() throws Exception {
        SadhakRegistration screen = open();
        submit(screen, "Asha Rao", "9876543210", "asha@example.org", "Meditation");
        assertEquals("12-5-1990", ((EditText) screen.findViewById(R.id.dateOfBirth)).getText().toString());
        // The sdid query parameter of the loaded URL is the key the profile is found under in
        // server().sadhaks, and the value later expected under USER_RANDOM_NUMBER, so all three
        // checks tie to one id.
        String sdid = Uri.parse(shadowOf(web(screen)).getLastLoadedUrl()).getQueryParameter("sdid");
        // Everything checked below is read after the page has been loaded, not right after submit.
        loadPage(web(screen));

        assertEquals("Asha Rao", server().sadhaks.get(sdid).get("name"));
        assertEquals(sdid, prefs().getString("USER_RANDOM_NUMBER", null));
        // Given both an email and an interest, badge row 1 turns to Y and exactly one notification
        // names it.
        assertEquals("Y", query("select unlock_status from badge where _id = 1"));
        assertEquals("[Badge Unlocked: Registered Sadhak]", notificationTitles().toString());

        // Pressing OK on the success dialog starts MainActivity and finishes this screen.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Registration Successful.", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent home = shadowOf(screen).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        assertTrue(screen.isFinishing());

        // A new MainActivity built afterwards shows the saved name and email in its drawer header,
        // read from what the registration stored above.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        NavigationView drawer = main.findViewById(R.id.navigation_view);
        assertEquals("Asha Rao", ((TextView) drawer.getHeaderView(0).findViewById(R.id.userName)).getText().toString());
        assertEquals("asha@example.org", ((TextView) drawer.getHeaderView(0).findViewById(R.id.userEmail)).getText().toString());
    }

    @Test
    public void withoutEmailOrInterestNoBadgeIsUnlocked() throws Exception {
        SadhakRegistration screen = open();
        // Only the email is empty here; the interest is given, yet no badge row reads Y, while the
        // name is still saved.
        submit(screen, "Ravi", "9876543210", "", "Yoga");
        loadPage(web(screen));
        assertEquals("0", query("select count(*) from badge where unlock_status = 'Y'"));
        assertTrue(notificationTitles().isEmpty());
        assertEquals("Ravi", prefs().getString("USER_NAME_KEY", null));
    }

    @Test
    public void invalidFieldsGiveTheirToastAndSendNothing() {
        // Each row is name, mobile, email and the toast expected. Every row breaks exactly one
        // field (a blank name, a five-digit number or an email with nothing after @), so the toast
        // shows which check caught it.
        String[][] cases = {
                {"", "9876543210", "", "Please Enter Your Name"},
                {"Asha", "98765", "", "Please enter valid phone number"},
                {"Asha", "9876543210", "asha@", "Please enter valid email address"},
        };
        for (String[] c : cases) {
            // A fresh screen per row keeps one case's field values from carrying into the next.
            SadhakRegistration screen = open();
            submit(screen, c[0], c[1], c[2], "");
            assertEquals(c[3], ShadowToast.getTextOfLatestToast());
            // No loaded URL means the invalid form was never sent.
            assertNull(shadowOf(web(screen)).getLastLoadedUrl());
        }
    }

    @Test
    public void withoutNetworkTheDialogShowsAndNothingIsSent() {
        ConnectivityManager connectivity = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the screen shows the failure dialog instead of loading the URL.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        SadhakRegistration screen = open();
        submit(screen, "Asha", "9876543210", "", "");
        assertEquals("Registration Failed!!!", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        assertNull(shadowOf(web(screen)).getLastLoadedUrl());
    }

    @Test
    public void openedAgainItUpdatesWithStatusUAndShowsTheErrorPage() throws Exception {
        SadhakRegistration first = open();
        submit(first, "Asha", "9876543210", "", "");
        // This first registration must finish, page load included, before the second screen opens,
        // since that screen comes up with the stored name and its button reading UPDATE.
        loadPage(web(first));

        SadhakRegistration again = open();
        assertEquals("UPDATE", ((Button) again.findViewById(R.id.submit_bt)).getText().toString());
        assertEquals("Asha", ((EditText) again.findViewById(R.id.fullName)).getText().toString());
        ((EditText) again.findViewById(R.id.fullName)).setText("Asha Devi");
        // Clicked directly rather than through submit, so only the name differs from the first
        // registration.
        again.findViewById(R.id.submit_bt).performClick();
        String url = shadowOf(web(again)).getLastLoadedUrl();
        // The status=U parameter at the end of the URL marks the request as an update rather than
        // a new registration.
        assertTrue(url, url.endsWith("&status=U"));
        loadPage(web(again));
        assertEquals("Asha Devi", prefs().getString("USER_NAME_KEY", null));
        assertEquals("Update Successful.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        // A page whose body reads only "Unknown sadhak" gives the generic error dialog instead of
        // a success one.
        showHtml(web(again), "<p>Unknown sadhak</p>");
        assertEquals("Some Error has occurred. Try again after sometime...",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }
}
