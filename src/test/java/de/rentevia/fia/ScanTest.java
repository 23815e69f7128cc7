/*
 * Drives the scan buttons end to end. A click starts CaptureActivity for a result,
 * ScreenWalk.scanned feeds back a result, and the MoreScansDialogFragment decides whether another
 * scan starts. openForm resets main, form and a before each test by opening the start view and
 * then start-form. The scanner and moreScans helpers consume what they read, so each check sees
 * only what happened since the previous one.
 */
package de.rentevia.fia;

import static android.app.Activity.RESULT_CANCELED;
import static android.app.Activity.RESULT_OK;
import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_NEUTRAL;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.zxing.client.android.CaptureActivity;

import de.rentevia.fia.ui.CallActivity;
import de.rentevia.fia.ui.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

@RunWith(RobolectricTestRunner.class)
public class ScanTest {

    MainActivity main;
    ActivityController<CallActivity> form;
    CallActivity a;

    @Before
    public void openForm() throws Exception {
        main = ScreenWalk.start();
        form = ScreenWalk.openRun(main, "start-form");
        a = form.get();
    }

    /**
     * Clicks form-scan and returns the scanner intent it started; the result is null if no scan
     * was started.
     */
    IntentForResult clickScan() {
        ScreenWalk.find(a, "form-scan").performClick();
        return ScreenWalk.scanner(a);
    }

    // Scan, scan again, no more, last allowed scan asks nothing, codes sent with the form.
    @Test
    public void scanButtonCollectsCodesAndSendsThem() throws Exception {
        IntentForResult scan = clickScan();
        assertEquals(CaptureActivity.class.getName(), scan.intent.getComponent().getClassName());
        assertEquals(ScanHandler.SCAN_BUTTON_INTENT_CODE, scan.requestCode);
        // After code a, the positive button starts the next scan at once. After b, the negative
        // button starts none.
        ScreenWalk.scanned(form, scan.intent, RESULT_OK, "a");
        ScreenWalk.press(ScreenWalk.moreScans(a), BUTTON_POSITIVE);
        scan = ScreenWalk.scanner(a);
        ScreenWalk.scanned(form, scan.intent, RESULT_OK, "b");
        ScreenWalk.press(ScreenWalk.moreScans(a), BUTTON_NEGATIVE);
        assertNull(ScreenWalk.scanner(a));

        // A fresh click after the dialog was declined scans c. The form then shows neither a
        // dialog nor a new scanner.
        ScreenWalk.scanned(form, clickScan().intent, RESULT_OK, "c");
        assertNull(ScreenWalk.moreScans(a));
        assertNull(ScreenWalk.scanner(a));

        ScreenWalk.click(a, "form-senden");
        // The codes parameter holds all three codes in scan order, as one list text.
        assertEquals("[a, b, c]", ScreenWalk.request("form_result").get("codes"));
    }

    // Rule: "never ask again" scans on at once; a cancelled scan does not count.
    @Test
    public void neverAskAgainAndCancelKeepsCount() throws Exception {
        ScreenWalk.scanned(form, clickScan().intent, RESULT_OK, "a");
        // The neutral button starts the scanner immediately.
        ScreenWalk.press(ScreenWalk.moreScans(a), BUTTON_NEUTRAL);
        IntentForResult scan = ScreenWalk.scanner(a);
        ScreenWalk.scanned(form, scan.intent, RESULT_CANCELED, null);
        assertNull(ScreenWalk.moreScans(a));
        assertNull(ScreenWalk.scanner(a));

        // With asking switched off, the next successful scan starts another scanner directly, with
        // no dialog in between.
        ScreenWalk.scanned(form, clickScan().intent, RESULT_OK, "b");
        assertNull(ScreenWalk.moreScans(a));
        assertNotNull(ScreenWalk.scanner(a));
    }

    // Rule: a singleScan button asks for no further scan.
    @Test
    public void singleScanAsksNothing() throws Exception {
        // form-einzelscan opens a second CallActivity from the form, and the test uses that
        // activity's single-scan button.
        ActivityController<CallActivity> single = ScreenWalk.openRun(a, "form-einzelscan");
        ScreenWalk.find(single.get(), "single-scan").performClick();
        ScreenWalk.scanned(single, ScreenWalk.scanner(single.get()).intent, RESULT_OK, "x");
        assertNull(ScreenWalk.moreScans(single.get()));
        assertNull(ScreenWalk.scanner(single.get()));
    }
}
