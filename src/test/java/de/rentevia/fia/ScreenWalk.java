package de.rentevia.fia;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.content.Intent;
import android.view.View;

import de.rentevia.fia.ui.CallActivity;
import de.rentevia.fia.ui.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

/** Steps through the app as a user does: start, click a widget, take the started activity. */
final class ScreenWalk {

    private ScreenWalk() {
    }

    static MainActivity start() throws Exception {
        AppRun.prepareDevice();
        AppRun.server().clearRequests();
        MainActivity main = AppRun.<MainActivity>launch().get();
        AppRun.waitFor("the start view", () -> !main.getWidgets().isEmpty());
        return main;
    }

    static View tagged(Activity a, String tag) {
        return a.getWindow().getDecorView().findViewWithTag(tag);
    }

    static Intent click(Activity from, String tag) throws InterruptedException {
        tagged(from, tag).performClick();
        return started(from);
    }

    /** The first request the server got for the action (decoded "/action?query"), waiting for it. */
    static String request(String action) throws Exception {
        AppRun.waitFor("a request for " + action, () -> find(action) != null);
        return find(action);
    }

    private static String find(String action) {
        for (String r : AppRun.server.getRequests()) {
            if (r.startsWith("/" + action + "?") || r.equals("/" + action)) {
                return r;
            }
        }
        return null;
    }

    static Intent started(Activity from) throws InterruptedException {
        AppRun.waitFor("a started activity", () -> shadowOf(from).peekNextStartedActivity() != null);
        shadowOf(from).getNextStartedActivityForResult();
        return shadowOf(from).getNextStartedActivity();
    }

    static ActivityController<CallActivity> view(Activity from, String tag) throws InterruptedException {
        ActivityController<CallActivity> c = Robolectric.buildActivity(CallActivity.class, click(from, tag)).setup();
        AppRun.waitFor("the view of " + tag, () -> !c.get().getWidgets().isEmpty());
        return c;
    }

    /** The scanner the activity started for a result, or null if none was started. */
    static ShadowActivity.IntentForResult scanner(Activity a) {
        ShadowActivity.IntentForResult scan = shadowOf(a).getNextStartedActivityForResult();
        if (scan != null) {
            shadowOf(a).getNextStartedActivity();
        }
        return scan;
    }

    /** The dialog of the "more scans?" fragment, or null if none is shown. */
    static AlertDialog moreScans(FragmentActivity a) {
        DialogFragment f = (DialogFragment) a.getSupportFragmentManager().findFragmentByTag("MoreScansDialogFragment");
        return f == null || f.getDialog() == null || !f.getDialog().isShowing() ? null : (AlertDialog) f.getDialog();
    }

    static void press(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** The scanner's answer as a device delivers it: pause, result, resume. */
    static void scanned(ActivityController<?> c, Intent scan, int resultCode, String text) {
        c.pause();
        Intent data = new Intent();
        if (text != null) {
            data.putExtra("SCAN_RESULT", text);
        }
        shadowOf(c.get()).receiveResult(scan, resultCode, data);
        c.resume();
        ShadowLooper.idleMainLooper();
    }
}
