// Stand-in for the Google sign-in library (com.google.android.gms.auth): the exception
// thrown when no token can be had for an account. The real library is not available here.
package com.google.android.gms.auth;

/** Thrown when a sign-in token cannot be obtained. */
public class GoogleAuthException extends Exception {

    /** Creates the exception with a message. */
    public GoogleAuthException(String message) {
        super(message);
    }

    /** Creates the exception with a message and the failure that caused it. */
    public GoogleAuthException(String message, Throwable cause) {
        super(message, cause);
    }
}
