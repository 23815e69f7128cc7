package de.rentevia.fia.ui.menu;

import android.accounts.AccountManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.auth.GooglePlayServicesAvailabilityException;
import com.google.android.gms.auth.UserRecoverableAuthException;
import com.google.android.gms.common.AccountPicker;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.SignInButton;

import de.rentevia.fia.App;
import de.rentevia.fia.R;
import de.rentevia.fia.connect.ConnectorFactory;
import de.rentevia.fia.connect.GetUsernameTask;
import de.rentevia.fia.dataobject.LoginData;
import de.rentevia.fia.ui.WidgetActivity;
import de.rentevia.fia.util.DescriptiveException;
import de.rentevia.fia.util.SecurePreferences;

/**
 * Login screen. On a successful login it returns RESULT_OK with the start action in
 * EXTRA_KEY_LOGIN_START_ACTION and finishes.
 */
public class SettingsActivity extends WidgetActivity {

    /**
     * Key of the Google auth token in the app cache, used by setToken and getToken.
     */
    public final static String CACHE_KEY_SETTINGS_GOOGLE_AUTH_TOKEN = "token";

    public static final String PARAMETER_KEY_SETTINGS_USER_LOGIN = "settings.user.login";
    public static final String PARAMETER_KEY_SETTINGS_USER_WORD = "settings.user.word";
    public static final String PARAMETER_KEY_SETTINGS_USER_SAVEDATA = "settings.user.saveData";

    public static final String EXTRA_KEY_LOGIN_START_ACTION = "loginStartAction";
    public static final String EXTRA_KEY_LOGIN_FAIL_MESSAGE = "loginFailMessage";
    public static final int ACTIVITY_LOGIN_REQUEST = 1;

    EditText userLoginInput;
    EditText userPasswordInput;
    CheckBox saveLoginDataCheckBox;
    private SignInButton signInWithGoogleButton;

    private static final String SCOPE = "oauth2:https://www.googleapis.com/auth/userinfo.profile";
    private static final String CLIENT_ID = "YOUR_CLIENT_ID.apps.googleusercontent.com";
    private static final String CID_SCOPE = "oauth2:server:client_id:" + CLIENT_ID + ":api_scope:https://www.googleapis.com/auth/userinfo.profile";

    private String googleAccountName;
    private String token;

    /**
     * These request codes tell apart the results handled in onActivityResult.
     */
    static final int REQUEST_CODE_PICK_ACCOUNT = 1000;
    static final int REQUEST_CODE_RECOVER_FROM_AUTH_ERROR = 1001;
    static final int REQUEST_CODE_RECOVER_FROM_PLAY_SERVICES_ERROR = 1002;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        userLoginInput = (EditText) findViewById(R.id.userLoginInput);
        userPasswordInput = (EditText) findViewById(R.id.userPasswordInput);
        saveLoginDataCheckBox = (CheckBox) findViewById(R.id.saveLoginDataCheckBox);

        // load existing data:
        SecurePreferences preferences = App.getApp().getPreferences();
        userLoginInput.setText(preferences.getString(PARAMETER_KEY_SETTINGS_USER_LOGIN), TextView.BufferType.NORMAL);
        userPasswordInput.setText(preferences.getString(PARAMETER_KEY_SETTINGS_USER_WORD), TextView.BufferType.NORMAL);
        // The save flag is stored as a string. A missing value, or any value other than "true"
        // ignoring case, leaves the box unchecked.
        saveLoginDataCheckBox.setChecked(Boolean.parseBoolean(preferences.getString(PARAMETER_KEY_SETTINGS_USER_SAVEDATA)));

        // A failure message passed by the launching intent is shown once as a toast.
        String errorMessage = getIntent().getStringExtra(EXTRA_KEY_LOGIN_FAIL_MESSAGE);
        if (!TextUtils.isEmpty(errorMessage)) {
            Toast.makeText(this, errorMessage, Toast.LENGTH_SHORT).show();
        }

