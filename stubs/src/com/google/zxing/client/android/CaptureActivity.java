// Stand-in for the ZXing barcode scanner (com.google.zxing.client.android): the scanning
// activity. There is no camera here, so it answers "canceled" at once and finishes.
package com.google.zxing.client.android;

import android.app.Activity;
import android.os.Bundle;

/** Scanner activity that cancels right away; a real scan would return "SCAN_RESULT". */
public class CaptureActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        finish();
    }
}
