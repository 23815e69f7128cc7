/*
 * Starts a login with the stored credentials when the activity is created, then on start waits for
 * that login in the background and either opens the settings screen with the failure message or
 * calls the server's start action. If the login fails with an IOException as its cause, it tries a
 * second login against a fallback source from the app config. Any remaining failure is passed to
 * App.handleExcpetion after the task ends, and its answer decides whether the activity finishes.
 * The options menu adds a settings entry, and a successful settings result calls the start action
 * that the settings screen returns.
 */
package de.rentevia.fia.ui;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.Toast;

import com.fasterxml.jackson.core.JsonParseException;

import de.rentevia.fia.App;
import de.rentevia.fia.CallHandler;
import de.rentevia.fia.R;
import de.rentevia.fia.connect.ConnectorFactory;
import de.rentevia.fia.connect.UnsupportedProtocolVersionException;
import de.rentevia.fia.dataobject.DataFactory;
import de.rentevia.fia.dataobject.DataFactoryException;
import de.rentevia.fia.dataobject.ErrorData;
import de.rentevia.fia.dataobject.LoginData;
import de.rentevia.fia.ui.menu.SettingsActivity;
import de.rentevia.fia.util.DescriptiveException;
import de.rentevia.fia.util.Logger;
import de.rentevia.fia.util.SecurePreferences;

import java.io.IOException;
import java.util.HashMap;

public class MainActivity extends CallActivity {
    /**
     * Config property naming the source that onStart logs in to when the regular login fails with
     * an IOException cause.
     */
    public static final String CONFIG_KEY_FALLBACK_SOURCE = "fallback.source";

    /**
     * Written on the onStart task's background thread from ConnectorFactory.getLoginData() after
     * waitForLogin returns.
     */
    LoginData loginData = null;

