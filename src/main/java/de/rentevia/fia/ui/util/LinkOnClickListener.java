/*
 * Opens the stored URI string with an ACTION_VIEW intent when the view is tapped, but skips tel:
 * links on devices that report no telephony feature.
 */
package de.rentevia.fia.ui.util;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.View;

public class LinkOnClickListener implements View.OnClickListener {

    String uriAction;

    public LinkOnClickListener(String uriAction) {
        this.uriAction = uriAction;
    }

    @Override
    public void onClick(View view) {
        Uri dataUri = Uri.parse(uriAction);

        final String scheme = dataUri.getScheme();
        // Only the tel scheme is checked. A tel: URI on a device without telephony does nothing,
        // while any other scheme, or a URI with no scheme, is always started.
        if (!"tel".equals(scheme) || view.getContext().getPackageManager().hasSystemFeature(
                PackageManager.FEATURE_TELEPHONY)) {
            Intent viewIntent = new Intent(Intent.ACTION_VIEW);
            viewIntent.setData(dataUri);
            view.getContext().startActivity(viewIntent);
        }
    }
}
