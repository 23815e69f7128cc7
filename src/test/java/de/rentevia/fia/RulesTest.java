/*
 * Rules of several helpers, checked without running an activity: DataFactory's type check and
 * error fallback, treatViewData building a search action, CallHandler resolving a jump against an
 * activity's queue, the length of the preferences key, and colour parsing in LayoutUtil. Inputs
 * are literal JSON strings or the error.json file from the stub server's data folder.
 */
package de.rentevia.fia;

import static org.junit.Assert.*;

import android.graphics.Color;

import de.rentevia.fia.dataobject.DataFactory;
import de.rentevia.fia.dataobject.DataFactoryException;
import de.rentevia.fia.dataobject.JumpData;
import de.rentevia.fia.dataobject.LoginData;
import de.rentevia.fia.dataobject.ViewData;
import de.rentevia.fia.dataobject.action.SearchActionData;
import de.rentevia.fia.ui.QueueableActivity;
import de.rentevia.fia.util.DescriptiveException;
import de.rentevia.fia.util.LayoutUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Files;
import java.nio.file.Path;

@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    // DataFactory: the type check, and error data (as the app's error handling reads it) as the
    // fallback of a mapping failure.
    @Test
    public void dataFactoryChecksTypeAndFallsBackToErrorData() throws Exception {
        try {
            // The JSON says type view but LoginData is requested, so readData must throw.
            // getErrorData() is null because the text carries no error.
            DataFactory.readData("{\"type\":\"view\"}", LoginData.class);
            fail();
        } catch (DataFactoryException e) {
            assertNull(e.getErrorData());
        }
        try {
            // The error file must not map to ViewData. The exception carries the server's error
            // data instead, and its title comes from the file.
            DataFactory.readData(Files.readString(Path.of("stubs/server/data/error.json")), ViewData.class);
            fail();
        } catch (DataFactoryException e) {
            assertEquals("Testfehler", e.getServerErrorData().title);
        }
    }

    // DataFactory.treatViewData: a search action from the searchBar fields, only if none exists.
    @Test
    public void treatViewDataBuildsSearchAction() throws Exception {
        ViewData view = DataFactory.treatViewData(DataFactory.readData(
                "{\"type\":\"view\",\"searchBar\":\"liste\",\"searchText\":\"Suchen\",\"searchScanner\":true}", ViewData.class));
        SearchActionData search = view.getAction(SearchActionData.class);
        assertEquals("liste", search.contentWidget);
        assertEquals("Suchen", search.text);
        assertTrue(search.scanner);
        // A second call on the already treated view must not add another search action, so the
        // action count stays at one.
        DataFactory.treatViewData(view);
        assertEquals(1, view.actions.size());
        // Without searchBar no action is built at all.
        assertTrue(DataFactory.treatViewData(DataFactory.readData("{\"type\":\"view\"}", ViewData.class)).actions.isEmpty());
    }

    /**
     * Gives a plain QueueableActivity the given queue, so determineJumpDestination can be checked
     * without starting the activity.
     */
    static int jump(String json, int... queue) throws Exception {
        QueueableActivity activity = new QueueableActivity();
        activity.activityQueue = queue;
        return CallHandler.determineJumpDestination(DataFactory.readData(json, JumpData.class), activity);
    }

    // CallHandler: the answer's type and the jump destination (to, back, too far back, neither), and a
    // jump to an id not in the queue refused.
    @Test
    public void callHandlerTypeAndJumpDestination() throws Exception {
        assertEquals("jump", CallHandler.getTypeOfDataString("{ \"type\" : \"jump\", \"back\": 1}"));
        assertThrows(IllegalArgumentException.class, () -> CallHandler.getTypeOfDataString("{}"));
        // With queue {1, 10, 11}: when both are set, to gives 5; back 1 steps from 11 to 10 and
        // back 2 to 1; back 3 leaves the queue and throws; with neither set, the current id 11
        // comes back.
        assertEquals(5, jump("{\"type\":\"jump\",\"to\":5,\"back\":1}", 1, 10, 11));
        assertEquals(10, jump("{\"type\":\"jump\",\"back\":1}", 1, 10, 11));
        assertEquals(1, jump("{\"type\":\"jump\",\"back\":2}", 1, 10, 11));
        assertThrows(DescriptiveException.class, () -> jump("{\"type\":\"jump\",\"back\":3}", 1, 10, 11));
        assertEquals(11, jump("{\"type\":\"jump\"}", 1, 10, 11));
        QueueableActivity activity = new QueueableActivity();
        activity.activityQueue = new int[] { 100, 200, 300 };
        // handleJump refuses 999 because it is not in {100, 200, 300}. The next check shows that
        // no jump target was left in the app cache.
        assertThrows(DescriptiveException.class, () -> CallHandler.handleJump(
                DataFactory.readData("{\"type\":\"jump\",\"to\":999}", JumpData.class), activity));
        assertFalse(App.getApp().getCache().containsKey(App.CACHE_KEY_JUMP_TO));
    }

    // App.getPreferencesKey: a random key shorter than the device id (its leading bits zero) is repeated.
    @Test
    public void shortRandomKeyStillGivesTheKey() throws Exception {
        AppRun.prepareDevice();
        // A one-character key is stored in the keyStore preferences, yet the result must be
        // exactly as long as AppRun.DEVICE_ID.
        App.getApp().getSharedPreferences("keyStore", 0).edit().putString(App.CONFIG_KEY_CRYPTO_KEY, "7").commit();
        assertEquals(AppRun.DEVICE_ID.length(), App.getApp().getPreferencesKey().length());
    }

    // LayoutUtil.tryParseColor: hex and names parse, nonsense and null give null.
    @Test
    public void colourParsing() {
        // The hex form gives the opaque value 0xffff0000, and the colour name must match
        // Color.RED.
        assertEquals(Integer.valueOf(0xffff0000), LayoutUtil.tryParseColor("#ff0000"));
        assertEquals(Integer.valueOf(Color.RED), LayoutUtil.tryParseColor("red"));
        assertNull(LayoutUtil.tryParseColor("nonsense"));
        // Null input yields null rather than an exception.
        assertNull(LayoutUtil.tryParseColor(null));
    }
}
