/*
 * Robolectric tests of the options menu on the screen that the "start-actions" walk opens: the
 * search bar with scanning and searching, the screenshot file, the share chooser and the favourite
 * mark. Before each test, openActions sets up that screen and keeps its controller and activity in
 * the fields view and a. Results that arrive later are awaited with AppRun.waitFor, which idles
 * the main looper until its condition holds or about 20 seconds pass. Requests the app sent to
 * AppRun.server are read back through ScreenWalk.request.
 */
package de.rentevia.fia;

import static android.app.Activity.RESULT_OK;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.google.zxing.client.android.CaptureActivity;

import de.rentevia.fia.ui.CallActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ActionBarTest {

    /**
     * JUnit makes a new test instance for each test method, so these fields never carry state from
     * one test into the next.
     */
    ActivityController<CallActivity> view;
    CallActivity a;

    @Before
    public void openActions() throws Exception {
        view = ScreenWalk.openRun(ScreenWalk.start(), "start-actions");
        a = view.get();
    }

    // Search bar opens/closes, scans into the field, searches the list, back closes it.
    @Test
    public void searchBarScansSearchesAndClosesOnBack() throws Exception {
        View bar = a.findViewById(R.id.searchBar);
        shadowOf(a).clickMenuItem(R.id.menu_search);
        assertEquals(View.VISIBLE, bar.getVisibility());
        // The same menu item toggles the bar, so a second click hides it again.
        shadowOf(a).clickMenuItem(R.id.menu_search);
        assertEquals(View.GONE, bar.getVisibility());

        // The bar is opened again because the click above closed it.
        shadowOf(a).clickMenuItem(R.id.menu_search);
        a.findViewById(R.id.barCodeButton).performClick();
        Intent scan = ScreenWalk.scanner(a).intent;
        assertEquals(CaptureActivity.class.getName(), scan.getComponent().getClassName());
        ScreenWalk.scanned(view, scan, RESULT_OK, "Farbe");
        assertEquals("Farbe", ((EditText) a.findViewById(R.id.searchText)).getText().toString());

        ListView list = (ListView) ScreenWalk.find(a, "aktion-liste");
        // Waiting for more than two items makes the later count of exactly two show that the
        // search narrowed the list.
        AppRun.waitFor("the list", () -> list.getAdapter().getCount() > 2);
        // Clearing the recorded requests means the "items" request checked below is the one the
        // search button caused.
        AppRun.server.clearRequests();
        a.findViewById(R.id.searchButton).performClick();
        assertEquals(list.getAdapter().getCount(), list.getCount());
        assertEquals("Farbe", ScreenWalk.request("items").get("q"));
        AppRun.waitFor("the found items", () -> list.getAdapter().getCount() == 2);
        List<String> texts = AppRun.texts(list);
        assertTrue(texts.toString(), texts.contains("Artikel 19") && texts.contains("Artikel 20"));
        // A finished search also closes the bar.
        assertEquals(View.GONE, bar.getVisibility());

        shadowOf(a).clickMenuItem(R.id.menu_search);
        // Back with the bar open only closes the bar; the activity stays open.
        a.onBackPressed();
        assertEquals(View.GONE, bar.getVisibility());
        assertFalse(a.isFinishing());
    }

    // The screenshot is a PNG under Pictures/Screenshots announced to the media scanner.
    @Test
    public void screenshotSavesPngAndAnnouncesIt() throws Exception {
        shadowOf(a).clickMenuItem(R.id.menu_screenshot);
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Screenshots");
        File[] files = dir.listFiles();
        // Exactly one file is expected, so this test relies on the directory holding no earlier
        // screenshots.
        assertEquals(1, files.length);
        assertTrue(files[0].getName(), files[0].getName()
                .matches("fia_aktionsleiste_\\d{4}-\\d\\d-\\d\\d_\\d\\d-\\d\\d-\\d\\d\\.png"));
        byte[] magic = new byte[4];
        try (InputStream in = new FileInputStream(files[0])) {
            in.read(magic);
        }
        // A PNG file begins with the bytes 0x89, 'P', 'N', 'G'.
        assertArrayEquals(new byte[] { (byte) 0x89, 'P', 'N', 'G' }, magic);
        Intent broadcast = shadowOf(a.getApplication()).getBroadcastIntents().get(0);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, broadcast.getAction());
        assertEquals(Uri.fromFile(files[0]), broadcast.getData());
    }

    // Share starts a chooser for ACTION_SEND; favourite calls its action; marked shows.
    @Test
    public void shareAndFavorite() throws Exception {
        shadowOf(a).clickMenuItem(R.id.menu_share);
        Intent chooser = ScreenWalk.started(a);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("Test-Server", send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("Grüße von der Seite Aktionsleiste des Test-Servers.", send.getStringExtra(Intent.EXTRA_TEXT));
        // Before the click the favourite is not marked, so the check after it shows a change.
        assertNotEquals(R.drawable.ic_favorite_button_marked, favoriteIcon(a));

        shadowOf(a).clickMenuItem(R.id.menu_favorite);
        // The favourite click starts a new CallActivity, which is built and set up from the
        // started intent so its menu can be checked.
        CallActivity fav = Robolectric.buildActivity(CallActivity.class, ScreenWalk.started(a)).setup().get();
        assertNotNull(ScreenWalk.request("favorite"));
        assertEquals(R.drawable.ic_favorite_button_marked, favoriteIcon(fav));
    }

    /**
     * Builds a fresh menu through the activity's onCreateOptionsMenu and returns the drawable
     * resource id the favourite item's icon was created from.
     */
    static int favoriteIcon(CallActivity activity) {
        Menu menu = new RoboMenu(activity);
        activity.onCreateOptionsMenu(menu);
        return shadowOf(menu.findItem(R.id.menu_favorite).getIcon()).getCreatedFromResId();
    }
}
