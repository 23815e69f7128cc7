// Stand-in for the Google sign-in library (com.google.android.gms.auth): fetches a token
// for a Google account from the platform's AccountManager.
package com.google.android.gms.auth;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AuthenticatorException;
import android.accounts.OperationCanceledException;
import android.content.Context;

import java.io.IOException;

/** Obtains sign-in tokens for Google accounts. */
public final class GoogleAuthUtil {

    /** Account type of Google accounts on the device. */
    private static final String GOOGLE_ACCOUNT_TYPE = "com.google";

    private GoogleAuthUtil() {
    }

    /**
     * Returns a token for the given account and scope, as given by the platform's
     * AccountManager. Blocks, so call it off the main thread.
     *
     * @throws IOException if the token could not be fetched because of a network problem
     * @throws UserRecoverableAuthException never here; declared for callers that handle it
     * @throws GoogleAuthException if no token is given or the request fails
     */
    public static String getToken(Context context, String accountName, String scope)
            throws IOException, UserRecoverableAuthException, GoogleAuthException {
        Account account = new Account(accountName, GOOGLE_ACCOUNT_TYPE);
        String token;
        try {
            token = AccountManager.get(context).blockingGetAuthToken(account, scope, true);
        } catch (OperationCanceledException e) {
            throw new GoogleAuthException("Token request was canceled", e);
        } catch (AuthenticatorException e) {
            throw new GoogleAuthException("Token request failed", e);
        }
        if (token == null) {
            throw new GoogleAuthException("No token for account " + accountName);
        }
        return token;
    }
}
