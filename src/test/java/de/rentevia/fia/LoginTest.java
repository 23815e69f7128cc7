/*
 * Robolectric tests of the app's login: stored credentials, the settings screen's save-and-login
 * and guest buttons, account token sign-in, encrypted storage, and the offline fallback. Each test
 * prepares the device and starts from an empty request log, and the server is restarted with
 * default properties after each test, so a test can change its users, protocol version or
 * keystore. openSettings and saveAndLogin drive the settings screen from the main menu, while
 * lastLogin finds the newest /login request so tests can check whether user, password or token
 * went with it.
 */
package de.rentevia.fia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.widget.CheckBox;
import android.widget.EditText;

import de.rentevia.fia.connect.ConnectorFactory;
import de.rentevia.fia.stubserver.StubServer;
import de.rentevia.fia.ui.MainActivity;
import de.rentevia.fia.ui.menu.SettingsActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import java.util.Properties;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    /**
     * Holds the users file a test writes for the server; JUnit deletes it after each test.
     */
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    Context context = RuntimeEnvironment.getApplication();
    /**
     * Set by openSettings so a test can hand the settings result back to the main screen with the
     * intent that started it.
     */
    Intent settingsIntent;

    @Before
    public void setUp() throws Exception {
        AppRun.prepareDevice();
        // Each test's log starts empty, so the first request it sees is its own.
        AppRun.server().clearRequests();
    }

    @After
    public void restoreServer() throws Exception {
        // Null overrides bring back the default server, so a changed users file, protocol version
        // or keystore does not reach the next test.
        AppRun.restartServer(null);
    }

    SettingsActivity openSettings(Activity main) {
        shadowOf(main).clickMenuItem(R.id.menu_settings);
        // Settings must be started for a result; setup() then runs it up to resumed.
        IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(SettingsActivity.class.getName(), started.intent.getComponent().getClassName());
        settingsIntent = started.intent;
        return Robolectric.buildActivity(SettingsActivity.class, started.intent).setup().get();
    }

    SettingsActivity saveAndLogin(Activity main, String user, String password, boolean save) throws Exception {
        SettingsActivity settings = openSettings(main);
        ((EditText) settings.findViewById(R.id.userLoginInput)).setText(user);
        ((EditText) settings.findViewById(R.id.userPasswordInput)).setText(password);
        CheckBox box = (CheckBox) settings.findViewById(R.id.saveLoginDataCheckBox);
        // The box is clicked only when its state differs from save, so the stored-login choice is
        // always the one asked for.
        if (box.isChecked() != save) {
            box.performClick();
        }
        // The toast count taken before the click lets the wait end on success (settings finishing)
        // or on failure (a new toast).
        int toasts = ShadowToast.shownToastCount();
        settings.findViewById(R.id.saveAndLoginButton).performClick();
        AppRun.waitFor("the login", () -> settings.isFinishing() || ShadowToast.shownToastCount() > toasts);
        return settings;
    }

    static String lastLogin() throws Exception {
        List<String> requests = AppRun.server().getRequests();
        for (int i = requests.size() - 1; i >= 0; i--) {
            if (requests.get(i).startsWith("/login")) {
                return requests.get(i);
            }
        }
        // Returns "" when no /login request was logged, so every contains check on it is then
        // false.
        return "";
    }

    static MainActivity launchAfterLogin() throws Exception {
        StubServer server = AppRun.server();
        // Waits for any request after the launch, not one that is a /login.
        int before = server.getRequests().size();
        MainActivity main = AppRun.<MainActivity>launch().get();
        AppRun.waitFor("the login request", () -> server.getRequests().size() > before);
        return main;
    }

    @Test // A refused stored login opens the settings, which show the server's message
    public void refusedLoginOpensSettingsWithTheMessage() throws Exception {
        saveAndLogin(ScreenWalk.startView(), "anna", "geheim123", true);
        File users = temp.newFile("users.properties");
        // The server's users file gives the stored user another password, so the stored login is
        // refused on the next launch.
        Files.write(users.toPath(), "anna=anderes1\n".getBytes("UTF-8"));
        Properties overrides = new Properties();
        overrides.setProperty("users", users.getPath());
        AppRun.restartServer(overrides);
        AppRun.prepareDevice();
        MainActivity main = AppRun.<MainActivity>launch().get();
        // The refused login makes the main screen start another screen; it must be the settings
        // screen.
        AppRun.waitFor("the settings", () -> shadowOf(main).peekNextStartedActivity() != null);
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), started.getComponent().getClassName());
        Robolectric.buildActivity(SettingsActivity.class, started).setup();
        assertEquals("Benutzername oder Passwort ist falsch.", ShadowToast.getTextOfLatestToast());
        // The refused login still sent the stored user.
        assertTrue(lastLogin().contains("user=anna"));
    }

    @Test // Protocol version 3 is refused, the stored login removed and the error shown
    public void unsupportedProtocolRemovesTheStoredLogin() throws Exception {
        saveAndLogin(ScreenWalk.startView(), "anna", "geheim123", true);
        Properties overrides = new Properties();
        // The restarted server reports protocol version 3, which the app must refuse.
        overrides.setProperty("protocolVersion", "3");
        AppRun.restartServer(overrides);
        AppRun.prepareDevice();
        MainActivity main = AppRun.<MainActivity>launch().get();
        String error = context.getString(R.string.error_settings_login_UnsupportedProtocolVersionException);
        AppRun.waitFor("the error", () -> error.equals(ShadowToast.getTextOfLatestToast()));
        // The main screen closes after showing the unsupported-protocol error.
        assertTrue(main.isFinishing());
        AppRun.restartServer(null);
        AppRun.prepareDevice();
        ScreenWalk.startView();
        // After a relaunch against the default server the login carries no user, so the stored
        // login was removed.
        assertFalse(lastLogin(), lastLogin().contains("user="));
    }

    @Test // Save and login from the menu, shown in place; stored as the box says; refusal
    public void saveAndLoginStoresAsTheBoxSays() throws Exception {
        // The main screen starts without a server, then AppRun.server() is called before the login
        // from the menu.
        AppRun.stopServer();
        MainActivity main = ScreenWalk.startView();
        AppRun.server();
        SettingsActivity settings = saveAndLogin(main, "anna", "geheim123", true);
        assertEquals(Activity.RESULT_OK, shadowOf(settings).getResultCode());
        // The settings result is handed back to main, which must show the start view in place with
        // the server's title.
        shadowOf(main).receiveResult(settingsIntent, Activity.RESULT_OK, shadowOf(settings).getResultIntent());
        AppRun.waitFor("the start view", () -> "Test-Server".contentEquals(main.getTitle()));
        AppRun.prepareDevice();
        MainActivity second = ScreenWalk.startView();
        // A new launch logs in with the stored user and password.
        assertTrue(lastLogin(), lastLogin().contains("user=anna") && lastLogin().contains("password=geheim123"));

        // With the box unchecked, only the user is kept; the next launch sends it without a
        // password.
        saveAndLogin(second, "anna", "geheim123", false);
        AppRun.prepareDevice();
        launchAfterLogin();
        assertTrue(lastLogin(), lastLogin().contains("user=anna") && !lastLogin().contains("password="));

        settings = saveAndLogin(second, "anna", "falsch", true);
        // A wrong password keeps the settings open and prefixes the server's message with the
        // loginFailed text.
        assertFalse(settings.isFinishing());
        assertEquals(context.getString(R.string.settings_login_loginFailed) + "Benutzername oder Passwort ist falsch.",
                ShadowToast.getTextOfLatestToast());
    }

    @Test // Continue without login logs in as guest, drops the stored login, returns the start action
    public void continueWithoutLoginDropsTheStoredLogin() throws Exception {
        MainActivity main = ScreenWalk.startView();
        // A login is stored first, so the guest button has something to drop.
        saveAndLogin(main, "anna", "geheim123", true);
        SettingsActivity settings = openSettings(main);
        settings.findViewById(R.id.continueWithoutLoginButton).performClick();
        AppRun.waitFor("the result", settings::isFinishing);
        // The guest login carries no user, and its result names start as the action to show.
        assertFalse(lastLogin(), lastLogin().contains("user="));
        assertEquals(Activity.RESULT_OK, shadowOf(settings).getResultCode());
        assertEquals("start", shadowOf(settings).getResultIntent().getStringExtra("loginStartAction"));
        AppRun.prepareDevice();
        ScreenWalk.startView();
        // A new launch also logs in without user, so the stored login is gone.
        assertFalse(lastLogin(), lastLogin().contains("user="));
    }

    @Test // Google sign-in: account chooser, token request, then a login without user
    public void signInWithGoogleContinuesWithoutLogin() throws Exception {
        Account account = new Account("anna@example.com", "com.google");
        AccountManager accounts = AccountManager.get(context);
        // The account and its token for the profile scope are registered so the account manager
        // can hand the token out without a prompt.
        shadowOf(accounts).addAccount(account);
        accounts.setAuthToken(account, "oauth2:https://www.googleapis.com/auth/userinfo.profile", "tok-anna");
        MainActivity main = ScreenWalk.startView();
        SettingsActivity settings = openSettings(main);
        settings.findViewById(R.id.sign_in_button).performClick();
        IntentForResult chooser = shadowOf(settings).getNextStartedActivityForResult();
        // The sign-in button first opens the account chooser for a result.
        assertEquals("android.accounts.ChooseTypeAndAccountActivity", chooser.intent.getComponent().getClassName());
        shadowOf(settings).receiveResult(chooser.intent, Activity.RESULT_OK,
                new Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, "anna@example.com"));
        AppRun.waitFor("the result", settings::isFinishing);
        // Choosing the account sends a login with the token and no user.
        assertTrue(lastLogin(), !lastLogin().contains("user=") && lastLogin().contains("token=tok-anna"));
        assertEquals(Activity.RESULT_OK, shadowOf(settings).getResultCode());
        assertEquals("start", shadowOf(settings).getResultIntent().getStringExtra("loginStartAction"));

        // a recovery screen (code 1001) answers OK without data to settings recreated since: pick again, go on
        SettingsActivity recreated = openSettings(main);
        recreated.onActivityResult(1001, Activity.RESULT_OK, null);
        assertEquals(chooser.intent.getComponent(), shadowOf(recreated).getNextStartedActivityForResult().intent.getComponent());
        AppRun.waitFor("the result", recreated::isFinishing);
    }

    @Test // Stored login is encrypted; after the device key changes it is unreadable -> init error
    public void unreadableStoredLoginShowsTheInitError() throws Exception {
        saveAndLogin(ScreenWalk.startView(), "anna", "geheim123", true);
        // Reads the app's stored preferences directly: the login is kept under settings.user.word,
        // and neither user nor password appears in clear text.
        Map<String, ?> stored = context.getSharedPreferences("de.rentevia.fia.App.Configuration", 0).getAll();
        assertTrue(stored.containsKey("settings.user.word"));
        assertFalse(stored.toString(), stored.toString().contains("anna") || stored.toString().contains("geheim123"));
        AppRun.prepareDevice();
        // A different ANDROID_ID makes the stored login unreadable.
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "9d0c7e21b4a6f358");
        Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // create() alone is enough: the main screen shows error_init and finishes at once.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, launcher).create().get();
        assertEquals(context.getString(R.string.error_init), ShadowToast.getTextOfLatestToast());
        assertTrue(main.isFinishing());
        ScreenWalk.startView();
        // The next start logs in without user, so the unreadable login is not used.
        assertFalse(lastLogin(), lastLogin().contains("user="));
    }

    @Test // Login against login.source, then its startAction is shown in place
    public void startShowsTheStartActionOfTheLogin() throws Exception {
        MainActivity main = ScreenWalk.startView();
        assertEquals("Test-Server", main.getTitle().toString());
        assertTrue(AppRun.texts(main.findViewById(R.id.wrapper)).contains("Willkommen beim Test-Server der App."));
        List<String> requests = AppRun.server().getRequests();
        // The first request is a login with neither user nor session; the second is the start call
        // with the session id that login returned.
        assertTrue(requests.get(0), requests.get(0).startsWith("/login?") && !requests.get(0).contains("user=")
                && !requests.get(0).contains("sid="));
        assertTrue(requests.get(1), requests.get(1).startsWith("/start?")
                && requests.get(1).contains("sid=" + ConnectorFactory.getLoginData().sessionId));
        // No other screen is started: the start action is shown in the main screen itself.
        assertNull(shadowOf(main).getNextStartedActivity());

        AppRun.restartServer(null); // the session ended; the app is opened again in the same process
        assertEquals("Test-Server", ScreenWalk.startView().getTitle().toString());

        AppRun.prepareDevice(); // left (Home) while it logs in: the start call still goes out
        AppRun.server().clearRequests();
        AppRun.<MainActivity>launch().pause().saveInstanceState(new Bundle()).stop();
        assertNotNull(ScreenWalk.request("start"));
    }

    @Test // Server unreachable -> fallback.source login and the start view from the assets
    public void offlineStartComesFromTheAssets() throws Exception {
        AppRun.stopServer();
        // With the server stopped the app logs in through its fallback and shows the offline start
        // view.
        assertOffline(ScreenWalk.startView());
    }

    @Test // A server whose certificate is not in the call source's keystore is refused
    public void serverWithAnotherCertificateIsRefused() throws Exception {
        Properties other = new Properties();
        other.setProperty("keystore", "src/test/resources/other-server.p12");
        other.setProperty("keystorePassword", "fiastub");
        AppRun.restartServer(other);
        // Refused for its certificate, the server logs no request and the app falls back to the
        // offline view.
        assertOffline(ScreenWalk.startView());
        assertTrue(AppRun.server().getRequests().isEmpty());
    }

    /**
     * The offline state shows in three places: the title, the session id "offline", and the
     * offline message among the start view's texts.
     */
    static void assertOffline(MainActivity main) {
        assertEquals("FIA (offline)", main.getTitle().toString());
        assertEquals("offline", ConnectorFactory.getLoginData().sessionId);
        assertTrue(AppRun.texts(main.findViewById(R.id.wrapper))
                .contains("Die App ist offline: Der Server ist nicht erreichbar."));
    }
}
