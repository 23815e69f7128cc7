package de.rentevia.fia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import de.rentevia.fia.connect.ConnectorFactory;
import de.rentevia.fia.ui.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Properties;

@RunWith(RobolectricTestRunner.class)
public class StartAndLoginTest {

    @Before
    public void setUp() throws Exception {
        AppRun.prepareDevice();
        AppRun.server().clearRequests();
    }

    @After
    public void restoreServer() throws Exception {
        AppRun.restartServer(null);
    }

    @Test // job 1: login against login.source, then its startAction is shown in place
    public void startShowsTheStartActionOfTheLogin() throws Exception {
        MainActivity main = ScreenWalk.startView();
        assertEquals("Test-Server", main.getTitle().toString());
        assertTrue(AppRun.texts(main.findViewById(R.id.wrapper)).contains("Willkommen beim Test-Server der App."));
        List<String> requests = AppRun.server().getRequests();
        assertTrue(requests.get(0), requests.get(0).startsWith("/login?") && !requests.get(0).contains("user=")
                && !requests.get(0).contains("sid="));
        assertTrue(requests.get(1), requests.get(1).startsWith("/start?")
                && requests.get(1).contains("sid=" + ConnectorFactory.getLoginData().sessionId));
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test // job 2: server unreachable -> fallback.source login and the start view from the assets
    public void offlineStartComesFromTheAssets() throws Exception {
        AppRun.stopServer();
        assertOffline(ScreenWalk.startView());
    }

    @Test // job 21: a server whose certificate is not in the call source's keystore is refused
    public void serverWithAnotherCertificateIsRefused() throws Exception {
        Properties other = new Properties();
        other.setProperty("keystore", "src/test/resources/other-server.p12");
        other.setProperty("keystorePassword", "fiastub");
        AppRun.restartServer(other);
        assertOffline(ScreenWalk.startView());
        assertTrue(AppRun.server().getRequests().isEmpty());
    }

    static void assertOffline(MainActivity main) {
        assertEquals("FIA (offline)", main.getTitle().toString());
        assertEquals("offline", ConnectorFactory.getLoginData().sessionId);
        assertTrue(AppRun.texts(main.findViewById(R.id.wrapper))
                .contains("Die App ist offline: Der Server ist nicht erreichbar."));
    }
}
