// Stand-in for the Google sign-in library (com.google.android.gms.common): gives the dialog
// shown when the sign-in service is not available. Here it is a plain message with OK.
package com.google.android.gms.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;

/** Helpers around the availability of the sign-in service. */
public final class GooglePlayServicesUtil {

    private GooglePlayServicesUtil() {
    }

    /**
     * Returns a dialog telling the user that the sign-in service is not available. The error
     * and request codes are accepted for the caller's sake; there is nothing to start here.
     */
    public static Dialog getErrorDialog(int errorCode, Activity activity, int requestCode) {
        return new AlertDialog.Builder(activity)
                .setMessage("Der Anmeldedienst ist nicht verfügbar.")
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }
}
