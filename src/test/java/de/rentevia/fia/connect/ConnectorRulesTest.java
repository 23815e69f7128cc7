/*
 * Checks ConnectorFactory and the connector constructors without any view: which protocol versions
 * are accepted, which connector an action selects, how a failed login reaches threads waiting for
 * it, and which configurations are rejected. setUp prepares the device before each test.
 */
package de.rentevia.fia.connect;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import de.rentevia.fia.AppRun;
import de.rentevia.fia.dataobject.LoginData;
import de.rentevia.fia.dataobject.callSource.AssetCallSourceData;
import de.rentevia.fia.dataobject.callSource.HttpsCallSourceData;
import de.rentevia.fia.util.DescriptiveException;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class ConnectorRulesTest {

    @Before
    public void setUp() throws Exception {
        AppRun.prepareDevice();
    }

    @Test // rule: login answers are accepted for protocol versions 1..2 only
    public void protocolRange() throws Exception {
        LoginData login = new LoginData();
        // Versions 0 and 3 lie just outside the accepted range and must throw, while 1 and 2 must
        // pass. Each iteration reaches exactly one of the two assertions.
        for (int version : new int[] { 0, 1, 2, 3 }) {
            login.protocolVersion = version;
            try {
                ConnectorFactory.checkProtocol(login);
                assertTrue("accepted " + version, version == 1 || version == 2);
            } catch (UnsupportedProtocolVersionException e) {
                assertTrue("refused " + version, version == 0 || version == 3);
            }
        }
    }

    @Test // rule: an action's scheme names its connector, no scheme means the default, unknown fails
    public void connectorForAction() throws Exception {
        // A named connector and an action with that scheme give the same instance. fallback maps
        // to an AssetConnector, and an action without a scheme maps to the server's HttpConnector.
        assertSame(ConnectorFactory.getConnector("fallback"), ConnectorFactory.getConnectorForAction("fallback://start.json"));
        assertTrue(ConnectorFactory.getConnector("fallback") instanceof AssetConnector);
        assertSame(ConnectorFactory.getConnector("server"), ConnectorFactory.getConnectorForAction("start"));
        assertTrue(ConnectorFactory.getConnector("server") instanceof HttpConnector);
        try {
            // An unknown scheme must throw DescriptiveException; the empty catch marks the
            // expected path.
            ConnectorFactory.getConnectorForAction("nowhere://start");
            fail();
        } catch (DescriptiveException e) {
        }
    }

    @Test // rule: a login that fails, also before its request (no such source), gives its waiters its failure
    public void failedLoginReachesItsWaiters() throws Exception {
        // loginStart is called first, so the waiter has a pending login to block on.
        ConnectorFactory.loginStart();
        FutureTask<Void> waiter = new FutureTask<>(() -> {
            ConnectorFactory.waitForLogin();
            return null;
        });
        new Thread(waiter).start();
        // The pause gives the thread time to reach waitForLogin before the login fails.
        Thread.sleep(300);
        // Logging in against the unknown source nowhere throws DescriptiveException. The waiter
        // must then finish within five seconds with that failure as its cause, rather than hang.
        assertThrows(DescriptiveException.class, () -> ConnectorFactory.login("nowhere", null, null));
        ExecutionException e = assertThrows(ExecutionException.class, () -> waiter.get(5, TimeUnit.SECONDS));
        assertTrue(e.getCause() instanceof DescriptiveException);
    }

    @Test // rule: connectors reject an empty folder and an empty or malformed server URL
    public void badConfigurationsAreRejected() {
        AssetCallSourceData asset = new AssetCallSourceData();
        asset.folder = "";
        try {
            new AssetConnector(asset);
            fail();
        } catch (CorruptConnectorConfigurationException e) {
        }
        // Both the empty URL and a URL without a scheme must make the constructor throw.
        for (String url : new String[] { "", "localhost/no-scheme" }) {
            HttpsCallSourceData https = new HttpsCallSourceData();
            https.serverUrl = url;
            try {
                new HttpConnector(https);
                fail(url);
            } catch (CorruptConnectorConfigurationException e) {
            }
        }
    }
}
