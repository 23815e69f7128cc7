/*
 * Robolectric tests that drive the app's screens against the test server through the statically
 * imported ScreenWalk helpers. They check which call action each click, long click, menu entry, up
 * press, swipe or search starts, and which parameters the server received. Each test starts at the
 * start view and follows the intents that clicks start into new CallActivity, NotepadActivity or
 * ErrorActivity screens. The server's request log and mainRun are shared state, so a clearRequests
 * call decides where a later request lookup starts.
 */
package de.rentevia.fia;

import static de.rentevia.fia.ScreenWalk.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;

import de.rentevia.fia.ui.CallActivity;
import de.rentevia.fia.ui.ErrorActivity;
import de.rentevia.fia.ui.MainActivity;
import de.rentevia.fia.ui.NotepadActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class CallsTest {

    /**
     * Depth-first, pre-order search that returns the view itself if it has type c, otherwise the
     * first match among its children in index order, otherwise null; for example it digs the
     * EditText out of the wrapper that find returns for an input widget.
     */
    static <T extends View> T first(View v, Class<T> c) {
        if (c.isInstance(v)) {
            return c.cast(v);
        }
        // The instanceof test sits in the loop condition, so a plain View skips the loop and the
        // cast to ViewGroup never runs on it.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            T t = first(((ViewGroup) v).getChildAt(i), c);
            if (t != null) {
                return t;
            }
        }
        return null;
    }

    /**
     * Returns the callAction extra of the intent that started(a) yields after the click, so a test
     * can compare a click's action as a plain string.
     */
    static String calls(Activity a, View v, boolean longClick) throws Exception {
        if (longClick) {
            v.performLongClick();
        } else {
            v.performClick();
        }
        return started(a).getStringExtra("callAction");
    }

    /**
     * Pausing and then resuming the controller plays a return to that screen, so its resume
     * handling runs, for example after a screen started from it has finished.
     */
    static void back(ActivityController<?> run) {
        run.pause().resume();
    }

    // The screen's inputs go with the call; answers: view, notepad, jump back, jump to with reload.
    @Test
    public void formSendsParametersAndAnswersAreHandled() throws Exception {
        MainActivity main = start();
        // The notepad button must open NotepadActivity directly rather than a CallActivity.
        find(main, "start-notepad").performClick();
        assertEquals(NotepadActivity.class.getName(), started(main).getComponent().getClassName());

        // The controller, not just the activity, is kept so the test can pause and resume the
        // input screen around the scan result and when returning to it.
        ActivityController<CallActivity> inputRun = openRun(main, "start-input");
        CallActivity input = inputRun.get();
        first(find(input, "input-name"), EditText.class).setText("Anna");
        first(find(input, "input-alter"), EditText.class).setText("42");
        find(input, "input-scan").performClick();
        Intent scan = shadowOf(input).getNextStartedActivity();
        // The result is delivered between pause and resume, as Android does when a screen comes
        // back from the scanner.
        inputRun.pause();
        shadowOf(input).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "4006381333931"));
        inputRun.resume();
        first(find(input, "input-newsletter"), CheckBox.class).performClick();
        ((Spinner) find(input, "input-anrede")).setSelection(1);

        CallActivity result = open(input, "input-senden");
        // Parameters of the form_result request as a name-to-value map; the scanned codes arrive
        // as one list rendered in square brackets.
        Map<String, String> sent = request("form_result");
        assertEquals("Anna", sent.get("name"));
        assertEquals("42", sent.get("alter"));
        assertEquals("true", sent.get("newsletter"));
        assertEquals("herr", sent.get("anrede"));
        assertEquals("[4006381333931]", sent.get("codes"));
        // The result screen shows every sent value back as text, so all five must appear among the
        // texts of its views.
        assertTrue(AppRun.texts(result.getWindow().getDecorView()).containsAll(
                List.of("Anna", "42", "true", "herr", "[4006381333931]")));

        // Jump back closes only the result screen, so the input screen must still be alive after
        // it is resumed.
        find(result, "btn-jump-back").performClick();
        AppRun.waitFor("the jump back", result::isFinishing);
        back(inputRun);
        assertFalse(input.isFinishing());

        CallActivity result2 = open(input, "input-senden");
        // Jump to the start closes the result screen and, once resumed, the input screen as well.
        find(result2, "btn-jump-start").performClick();
        AppRun.waitFor("the jump to the start", result2::isFinishing);
        back(inputRun);
        assertTrue(input.isFinishing());
        // The log is cleared before main resumes, so request("start") below can only see the start
        // call made on that return, which carries reload=1.
        AppRun.server.clearRequests();
        back(mainRun);
        assertEquals("1", request("start").get("reload"));
    }

    // Call button, group click and long click, favourite button call their actions.
    @Test
    public void clicksCallTheirActions() throws Exception {
        CallActivity basic = open(start(), "start-basic");
        // A short click on the call widget calls form, a long click calls tabs.
        assertEquals("form", calls(basic, find(basic, "basic-call"), false));
        assertEquals("tabs", calls(basic, find(basic, "basic-call"), true));
        // The group's content view, not the group itself, is clicked, and it must trigger the same
        // two actions as the call button.
        View group = find(basic, "basic-gruppe").findViewById(R.id.content);
        assertEquals("form", calls(basic, group, false));
        assertEquals("tabs", calls(basic, group, true));
        View fav = find(basic, "basic-fav");
        assertEquals("favorite", calls(basic, fav, false));
        // The favourite action also has to reach the server, not just start a screen.
        assertNotNull(request("favorite"));
    }

    // The view's menu entries, up navigation, swipe back.
    @Test
    public void menuUpAndSwipe() throws Exception {
        MainActivity main = start();
        Menu menu = new RoboMenu(main);
        main.onCreateOptionsMenu(menu);
        MenuItem formItem = null;
        // The loop keeps the last item titled Formular; if there is none, formItem stays null and
        // is still passed on.
        for (int i = 0; i < menu.size(); i++) {
            formItem = "Formular".equals(menu.getItem(i).getTitle()) ? menu.getItem(i) : formItem;
        }
        main.onOptionsItemSelected(formItem);
        // The form screen is built from the intent the menu entry started, so its callAction extra
        // shows which action the entry chose.
        CallActivity form = build(CallActivity.class, started(main));
        assertEquals("form", form.getIntent().getStringExtra("callAction"));

        // Waits until the form's answer has filled in its widgets before up navigation and the
        // swipe are tried.
        AppRun.waitFor("the form", () -> !form.getWidgets().isEmpty());
        shadowOf(form).clickMenuItem(android.R.id.home);
        assertEquals("start", started(form).getStringExtra("callAction"));

        // A drag from x=280 to x=60 (220 px to the left, 5 px of vertical drift, 60 ms) must be
        // taken as a swipe back and finish the form.
        long t = SystemClock.uptimeMillis();
        form.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 280, 200, 0));
        form.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_MOVE, 180, 202, 0));
        form.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, 60, 205, 0));
        assertTrue(form.isFinishing());
    }

    // The search field sends q with the screen's parameters; an empty query calls nothing.
    @Test
    public void searchField() throws Exception {
        CallActivity input = open(start(), "start-input");
        View search = find(input, "input-suche");
        // With an empty search field the button only shows the no-search-string toast; the count
        // at the end proves no request went out.
        search.findViewById(R.id.searchButton).performClick();
        assertEquals(input.getString(R.string.error_search_noSearchString), ShadowToast.getTextOfLatestToast());
        // The name input is filled so the search shows that the screen's own parameters travel
        // with q.
        first(find(input, "input-name"), EditText.class).setText("Anna");
        ((EditText) search.findViewById(R.id.searchField)).setText("Schraube");
        search.findViewById(R.id.searchButton).performClick();
        assertEquals("search", started(input).getStringExtra("callAction"));
        assertEquals("Schraube", request("search").get("q"));
        assertEquals("Anna", request("search").get("name"));
        // Exactly one /search request: the earlier empty query sent none.
        assertEquals(1, AppRun.server.getRequests().stream().filter(r -> r.startsWith("/search?")).count());
    }

    // Error data with title and widgets opens the error screen; its message shows as a toast.
    @Test
    public void errorAnswerOpensErrorScreen() throws Exception {
        CallActivity basic = open(start(), "start-basic");
        // The error button's answer shows its message as a toast and starts the error screen.
        find(basic, "basic-fehler").performClick();
        Intent intent = started(basic);
        assertEquals("Dies ist eine absichtlich erzeugte Fehlermeldung des Test-Servers.",
                ShadowToast.getTextOfLatestToast());
        // The error screen reads its data from the app cache under EXTRA_KEY_CACHE_ERROR_DATA_KEY
        // and sets its title and widgets from it.
        ErrorActivity error = build(ErrorActivity.class, intent);
        assertEquals("Testfehler", error.getTitle().toString());
        assertTrue(AppRun.texts(error.getWindow().getDecorView()).containsAll(
                List.of("Etwas ist schiefgegangen (absichtlich).", "Mit der Zurück-Taste geht es weiter.")));
        App.getApp().getCache().remove(ErrorActivity.EXTRA_KEY_CACHE_ERROR_DATA_KEY); // a new process
        // Without the cached entry the error screen finishes at once and shows
        // error_show_error_fail instead.
        assertTrue(build(ErrorActivity.class, intent).isFinishing());
        assertEquals(basic.getString(R.string.error_show_error_fail), ShadowToast.getTextOfLatestToast());
    }

    // An answer that comes after the user left the screen (Home) or turned it is still handled.
    @Test
    public void answerAfterLeavingOrTurningTheScreen() throws Exception {
        // Runs once leaving the screen with Home (pause, save state, stop) and once recreating it,
        // as on a rotation.
        for (boolean turn : new boolean[] { false, true }) {
            ActivityController<CallActivity> run = openRun(start(), "start-basic");
            CallActivity basic = run.get();
            find(basic, "basic-call").performClick();
            // Polls until the server has seen the form call, so the lifecycle change falls between
            // the request and the handling of its answer.
            while (lastRequest("form") == null) {
                Thread.sleep(20);
            }
            if (turn) {
                run.recreate();
            } else {
                run.pause().saveInstanceState(new Bundle()).stop();
            }
            // The old instance still starts the form screen, so the answer is not lost when it
            // arrives after the change.
            assertEquals("form", started(basic).getStringExtra("callAction"));
        }
    }

    // A view started without call parameters repeats its call on a reload.
    @Test
    public void reloadWithoutCallParameters() throws Exception {
        // The app is started first; the CallActivity is then built on its own from an intent
        // holding only the call action.
        start();
        Intent intent = new Intent(App.getApp(), CallActivity.class).putExtra(CallActivity.EXTRA_KEY_CALL_ACTION, "form");
        CallActivity form = build(CallActivity.class, intent);
        form.reload();
        // The reload sends the screen's id as its reload parameter, for example reload=7 for a
        // screen whose getId() returns 7.
        assertEquals(String.valueOf(form.getId()), request("form").get("reload"));
    }
}
