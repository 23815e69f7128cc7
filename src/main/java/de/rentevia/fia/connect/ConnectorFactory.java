/*
 * Builds one connector per configured call source when the class is first used, and hands them out
 * by source name, by URL scheme or as the default. login sends credentials through the login
 * source's connector, then parses and version-checks the reply. It keeps the reply in static state
 * that HttpConnector reads to add session parameters. Another thread can call waitForLogin, which
 * polls the flag set when login ends and rethrows a stored failure once. All of this state is
 * static and shared process-wide.
 */
package de.rentevia.fia.connect;

import android.net.Uri;
import android.text.TextUtils;

import de.rentevia.fia.App;
import de.rentevia.fia.R;
import de.rentevia.fia.dataobject.CallSourcesData;
import de.rentevia.fia.dataobject.DataFactory;
import de.rentevia.fia.dataobject.LoginData;
import de.rentevia.fia.dataobject.callSource.AssetCallSourceData;
import de.rentevia.fia.dataobject.callSource.CallSourceData;
import de.rentevia.fia.dataobject.callSource.CallSourceType;
import de.rentevia.fia.dataobject.callSource.HttpsCallSourceData;
import de.rentevia.fia.util.DescriptiveException;
import de.rentevia.fia.util.Logger;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public final class ConnectorFactory {

	static Map<String, Connector<?>> connectors = new HashMap<String, Connector<?>>(4);
	static final String DEFAULT_CONNECTOR_KEY = "META_defaultConnector";
	public static final String CONFIG_KEY_LOGIN_SOURCE = "login.source";
	protected static final VersionsRange ACCEPTED_VERSIONS = new VersionsRange(1,2);

	static {
		initConnectors();
	}

	/**
	 * Null until the first login starts; after that it is false while a login runs and true once
	 * that login has ended.
	 */
	private static volatile AtomicBoolean loginDone = null;
	static LoginData loginData;
	static DescriptiveException loginException = null;

	static final void initConnectors() {
		Logger.debug("initConnectors()");
		CallSourcesData csd = App.getApp().getCallSourcesData();
		for (String sourceName : csd.callSources.keySet()) {
			try {
				CallSourceData cs = csd.callSources.get(sourceName);
				Connector<?> connector = null;
				// Only HTTPS and ASSET sources get a connector; other types are skipped silently,
				// as are sources whose constructor rejects their configuration.
				switch (cs.callSourceType) {
				case HTTPS:
					connector = new HttpConnector((HttpsCallSourceData) cs);
					break;
				case ASSET:
					connector = new AssetConnector((AssetCallSourceData) cs);
					break;
				default:
					break;
				}

				if (connector != null) {
					connectors.put(sourceName, connector);
					// When several sources are marked default, the last one iterated wins, and
					// HashMap iteration order is not defined.
					if (cs.isDefault) {
						connectors.put(DEFAULT_CONNECTOR_KEY, connector);
					}
				}

			} catch (CorruptConnectorConfigurationException e) {
				// do nothing ...
			}
		}

		// Without a marked default, the connector of the configured login source becomes the
		// default; if that name has no connector, the default key maps to null.
		if (!connectors.containsKey(DEFAULT_CONNECTOR_KEY)) {
			String loginSourceName = App.getApp().getConfig().getProperty(CONFIG_KEY_LOGIN_SOURCE);
			Connector<?> loginConnector = connectors.get(loginSourceName);
			connectors.put(DEFAULT_CONNECTOR_KEY, loginConnector);
		}
	}

    public static final boolean isConnected() {
        return loginData != null;
    }

    public static final Connector<?> getConnector() throws DescriptiveException {
		try {
			return getConnector(DEFAULT_CONNECTOR_KEY);
		} catch (Exception e) {
			throw new DescriptiveException("No default connector found.", e);
		}
	}

	public static final Connector<?> getConnectorForAction(String action) throws DescriptiveException {
		Uri actionURL = Uri.parse(action);
		String actionSchema = actionURL.getScheme();
		return !TextUtils.isEmpty(actionSchema) ? getConnector(actionSchema) : getConnector();
	}

	public static final Connector<?> getConnector(String name) throws DescriptiveException {
		if (!connectors.containsKey(name)) {
			throw new DescriptiveException("No connector with name " + name + " found. Available connecotrs: " + Arrays.toString(connectors.keySet().toArray()));
		}
		return connectors.get(name);
	}

	public static LoginData getLoginData() {
		return loginData;
	}

	public static boolean login(String userLogin, String userPassword) throws UnsupportedProtocolVersionException, DescriptiveException {
		String source = App.getApp().getConfig().getProperty(CONFIG_KEY_LOGIN_SOURCE);
		return login(source, userLogin, userPassword);
	}
	public static boolean login(String source, String userLogin, String userPassword) throws UnsupportedProtocolVersionException, DescriptiveException {
		loginStart();

		// loginDone is set in finally, so waiters are released whether the request succeeds or
		// throws, also for a missing or rejected login source. Failures are also kept in
		// loginException for waitForLogin.
		try {
			// An unknown source name gives a null here, and the resulting exception lands in the
			// generic catch below as a login IO error.
			CallSourceData loginSource = App.getApp().getCallSourcesData().callSources.get(source);
			String loginAction = loginSource.loginAction;

			Connector<?> connector = getConnector(source);

			Map<String, String> parameters = new HashMap<String, String>(4, 1);
			if (!TextUtils.isEmpty(userLogin)) {
				parameters.put("user", userLogin);
			}
			if (!TextUtils.isEmpty(userPassword)) {
				parameters.put("password", userPassword);
			}
			parameters.put("deviceId", App.getApp().getDeviceID());
			parameters.put("appVersionCode", "" + App.getApp().getVersionCode());

			String loginDataString = connector.getResourceAsString(loginAction, parameters);
			// loginData is assigned before the version check, so a reply with an unsupported
			// version still stays stored and isConnected returns true.
			loginData = DataFactory.readData(loginDataString, LoginData.class);
			checkProtocol(loginData);
		} catch (DescriptiveException descriptiveException) {
			loginException = descriptiveException;
			throw loginException;
		} catch (Exception e) {
			Logger.error("Can not get or parse server resource.", e);
			loginException = new DescriptiveException(R.string.error_settings_login_IOException, e);
			throw loginException;
		} finally {
			loginDone();
		}

		// Returns the server's success flag, so a reply that parses but reports failure returns
		// false instead of throwing.
		return getLoginData().loginSuccess;
	}

	/**
	 * Waits until the started login is done.
	 * @throws DescriptiveException an Exception from during the actual login process
	 * @throws IllegalStateException no login started yet
	 */
	public static void waitForLogin() throws DescriptiveException, IllegalStateException {
		if (loginDone == null) {
			throw new IllegalStateException("No login started yet.");
		}
		try {
			// Polls every 150 ms instead of blocking; an interrupt is rethrown unchecked.
			while (!loginDone.get()) {
				Thread.sleep(150);
			}
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}

		// A stored login failure, also one of the login just waited for, is thrown once and then
		// cleared, so the next call returns normally.
		if (loginException != null) {
			DescriptiveException loginExceptionTemp = loginException;
			loginException = null;
			throw loginExceptionTemp;
		}
	}

	/**
	 * Stays true after a login has finished, because loginDone is never set back to null.
	 */
	public static boolean isLoggingIn() {
		return loginDone != null;
	}

	protected static void loginStart() {
		// A failure of an earlier login is no longer the outcome to wait for.
		loginException = null;
		// Replacing the flag makes waitForLogin block again until this login ends.
		loginDone = new AtomicBoolean(false);
	}

	protected static void checkProtocol(LoginData loginData) throws UnsupportedProtocolVersionException {
		int protocolVersion = loginData.protocolVersion;
		// The bounds are inclusive: with range 1 to 2, versions 1 and 2 pass while 0 or 3 are
		// rejected.
		if (protocolVersion < ACCEPTED_VERSIONS.min || protocolVersion > ACCEPTED_VERSIONS.max) {
			throw new UnsupportedProtocolVersionException(R.string.error_settings_login_UnsupportedProtocolVersionException);
		}
	}

	protected static void loginDone() {
		loginDone.set(true);
	}
}
