/*
 * Tests the feedback form. send() picks a subject position, types the text and presses the button.
 * Missing input only shows a toast and loads nothing into the WebView. Valid input loads a page,
 * which loadPage serves from the test server, where the posted fields are recorded. A success page
 * opens a dialog whose OK unlocks badge 4, notifies and closes the screen; an error page opens a
 * different dialog and leaves the screen open.
 */
package in.ac.prilerio.sadhakdainandini.menu;

import static in.ac.prilerio.sadhakdainandini.AppTestSupport.loadPage;
import static in.ac.prilerio.sadhakdainandini.AppTestSupport.notificationTitles;
import static in.ac.prilerio.sadhakdainandini.AppTestSupport.prefs;
import static in.ac.prilerio.sadhakdainandini.AppTestSupport.query;
import static in.ac.prilerio.sadhakdainandini.AppTestSupport.server;
import static in.ac.prilerio.sadhakdainandini.AppTestSupport.showHtml;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.Spinner;

import in.ac.prilerio.sadhakdainandini.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FeedBackTest {

    /**
     * Subject position 0 counts as no subject chosen.
     */
    private static FeedBack send(int subject, String text) {
        FeedBack screen = Robolectric.buildActivity(FeedBack.class).setup().get();
        ((Spinner) screen.findViewById(R.id.subject)).setSelection(subject);
        ((EditText) screen.findViewById(R.id.text_feedback)).setText(text);
        screen.findViewById(R.id.feedBack_button).performClick();
        return screen;
    }

    private static WebView web(FeedBack screen) {
        return screen.findViewById(R.id.feedbackWebView);
    }

    @Test
    public void sentFeedbackUnlocksBadgeFourAndClosesTheScreen() throws Exception {
        // With an email stored, the success message gains the sentence about checking email; the
        // second test, which stores none, expects the shorter message.
        prefs().edit().putString("USER_EMAIL_KEY", "asha@example.org").commit();
        FeedBack screen = send(1, "Please add a weekly report");
        loadPage(web(screen));
        // The last recorded feedback is the one this send posted.
        assertEquals("Please add a weekly report", server().feedbacks.get(server().feedbacks.size() - 1).get("feedback"));

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Feedback Submited Successful, Thanks for your Valuable Feedback Please check your email for more detail",
                shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Y", query("select unlock_status from badge where _id = 4"));
        assertEquals("[Badge Unlocked: Well Wisher]", notificationTitles().toString());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void missingSubjectOrTextAndAnErrorPage() throws Exception {
        // No loaded URL shows that a validation failure never reaches the WebView.
        assertNull(shadowOf(web(send(0, "Nice app"))).getLastLoadedUrl());
        assertEquals("Select a subject", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(web(send(2, ""))).getLastLoadedUrl());
        assertEquals("Write your Feedback", ShadowToast.getTextOfLatestToast());

        FeedBack screen = send(3, "Hello");
        loadPage(web(screen));
        assertEquals("Feedback Submited Successful, Thanks for your Valuable Feedback",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // Feeding the view a page with only a service message produces the error dialog instead of
        // the success one.
        showHtml(web(screen), "<p>Service unavailable</p>");
        AlertDialog error = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Some Error has occurred. Try again after sometime...", shadowOf(error).getMessage().toString());
        error.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // OK on the error dialog keeps the screen open, and badge 4 stays locked because the
        // earlier success dialog was never confirmed.
        assertFalse(screen.isFinishing());
        assertEquals("N", query("select unlock_status from badge where _id = 4"));
    }
}
