/*
 * Checks the Badges list with only badge 4 unlocked. All 8 badges are listed; a locked row is
 * disabled, drawn at alpha 0.3 and starts nothing when clicked, while an unlocked row is drawn at
 * full alpha and opens a plain-text ACTION_SEND naming the badge.
 */
package in.ac.prilerio.sadhakdainandini.menu;

import static in.ac.prilerio.sadhakdainandini.AppTestSupport.db;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import in.ac.prilerio.sadhakdainandini.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BadgesTest {

    @Test
    public void unlockedBadgesShowFullAndShareLockedOnesAreDimmed() {
        db().execSQL("update badge set unlock_status = 'Y' where _id = 4");
        Badges screen = Robolectric.buildActivity(Badges.class).setup().get();
        ListView list = screen.findViewById(R.id.badgeList);
        assertEquals(8, list.getAdapter().getCount());

        // getView is called with no view to reuse, so a fresh row is built straight from the
        // adapter.
        View locked = list.getAdapter().getView(0, null, list);
        assertEquals("Registered Sadhak", ((TextView) locked.findViewById(R.id.badgeName)).getText().toString());
        assertFalse(locked.isEnabled());
        assertEquals(0.3f, locked.getAlpha(), 0.001);
        // Row ids run one above positions here: position 0 has id 1, and position 3 has id 4,
        // which is the unlocked badge.
        list.performItemClick(locked, 0, 1);
        assertNull(shadowOf(screen).getNextStartedActivity());

        View unlocked = list.getAdapter().getView(3, null, list);
        assertTrue(unlocked.isEnabled());
        assertEquals(1f, unlocked.getAlpha(), 0.001);
        list.performItemClick(unlocked, 3, 4);
        Intent share = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("I just earned : Well Wisher badge"));
    }
}
