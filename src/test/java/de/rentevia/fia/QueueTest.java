/*
 * Checks how CreatePinActivity builds its activityQueue from the launching intent: the parent
 * queue with its own id appended, or a single random id when the intent gives none.
 */
package de.rentevia.fia;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import de.rentevia.fia.ui.CreatePinActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class QueueTest {

    @Before
    public void device() throws Exception {
        // Runs before each test, so both tests start from the same device state.
        AppRun.prepareDevice();
    }

    // Rule: the queue is the parent's queue plus the own id; setId(-1) keeps it; it survives recreation.
    @Test
    public void queueFromParentKeptOverRecreation() {
        // Parent queue {5, 7} and id 9 go in as extras, and the expected queue appends 9 as its
        // last element, which getId() also returns.
        Intent intent = new Intent().putExtra("activity.parentQueue", new int[] { 5, 7 }).putExtra("activity.id", 9);
        ActivityController<CreatePinActivity> c = Robolectric.buildActivity(CreatePinActivity.class, intent).setup();
        assertArrayEquals(new int[] { 5, 7, 9 }, c.get().activityQueue);
        assertEquals(9, c.get().getId());
        // Passing -1 leaves the id at 9. The later setId(12) replaces the last queue slot, and
        // recreate() shows that a new activity instance keeps it as {5, 7, 12}.
        c.get().setId(-1);
        assertEquals(9, c.get().getId());
        c.get().setId(12);
        c.recreate();
        assertArrayEquals(new int[] { 5, 7, 12 }, c.get().activityQueue);
    }

    // Rule: without an id the activity draws one from 1000001..2000000.
    @Test
    public void withoutIdARandomOne() {
        CreatePinActivity a = Robolectric.buildActivity(CreatePinActivity.class, new Intent()).setup().get();
        // An empty intent gives a queue that holds only the drawn id.
        assertEquals(1, a.activityQueue.length);
        assertTrue(String.valueOf(a.getId()), a.getId() >= 1000001 && a.getId() <= 2000000);
    }
}