    @TargetApi(21)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A new start logs in, also when the process kept an earlier login whose session may have
        // ended; a recreated activity only if no login was started yet. onStart waits for it
        // through waitForLogin in either case.
        if (savedInstanceState == null || !ConnectorFactory.isLoggingIn()) {
            // Credentials are read on the UI thread before the task starts, so a
            // SecurePreferencesException is handled here and not inside the task.
            try {
                final String login = App.getApp().getPreferences().getString("settings.user.login");
                final String password = App.getApp().getPreferences().getString("settings.user.word");
                // The login runs inside an AsyncTask's background method so that the UI thread is
                // not blocked while it works.
                new AsyncTask<Void, Void, Void>() {

                    @Override
                    protected Void doInBackground(Void... params) {
                        try {
                            ConnectorFactory.login(login, password);
                        } catch (Error | DescriptiveException | RuntimeException e) {
                        }
                        return null;
                    }

                    @Override
                    protected void onPostExecute(Void result) {
                    }
                }.execute();
            } catch (SecurePreferences.SecurePreferencesException e) {
                Logger.error("Can not read credentials from preferences!", e);
                Toast.makeText(this, R.string.error_init, Toast.LENGTH_SHORT).show();
                finish();
                // Stored login data is removed after finish is requested, so the next start does
                // not reuse it.
                App.getApp().removeLoginData();
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        // The login flow runs only while no view data has been loaded; once a view is shown, later
        // onStart calls skip all of this.
        if (viewData == null) {
            new AsyncTask<Void, Void, LoginData>() {
                Throwable backgroundException = null;

                @Override
                protected LoginData doInBackground(Void... params) {
                    LoginData result = null;
                    try {
                        // Blocks this background thread until the login started in onCreate, or
                        // one started elsewhere, has finished.
                        ConnectorFactory.waitForLogin();
                        loginData = ConnectorFactory.getLoginData();

                        // On a failed login the user is sent to settings with the server's message
                        // under "loginFailMessage", and no start action is called.
                        if (!loginData.loginSuccess) {
                            Intent myIntent = new Intent(MainActivity.this, SettingsActivity.class);
                            myIntent.putExtra("loginFailMessage", loginData.errorMessage);
                            MainActivity.this.startActivity(myIntent);
                        } else {
                            // The inherited callAction and callParameters fields are set to the
                            // start action with empty parameters before that action is called.
                            callAction = loginData.startAction;
                            callParameters = new HashMap<String, String>();
                            CallHandler.call(loginData.startAction,MainActivity.this, MainActivity.this);
                        }
                        result = loginData;
                    }
                    catch (Throwable e) {
                        // Try offline login.
                        Throwable cause = e.getCause();

                        // Only an IOException as the cause, for example a wrapped network failure,
                        // leads to the fallback login; any other failure goes straight to the
                        // error handling below.
                        if (cause instanceof IOException) {
                            String login = App.getApp().getPreferences().getString("settings.user.login");
                            String password = App.getApp().getPreferences().getString("settings.user.word");
                            try {
                                String fallbackSource = App.getApp().getConfig().getProperty(CONFIG_KEY_FALLBACK_SOURCE);
                                // This overload takes the fallback source as an extra first
                                // argument, ahead of the same stored credentials.
                                ConnectorFactory.login(fallbackSource, login, password);
                                ConnectorFactory.waitForLogin();
                                loginData = ConnectorFactory.getLoginData();

                                callAction = loginData.startAction;
                                callParameters = new HashMap<String, String>();
                                CallHandler.call(loginData.startAction,MainActivity.this, MainActivity.this);
                                result = loginData;
                                // A successful fallback login returns early, which leaves
                                // backgroundException null so onPostExecute treats the start as a
                                // success.
                                return result;

                            } catch (UnsupportedProtocolVersionException e1) {

                            } catch (DescriptiveException e1) {

                            } catch (IllegalStateException e1) {

                            } catch (RuntimeException e1) {

                            } catch (Error e1) {

                            }
                        }

                        // Reached when there was no IOException cause or the fallback login
                        // failed, so the stored login data is dropped.
                        App.getApp().removeLoginData();
                        // The protocol-version case is tested first, so such an exception never
                        // receives the no-connection error data below.
                        if (e instanceof UnsupportedProtocolVersionException) {
                            // The application and server are not compatible.
                        } else if(e instanceof DescriptiveException) {
                            try {
                                // Loads the no-connection error description from a raw resource
                                // and attaches it to the exception for whoever later shows it.
                                ErrorData errorData = DataFactory.readData(MainActivity.this.getResources().openRawResource(R.raw.error_no_connection), ErrorData.class);
                                ((DescriptiveException) e).setErrorData(errorData);
                            } catch (DataFactoryException e1) {
                                Logger.error("Can not read error data from asset!", e1);
                            } catch (JsonParseException e1) {
                                Logger.error("Can not read error data from asset!", e1);
                            } catch (IOException e1) {
                                Logger.error("Can not read error data from asset!", e1);
                            } catch (RuntimeException e1) {
                                Logger.error("Can not read error data from asset!", e1);
                            }
                        }

                        // Kept in a task field so that onPostExecute, which runs on the UI thread,
                        // can hand it on.
                        backgroundException = e;
                        result = null;
                    }
                    return result;
                }

            @Override
            protected void onPostExecute(LoginData loginData) {
                // Runs on the UI thread and receives null after a success; its boolean result
                // alone decides whether the activity finishes.
                boolean doFinish = App.getApp().handleExcpetion(backgroundException, MainActivity.this, true);
                if(doFinish) {
                    MainActivity.this.finish();
                }
            }
            }.execute();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);

        MenuInflater inflater = getMenuInflater();
        // Adds the settings entry after whatever the superclass has already put into the menu.
        inflater.inflate(R.menu.settings_menu, menu);

        return true;
    }

    public void renderView() {
        super.renderView();
        // Makes Android rebuild the options menu, so onCreateOptionsMenu runs again for the newly
        // rendered view.
        invalidateOptionsMenu();
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = false;

        Logger.debug("onOptionsItemSelected(" + item.getTitle() + ")");
        Log.i("mainMenu", "onOptionsItemSelected(" + item.getTitle() + ")");

        // The request code ties the settings result to the check in onActivityResult.
        if (item.getItemId() == R.id.menu_settings) {
            Intent myIntent = new Intent(MainActivity.this, SettingsActivity.class);
            // Passes this activity's queue to the settings screen under "activity.parentQueue".
            myIntent.putExtra("activity.parentQueue", activityQueue);
            startActivityForResult(myIntent, SettingsActivity.ACTIVITY_LOGIN_REQUEST);
            result = true;
        } else {
            result = super.onOptionsItemSelected(item);
        }

        return result;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Results from other requests, and settings results that are not RESULT_OK, change nothing
        // here.
        if ( requestCode == SettingsActivity.ACTIVITY_LOGIN_REQUEST && resultCode == RESULT_OK) {
            String action = data.getStringExtra("loginStartAction");
            // Calls the action named by the "loginStartAction" extra, together with this
            // activity's additional parameters.
            CallHandler.call(action, getAdditionalParameters(), this, this, true);
        }
    }

}
