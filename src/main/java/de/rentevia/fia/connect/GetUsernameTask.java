package de.rentevia.fia.connect;

import android.os.AsyncTask;
import android.util.Log;

import com.google.android.gms.auth.GoogleAuthException;
import com.google.android.gms.auth.GoogleAuthUtil;
import com.google.android.gms.auth.UserRecoverableAuthException;

import de.rentevia.fia.ui.menu.SettingsActivity;

import java.io.IOException;

/**
 * Fetches a Google auth token for the given account and stores it in the current login data.
 */

public class GetUsernameTask extends AsyncTask<Void, Void, Void> {
    private static final String TAG = GetUsernameTask.class.getSimpleName();
    SettingsActivity mActivity;
    String mScope;
    String mEmail;

    /**
     * Instantiates a new GetUsernameTask object
     *
     * @param activity the present activity
     * @param name     the account name to process
     * @param scope    the scope of the request
     */
    public GetUsernameTask(SettingsActivity activity, String name, String scope) {
        this.mActivity = activity;
        this.mScope = scope;
        this.mEmail = name;
    }

    /**
     * Executes the asynchronous job. This runs when you call execute()
     * on the AsyncTask instance.
     */
    @Override
    protected Void doInBackground(Void... params) {
        // The token is stored only when one was obtained. This needs a finished login, since
        // getLoginData() returns null until a response was parsed.
        try {
            String token = fetchToken();
            if (token != null) {
                ConnectorFactory.getLoginData().googleToken = token;
            }
        } catch (IOException e) {
        }
        return null;
    }

    /**
     * Gets an authentication token from Google and handles any
     * GoogleAuthException that may occur.
     */
    protected String fetchToken() throws IOException {
        String token = null;
        try {
            // Blocks on the network, which is why it runs in doInBackground and not on the main
            // thread.
            token = GoogleAuthUtil.getToken(this.mActivity, this.mEmail, this.mScope);
        } catch (UserRecoverableAuthException userRecoverableException) {
            Log.d(TAG, "Error", userRecoverableException);
            mActivity.handleException(userRecoverableException);
        } catch (GoogleAuthException fatalException) {
            mActivity.handleException(fatalException);
        } catch (RuntimeException e) {
            // Runtime errors are only logged, so the task also ends without a token.
            Log.d(TAG, "Error", e);
        }
        return token;
    }
}
