// Stand-in for the Google sign-in library (com.google.android.gms.auth): a sign-in failure
// because the sign-in service itself is missing or out of date, with a status code.
package com.google.android.gms.auth;

import android.content.Intent;

/** Thrown when the sign-in service is not available; carries its status code. */
public class GooglePlayServicesAvailabilityException extends UserRecoverableAuthException {

    private final int connectionStatusCode;

    /** Creates the exception with the service status code, a message and a recovery intent. */
    public GooglePlayServicesAvailabilityException(int connectionStatusCode, String message,
            Intent intent) {
        super(message, intent);
        this.connectionStatusCode = connectionStatusCode;
    }

    /** Returns the status code describing why the service is not available. */
    public int getConnectionStatusCode() {
        return connectionStatusCode;
    }
}
