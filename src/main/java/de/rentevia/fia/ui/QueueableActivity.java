/*
 * Gives each activity an integer id and a queue of the ids of the chain of queueable activities
 * that started it, ending with its own id. onCreate restores the queue from saved state or builds
 * it from the parent queue and id passed in the intent, and onSaveInstanceState stores it again.
 * On resume, a "jumpTo" entry in the shared app cache makes each resumed activity whose id differs
 * finish, while the matching one removes the entry and, if "jumpReload" is true, calls reload.
 */
package de.rentevia.fia.ui;

import android.os.Bundle;

import de.rentevia.fia.App;
import de.rentevia.fia.util.Logger;

import java.security.SecureRandom;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class QueueableActivity extends LoadingActivity {
    public final static String EXTRA_KEY_ACTIVITY_ID = "activity.id";
    public final static String EXTRA_KEY_ACTIVITY_PARENT_QUEUE = "activity.parentQueue";
    public final static String STATE_KEY_ACTIVITY_QUEUE = "activity.queue";

    /**
     * Ordered ids from the root activity to this one; getId and setId read and write only the last
     * slot.
     */
    public int[] activityQueue = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // is the activity saved?
        if (savedInstanceState != null) {
            activityQueue = savedInstanceState.getIntArray(STATE_KEY_ACTIVITY_QUEUE);
        } else {
            // current activity id
            int id = getIntent().getIntExtra(EXTRA_KEY_ACTIVITY_ID, -1);
            if (id == -1) {
                SecureRandom random = new SecureRandom();
                // No id was passed, so one is drawn from 1000001 to 2000000: nextInt returns 0 to
                // 999999, so 0 gives 1000001 and 999999 gives 2000000.
                id = random.nextInt(1000000) + 1000001;
            }

            int[] parentQueue = getIntent().getIntArrayExtra(EXTRA_KEY_ACTIVITY_PARENT_QUEUE);
            if (parentQueue == null) {
                activityQueue = new int[]{id};
            } else {
                // Copies the parent queue and appends this id, e.g. parent [5, 7] with id 9 gives
                // [5, 7, 9].
                activityQueue = new int[parentQueue.length + 1];
                System.arraycopy(parentQueue, 0, activityQueue, 0, parentQueue.length);
                activityQueue[parentQueue.length] = id;
            }
        }

        Logger.debug("Activity Queue: " + Arrays.toString(activityQueue));

    }

    @Override
    protected void onResume() {
        super.onResume();

        Map<String, Object> cache = App.getApp().getCache();
        if (cache.containsKey("jumpTo")) {
            int jumpTo = (Integer) cache.get("jumpTo");
            // The target removes "jumpTo" so its later resumes run normally; any other activity
            // finishes, so the next one to resume checks the key in turn.
            if (jumpTo == getId()) {
                cache.remove("jumpTo");
                if (cache.containsKey("jumpReload") &&
                        ((Boolean) cache.get("jumpReload")).booleanValue()) {
                    cache.remove("jumpReload");
                    reload();
                }
            } else {
                finish();
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putIntArray(STATE_KEY_ACTIVITY_QUEUE, activityQueue);
    }

    /**
     * Reloads the view; does nothing by default.
     */
    public void reload() {
    }

    /**
     * the id of this activity
     *
     * @return the last id in the activity queue
     */
    public int getId() {
        return activityQueue[activityQueue.length - 1];
    }

    /**
     * set the id of this activity
     *
     * @param newId the new id, ignored if -1
     */
    public void setId(int newId) {
        int oldId = activityQueue[activityQueue.length - 1];
        if (newId != -1 && newId != oldId) {
            Logger.warn("Set new view id '" + newId + "' (old id '" + oldId + "')");
            activityQueue[activityQueue.length - 1] = newId;
            Logger.debug("Activity Queue: " + Arrays.toString(activityQueue));
        }
    }


    public Map<String, String> getAdditionalParameters() {
        return new HashMap<String, String>();
    }
}
