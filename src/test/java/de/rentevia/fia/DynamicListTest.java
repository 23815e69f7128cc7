/*
 * Tests of the actions screen's list, which loads its items page by page from the server's /items
 * call as the user scrolls to its end. The tests trigger the next page by calling the list's
 * OnScrollListener directly, wait for the adapter to grow, and compare the item ids shown with the
 * page URLs the server logged. pages strips session parameters from those URLs so they compare as
 * fixed strings, and settle waits until the app's background tasks have delivered their results
 * before the next step.
 */
package de.rentevia.fia;

import static de.rentevia.fia.ScreenWalk.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.Menu;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;

import de.rentevia.fia.dataobject.widget.WidgetData;
import de.rentevia.fia.ui.CallActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class DynamicListTest {

    /**
     * Drops each sid and token parameter together with an & before it, so
     * "/items?count=10&sid=abc&startIndex=0" becomes "/items?count=10&startIndex=0".
     */
    static List<String> pages() {
        return AppRun.server.getRequests().stream().filter(r -> r.startsWith("/items?"))
                .map(r -> r.replaceAll("&?(sid|token)=[^&]*", ""))
                .collect(Collectors.toList());
    }

    /** Waits until the app's AsyncTasks queued so far have finished and delivered their results. */
    static void settle() throws Exception {
        AtomicBoolean done = new AtomicBoolean();
        // SERIAL_EXECUTOR runs its tasks one at a time in order, so once this marker has run every
        // task queued before it has finished.
        AsyncTask.SERIAL_EXECUTOR.execute(() -> done.set(true));
        AppRun.waitFor("the app's tasks", done::get);
        // Runs what the finished tasks posted to the main thread, so their results are in the UI
        // before the test goes on.
        ShadowLooper.idleMainLooper();
    }

    static List<String> ids(ListView list) {
        List<String> ids = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Each adapter item is expected to be a WidgetData; its id names the row, such as
            // item-01.
            ids.add(((WidgetData) list.getAdapter().getItem(i)).id);
        }
        return ids;
    }

    static void search(Activity a, String term) {
        ((EditText) a.findViewById(R.id.searchText)).setText(term);
        a.findViewById(R.id.searchButton).performClick();
    }

    // Pages of 10 with startIndex/count, more at the end of the list, none after a short page, q.
    @Test
    public void loadsPageByPageUntilAShortPage() throws Exception {
        CallActivity actions = open(start(), "start-actions");
        ListView list = (ListView) find(actions, "aktion-liste");
        AbsListView.OnScrollListener scroll = shadowOf(list).getOnScrollListener();
        // Loads of 10, 20 and 25 items; the 25 comes from a short page of 5, so the last scroll
        // must not ask for another page, which the page list below confirms.
        for (int total : new int[] { 10, 20, 25, 25 }) {
            AppRun.waitFor(total + " items", () -> list.getAdapter().getCount() == total);
            // Arguments are first visible, visible count and total, so with total 20 rows 15 to 19
            // are visible and the end of the list is reached.
            scroll.onScroll(list, total - 5, 5, total);
        }
        // A search starts the list over at startIndex=0 with the term sent as q.
        search(actions, "Schraube");
        AppRun.waitFor("the search", () -> list.getAdapter().getCount() > 0);
        assertEquals(List.of("item-01", "item-02", "item-24"), ids(list));
        assertEquals(List.of("/items?count=10&startIndex=0", "/items?count=10&startIndex=10",
                "/items?count=10&startIndex=20", "/items?count=10&q=Schraube&startIndex=0"), pages());
    }

    // A page the server refuses (its session is gone) shows the server's message, and the end of
    // the list asks for that page again.
    @Test
    public void refusedPageShowsTheMessageAndIsAskedAgain() throws Exception {
        CallActivity actions = open(start(), "start-actions");
        ListView list = (ListView) find(actions, "aktion-liste");
        AppRun.waitFor("the first page", () -> list.getAdapter().getCount() == 10);
        // After the restart the server no longer knows the session, so the next page request is
        // refused.
        AppRun.restartServer(null);
        for (int asked = 1; asked <= 2; asked++) {
            // Scrolls to the end of the 10 loaded rows; pages() counts only requests made after
            // the restart.
            shadowOf(list).getOnScrollListener().onScroll(list, 5, 5, 10);
            int pages = asked;
            AppRun.waitFor("request " + asked, () -> pages().size() == pages);
            // The refusal is handled before the next scroll, so the second request shows the page
            // is asked again.
            settle();
        }
        assertEquals("Keine gültige Sitzung. Bitte melden Sie sich erneut an.", ShadowToast.getTextOfLatestToast());
        // Both requests use startIndex=10: the refused page did not move the list on.
        assertEquals(List.of("/items?count=10&startIndex=10", "/items?count=10&startIndex=10"), pages());
    }

    // With filter set, only groups whose id holds the scanned term stay; the next page starts
    // where the server's last one ended (13 lines hold "1", the first page keeps 9 of its 10).
    @Test
    public void filterKeepsGroupsWithTheScannedTerm() throws Exception {
        CallActivity actions = open(start(), "start-actions");
        AppRun.waitFor("the list's first page", () -> pages().size() == 1);
        settle();
        // The log is cleared after the actions list has settled, so only the filter screen's
        // requests count below.
        AppRun.server.clearRequests();
        Menu menu = new RoboMenu(actions);
        actions.onCreateOptionsMenu(menu);
        // Selects the menu entry titled Filter, which starts the filter screen.
        for (int i = 0; i < menu.size(); i++) {
            if ("Filter".equals(menu.getItem(i).getTitle())) {
                actions.onOptionsItemSelected(menu.getItem(i));
            }
        }
        ActivityController<CallActivity> run = Robolectric.buildActivity(CallActivity.class, started(actions)).setup();
        CallActivity filter = run.get();
        AppRun.waitFor("the first page", () -> pages().size() == 1);
        settle();
        // Before a term is scanned, the filter screen's first page leaves its list empty.
        assertEquals(0, ((ListView) find(filter, "filter-liste")).getAdapter().getCount());

        filter.findViewById(R.id.barCodeButton).performClick();
        Intent scan = shadowOf(filter).getNextStartedActivity();
        run.pause();
        // The scanned term "1" is delivered between pause and resume and makes the screen load the
        // list again.
        shadowOf(filter).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "1"));
        run.resume();
        AppRun.waitFor("the list again", () -> pages().size() == 2);
        settle();
        filter.findViewById(R.id.searchButton).performClick();
        ListView list = (ListView) find(filter, "filter-liste");
        // Nine of the first page's ten lines hold "1", so nine rows are shown.
        AppRun.waitFor("the filtered list", () -> list.getAdapter().getCount() == 9);
        // Scrolling to row 9 of 9 asks for the next page; it starts at index 10, where the
        // server's page ended, not at the 9 rows kept.
        shadowOf(list).getOnScrollListener().onScroll(list, 4, 5, 9);
        AppRun.waitFor("the next page", () -> list.getAdapter().getCount() > 9);
        settle();
        assertEquals(List.of("item-01", "item-10", "item-11", "item-12", "item-13", "item-14", "item-15",
                "item-16", "item-17", "item-18", "item-19", "item-21"), ids(list));
        // subList(2, ...) skips the two requests made while the filter screen opened and after the
        // scan.
        assertEquals(List.of("/items?count=10&q=1&startIndex=0", "/items?count=10&q=1&startIndex=10"),
                pages().subList(2, pages().size()));
    }
}
