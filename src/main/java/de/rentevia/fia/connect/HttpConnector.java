/*
 * Fetches resources from a configured server over HTTP or HTTPS. The request URL is built from the
 * server URL, the cropped resource name and query parameters that include the session ID and token
 * of the current login. HTTPS connections trust only certificates from a keystore that is loaded
 * once from the app's assets. Failures are wrapped in DescriptiveException with a localized
 * message. Certificate and TLS setup errors also carry error data parsed from a raw resource.
 */
package de.rentevia.fia.connect;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import de.rentevia.fia.App;
import de.rentevia.fia.R;
import de.rentevia.fia.dataobject.DataFactory;
import de.rentevia.fia.dataobject.ErrorData;
import de.rentevia.fia.dataobject.callSource.HttpsCallSourceData;
import de.rentevia.fia.util.DescriptiveException;
import de.rentevia.fia.util.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

public class HttpConnector extends ConnectorAdapter<HttpsCallSourceData> {

	/**
	 * Loaded lazily by getKeystore and then reused for every HTTPS connection of this connector.
	 */
	KeyStore keystore;

	/**
	 * Checks only that the server URL is present and parses as a URL; the keystore is not touched
	 * until the first HTTPS request.
	 */
	public HttpConnector(HttpsCallSourceData callSourceData) throws CorruptConnectorConfigurationException {
		super(callSourceData);
		if (TextUtils.isEmpty(callSourceData.serverUrl)) {
			Logger.error("No server URL is given.");
			throw new CorruptConnectorConfigurationException(R.string.error_settings_login_CorruptConnectorConfigurationException);
		}
		try {
			new URL(callSourceData.serverUrl);
		} catch (MalformedURLException e) {
			Logger.error("Malformed Server URL, '" + callSourceData.serverUrl + "'", e);
			throw new CorruptConnectorConfigurationException(R.string.error_settings_login_CorruptConnectorConfigurationException, e);
		}
	}

	@Override
	public InputStream getResourceAsStream(String resourceName, Map<String, String> params) throws DescriptiveException {
		HttpURLConnection connection = null;
		boolean isDebuggable = false;

		Uri uri = createUri(resourceName, params);

        try {
            PackageInfo info = App.getApp().getPackageManager().getPackageInfo(
                    App.getApp().getPackageName(), 0);
            // The URL is logged only for debuggable builds; a failed package lookup leaves logging
            // off and the request goes ahead.
            isDebuggable = 0 != ( info.applicationInfo.flags &=
                    ApplicationInfo.FLAG_DEBUGGABLE );

            if (isDebuggable) {
                // the query holds credentials and session data, so it is not logged
                Logger.debug("Server Call: " + uri.buildUpon().clearQuery().build().toString());
            }
        } catch (PackageManager.NameNotFoundException nameNotFound) {
            Logger.warn("Fail to check debug status.", nameNotFound);
        }

		try {
			connection = openConnection(uri);
			// getInputStream sends the request; any HTTP or IO error from it goes to the generic
			// catch below.
			return connection.getInputStream();
		} catch (GeneralSecurityException gse) {
			// Keystore, trust manager or TLS context errors get the same message plus the
			// certificate error data; if that data can't be read, the exception is thrown without
			// it.
			DescriptiveException descriptiveException = new DescriptiveException(
					App.getApp().getResources().getString(R.string.error_settings_login_IOException), gse);
			try {
				ErrorData errorData = DataFactory.readData(
						App.getApp().getResources().openRawResource(R.raw.error_cert_invalid), ErrorData.class);
				descriptiveException.setErrorData(errorData);
			} catch (IOException | RuntimeException e) {
				Logger.error("Can not parse the server error data!", gse);
			}
			throw descriptiveException;
		}
		catch (Exception exception) {
			DescriptiveException descriptiveException = new DescriptiveException(
					App.getApp().getResources().getString(R.string.error_settings_login_IOException), exception);
			throw descriptiveException;
		}
	}

	Uri createUri(String resourceName, Map<String, String> params) {
		// A null map is replaced by an empty one; a map the caller passes is filled in place with
		// sid and token.
		if (params == null) {
			params = new HashMap<String, String>(1);
		}
		String serverUrl = callSourceData.serverUrl;
		if (!serverUrl.endsWith("/")) {
			serverUrl += "/";
		}
		String resourcePath = cropResourceName(resourceName);

		Uri uri = Uri.parse(serverUrl + resourcePath);
		Uri.Builder builder = uri.buildUpon();

		// Values the caller supplies for sid or token win, because the login data fills only
		// missing keys; before any login, neither key is added.
		if (ConnectorFactory.getLoginData() != null && !params.containsKey("sid")) {
			params.put("sid", ConnectorFactory.getLoginData().sessionId);
		}

		if (ConnectorFactory.getLoginData() != null && !params.containsKey("token")) {
			params.put("token", ConnectorFactory.getLoginData().googleToken);
		}

		for (String key : params.keySet()) {
			builder.appendQueryParameter(key, params.get(key));
		}
		return builder.build();
	}

	HttpURLConnection openConnection(Uri uri) throws IOException, GeneralSecurityException {
		URL url = new URL(uri.toString());
		// Only an "https" scheme, in any letter case, gets the keystore-based trust setup; other
		// schemes use a plain connection.
		return "https".equalsIgnoreCase(uri.getScheme()) ? openSslConnection(url) : (HttpURLConnection) url.openConnection();
	}

	HttpsURLConnection openSslConnection(URL url) throws IOException, GeneralSecurityException {
		// A new TLS context is built on every call, but the keystore behind it is cached.
		TrustManagerFactory tmf = TrustManagerFactory.getInstance("X509");
		tmf.init(getKeystore());

		SSLContext context = SSLContext.getInstance("TLS");
		context.init(null, tmf.getTrustManagers(), null);

		HttpsURLConnection urlConnection = (HttpsURLConnection) url.openConnection();
		urlConnection.setSSLSocketFactory(context.getSocketFactory());
		return urlConnection;
	}

	KeyStore getKeystore() throws GeneralSecurityException, IOException {
		if (keystore == null) {
			keystore = KeyStore.getInstance("BKS");
			String keystoreFilename = callSourceData.keystoreFilename;
			char[] keystorePassword = callSourceData.keystorePassword.toCharArray();

			InputStream in = App.getApp().getAssets().open(keystoreFilename);
			GeneralSecurityException gse = null;
			IOException ioe = null;
			// The asset stream is closed before any load error is rethrown.
			try {
				keystore.load(in, keystorePassword);
			} catch (CertificateException e) {
				gse = e;
			} catch (NoSuchAlgorithmException e) {
				gse = e;
			}  catch (IOException e) {
				ioe = e;
			}
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
				}
			}
			if (gse != null) {
				throw gse;
			}
			if (ioe != null) {
				throw ioe;
			}
		}
		return keystore;
	}

}
