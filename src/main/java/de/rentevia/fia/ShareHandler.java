package de.rentevia.fia;

import android.app.Activity;
import android.content.Intent;

public class ShareHandler {
    /**
     * Title of the chooser that lists the apps able to share.
     */
    static final String CHOOSER_TITLE = "Teilen";

    /**
     * Offers subject and text as plain text to the share targets installed on the device.
     */
    public static void share(Activity activity, String subject, String text) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, text);

        // The chooser lets the user pick the target each time instead of a remembered default.
        activity.startActivity(Intent.createChooser(intent, CHOOSER_TITLE));
    }
}
