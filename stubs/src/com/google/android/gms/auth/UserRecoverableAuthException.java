// Stand-in for the Google sign-in library (com.google.android.gms.auth): a sign-in failure
// the user can fix through the activity started by the carried intent.
package com.google.android.gms.auth;

import android.content.Intent;

/** A sign-in failure that the user can resolve by starting {@link #getIntent()}. */
public class UserRecoverableAuthException extends GoogleAuthException {

    private final Intent intent;

    /** Creates the exception with a message and the intent that lets the user fix it. */
    public UserRecoverableAuthException(String message, Intent intent) {
        super(message);
        this.intent = intent;
    }

    /** Returns a copy of the intent to start for recovery, or null if there is none. */
    public Intent getIntent() {
        return intent == null ? null : new Intent(intent);
    }
}
