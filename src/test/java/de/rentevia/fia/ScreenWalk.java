package de.rentevia.fia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import de.rentevia.fia.ui.CallActivity;
import de.rentevia.fia.ui.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Steps through the app as a user does: start, click a widget, take the started activity. */
final class ScreenWalk {

    static ActivityController<MainActivity> mainRun;

    private ScreenWalk() {
    }

    /** A new process on the device, against the running stand-in server, up to the start view. */
    static MainActivity start() throws Exception {
        AppRun.prepareDevice();
        AppRun.server().clearRequests();
        return startView();
    }

    /** The launcher starts the app, which shows its start view (from the server or offline). */
    static MainActivity startView() throws Exception {
        mainRun = AppRun.<MainActivity>launch();
        MainActivity main = mainRun.get();
        AppRun.waitFor("the start view", () -> !main.getWidgets().isEmpty());
        return main;
    }

    static View find(Activity a, String tag) {
        View v = a.getWindow().getDecorView().findViewWithTag(tag);
        assertNotNull(tag, v);
        return v;
    }

    static Intent click(Activity from, String tag) throws InterruptedException {
        find(from, tag).performClick();
        return started(from);
    }

    /** The next activity the app started; kept in step with the list of those started for a result. */
    static Intent started(Activity a) throws InterruptedException {
        AppRun.waitFor("a started activity", () -> shadowOf(a).peekNextStartedActivity() != null);
        shadowOf(a).getNextStartedActivityForResult();
        return shadowOf(a).getNextStartedActivity();
    }

    static <T extends Activity> T build(Class<T> c, Intent i) {
        assertEquals(c.getName(), i.getComponent().getClassName());
        return Robolectric.buildActivity(c, i).setup().get();
    }

    /** Clicks the widget and shows the view that the started CallActivity gets. */
    static ActivityController<CallActivity> openRun(Activity a, String tag) throws InterruptedException {
        Intent i = click(a, tag);
        assertEquals(CallActivity.class.getName(), i.getComponent().getClassName());
        ActivityController<CallActivity> run = Robolectric.buildActivity(CallActivity.class, i).setup();
        AppRun.waitFor("the view of " + tag, () -> !run.get().getWidgets().isEmpty());
        return run;
    }

    static CallActivity open(Activity a, String tag) throws InterruptedException {
        return openRun(a, tag).get();
    }

    /** The parameters of the last request the server got for the action, or null. */
    static Map<String, String> lastRequest(String action) {
        List<String> all = AppRun.server.getRequests();
        for (int i = all.size() - 1; i >= 0; i--) {
            if (all.get(i).startsWith("/" + action + "?")) {
                Map<String, String> m = new HashMap<>();
                for (String p : all.get(i).substring(action.length() + 2).split("&")) {
                    m.put(p.substring(0, p.indexOf('=')), p.substring(p.indexOf('=') + 1));
                }
                return m;
            }
        }
        return null;
    }

    /** Waits for a request for the action and gives the parameters of the last one. */
    static Map<String, String> request(String action) throws InterruptedException {
        AppRun.waitFor("a request for " + action, () -> lastRequest(action) != null);
        return lastRequest(action);
    }

    static TextView text(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return (TextView) v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            TextView t = text(((ViewGroup) v).getChildAt(i), text);
            if (t != null) {
                return t;
            }
        }
        return null;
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