        signInWithGoogleButton = (SignInButton) findViewById(R.id.sign_in_button);
        signInWithGoogleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SettingsActivity.this.onSignInWithGoogle(view);
            }

        });
    }

    /**
     * Called when the user wants to save and login.
     * 
     * @param view
     *            the button view
     */
    public void onSaveAndLogin(final View view) {
        // The inputs are read on the UI thread before the task starts, because views must not be
        // read from the background thread.
        final String userLogin = userLoginInput.getText().toString();
        final String userPassword = userPasswordInput.getText().toString();
        final boolean saveLoginData = saveLoginDataCheckBox.isChecked();

        new AsyncTask<Void, Void, LoginData>() {
            Exception backgroundException;

            @Override
            protected LoginData doInBackground(Void... params) {
                try {
                    ConnectorFactory.login(userLogin, userPassword);
                    return ConnectorFactory.getLoginData();
                } catch (RuntimeException e) {
                    // The exception is kept and returned as null data, so that onPostExecute can
                    // report it on the UI thread.
                    backgroundException = e;
                } catch (DescriptiveException e) {
                    backgroundException = e;
                }
                return null;
            }

            @Override
            protected void onPostExecute(LoginData loginData) {
                // null if a exception was thrown
                if (!App.getApp().handleExcpetion(backgroundException, SettingsActivity.this, true)) {
                    if (loginData.loginSuccess) {
                        SecurePreferences preferences = App.getApp().getPreferences();
                        // The password is kept only when the box asks for it; the flag is stored
                        // as the box says.
                        preferences.put(PARAMETER_KEY_SETTINGS_USER_LOGIN, userLogin);
                        if (saveLoginData) {
                            preferences.put(PARAMETER_KEY_SETTINGS_USER_WORD, userPassword);
                        } else {
                            preferences.removeValue(PARAMETER_KEY_SETTINGS_USER_WORD);
                        }
                        preferences.put(PARAMETER_KEY_SETTINGS_USER_SAVEDATA, Boolean.toString(saveLoginData));
                        Intent resultIntent = new Intent();
                        // The start action from the server is passed back, so the caller can
                        // continue with it.
                        resultIntent.putExtra(EXTRA_KEY_LOGIN_START_ACTION, loginData.startAction);
                        setResult(RESULT_OK, resultIntent);
                        finish();
                    } else {
                        // login failed
                        String message = getResources().getString(R.string.settings_login_loginFailed) + loginData.errorMessage;
                        // The failure text is the localized prefix followed directly by the
                        // server's error message.
                        Toast.makeText(view.getContext(), message, Toast.LENGTH_SHORT).show();
                    }
                }
            };
        }.execute();
    }

    /**
     * Will be called to <b>delete</b> the data from the preferences.
     * 
     * @param view
     *            the button for the click
     */
    public void onContinueWithoutLogin(final View view) {
        new AsyncTask<Void, Void, LoginData>() {
            Exception backgroundException;

            @Override
            protected LoginData doInBackground(Void... params) {
                try {
                    // Null credentials log in without a user account.
                    ConnectorFactory.login(null, null);
                    return ConnectorFactory.getLoginData();
                } catch (RuntimeException e) {
                    backgroundException = e;
                } catch (DescriptiveException e) {
                    backgroundException = e;
                }
                return null;
            }

            @Override
            protected void onPostExecute(LoginData loginData) {
                // null if a exception was thrown
                if (!App.getApp().handleExcpetion(backgroundException, SettingsActivity.this, true)) {
                    if (loginData.loginSuccess) {
                        SecurePreferences preferences = App.getApp().getPreferences();
                        // The stored login and password are removed only after this login without
                        // credentials succeeded.
                        preferences.removeValue(PARAMETER_KEY_SETTINGS_USER_LOGIN);
                        preferences.removeValue(PARAMETER_KEY_SETTINGS_USER_WORD);
                        Intent resultIntent = new Intent();
                        resultIntent.putExtra(EXTRA_KEY_LOGIN_START_ACTION, loginData.startAction);
                        setResult(RESULT_OK, resultIntent);
                        finish();
                    } else {
                        // login failed
                        String message = getResources().getString(R.string.settings_login_loginFailed) + loginData.errorMessage;
                        Toast.makeText(view.getContext(), message, Toast.LENGTH_SHORT).show();
                    }
                }
            };
        }.execute();
    }

    /**
     * User clicked the "Sign in with Google" button
     * 
     * @param view
     */
    public void onSignInWithGoogle(View view) {
        // get the account data
        String[] accountTypes = new String[] { "com.google" };
        // Only "com.google" accounts are offered in the picker.
        Intent intent = AccountPicker.newChooseAccountIntent(null, null, accountTypes, false, null, null, null,
                null);
        // The clicked view's id is sent along with the intent. The picker's result does not carry
        // it back, so onActivityResult goes on with the sign-in button.
        intent.putExtra("onSignInWithGoogle.view.id", view.getId());
        startActivityForResult(intent, REQUEST_CODE_PICK_ACCOUNT);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE_PICK_ACCOUNT) {
            // Receiving a result from the AccountPicker
            if (resultCode == RESULT_OK) {
                // getUsername needs this account name. While it stays null, the picker is opened
                // again.
                googleAccountName = data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME);
                // With the account name acquired, go get the auth token
                getUsername();

                // The token fetch runs on its own task, and the login without credentials starts
                // right away without waiting for it.
                onContinueWithoutLogin(signInWithGoogleButton);
            } else if (resultCode == RESULT_CANCELED) {
                // The account picker dialog closed without selecting an account.
                // Notify users that they must pick an account to proceed.
                Toast.makeText(this, R.string.settings_google_signin_pickaccount, Toast.LENGTH_SHORT).show();
            }
        } else if ((requestCode == REQUEST_CODE_RECOVER_FROM_AUTH_ERROR || requestCode == REQUEST_CODE_RECOVER_FROM_PLAY_SERVICES_ERROR)
                && resultCode == RESULT_OK) {
            // Receiving a result that follows a GoogleAuthException, try auth again
            getUsername();
            // Retry after recovery, done the same way as after picking an account.
            onContinueWithoutLogin(signInWithGoogleButton);
        }
    }

    private void getUsername() {
        if (googleAccountName == null) {
            // With no account picked yet, the account picker is started again.
            onSignInWithGoogle(signInWithGoogleButton);
        } else {

            if (isDeviceOnline()) {
                // The token is requested with SCOPE for the picked account.
                new GetUsernameTask(this, googleAccountName, SCOPE).execute();
            } else {
                Toast.makeText(this, R.string.settings_google_signin_not_online, Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Check the device to make sure it has an Internet connection.
     */
    private boolean isDeviceOnline() {
        ConnectivityManager connMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        // No active network gives null, which counts as offline.
        return (networkInfo != null && networkInfo.isConnected());
    }

    /**
     * Can be called from any thread, because the work is posted to the UI thread. Exception types
     * other than the two below are ignored.
     */
    public void handleException(final Exception e) {
        // Ensure that the following code executes on the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (e instanceof GooglePlayServicesAvailabilityException) {
                    // The Google Play services APK is old, disabled, or not present.
                    // Show a dialog created by Google Play services that allows
                    // the user to update the APK
                    int statusCode = ((GooglePlayServicesAvailabilityException) e)
                            .getConnectionStatusCode();
                    // The result returns with REQUEST_CODE_RECOVER_FROM_PLAY_SERVICES_ERROR. On
                    // RESULT_OK, onActivityResult retries getUsername.
                    Dialog dialog = GooglePlayServicesUtil.getErrorDialog(statusCode, SettingsActivity.this,
                            REQUEST_CODE_RECOVER_FROM_PLAY_SERVICES_ERROR);
                    dialog.show();
                } else if (e instanceof UserRecoverableAuthException) {
                    // Unable to authenticate, such as when the user has not yet granted
                    // the app access to the account, but the user can fix this.
                    // Forward the user to an activity in Google Play services.
                    Intent intent = ((UserRecoverableAuthException) e).getIntent();
                    // After the user grants access, RESULT_OK with this code makes
                    // onActivityResult retry getUsername.
                    startActivityForResult(intent,
                            REQUEST_CODE_RECOVER_FROM_AUTH_ERROR);
                }
            }
        });
    }

    public void setToken(String token) {
        // The token goes into the app cache under "token", not into the token field.
        App.getApp().getCache().put(CACHE_KEY_SETTINGS_GOOGLE_AUTH_TOKEN, token);
    }

    public String getToken(String token) {
        // The parameter is ignored. The cached value is returned, and the cast requires it to be a
        // String or null.
        return (String) App.getApp().getCache().get(CACHE_KEY_SETTINGS_GOOGLE_AUTH_TOKEN);
    }

}
