/*
 * Opens the bundled ZXing capture screen for one-dimensional barcodes, with no result delay, and
 * expects the caller's onActivityResult to match SCAN_BUTTON_INTENT_CODE.
 */
package de.rentevia.fia;

import android.app.Activity;
import android.content.Intent;

import com.google.zxing.client.android.CaptureActivity;

public class ScanHandler {
    public static final int SCAN_BUTTON_INTENT_CODE = 46354;

    public static void startScan(Activity activity) {
        Intent intent = new Intent("com.google.zxing.client.android.SCAN", null, activity, CaptureActivity.class);
        
        intent.putExtra("SCAN_MODE", "ONE_D_MODE");
        intent.putExtra("RESULT_DISPLAY_DURATION_MS", 0L);
        
        activity.startActivityForResult(intent, SCAN_BUTTON_INTENT_CODE);
    }
}
