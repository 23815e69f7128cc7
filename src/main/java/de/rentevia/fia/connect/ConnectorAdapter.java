/*
 * Shared base for connectors: it holds the call source data and turns a subclass's stream into a
 * string, so subclasses supply only getResourceAsStream.
 */
package de.rentevia.fia.connect;

import de.rentevia.fia.App;
import de.rentevia.fia.R;
import de.rentevia.fia.dataobject.callSource.CallSourceData;
import de.rentevia.fia.util.DescriptiveException;
import de.rentevia.fia.util.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

import org.apache.commons.io.IOUtils;

public abstract class ConnectorAdapter<T extends CallSourceData> implements Connector<T> {

	T callSourceData;

	public ConnectorAdapter(T callSourceData) {
		this.callSourceData = callSourceData;
	}

	public String cropResourceName(String resourceName) {
		if (resourceName.contains("://")) {
			int start = resourceName.indexOf("://") + 3;
			int end  = resourceName.length();
			resourceName = resourceName.substring(start, end);
		}
		return resourceName;
	}

	@Override
	public String getResourceAsString(String resourceName, Map<String, String> params) throws DescriptiveException {
		InputStream is = null;
		IOException exception = null;
		String content = null;
		// The stream is closed after reading whether or not reading failed; a read or close
		// IOException is rethrown with the localized load-error message, and a close failure
		// replaces an earlier read failure as the cause.
		try {
			is = getResourceAsStream(resourceName, params);
			content = IOUtils.toString(is);
		}  catch (IOException e) {
			Logger.error("Can not convert input stream to string.", e);
			exception = e;
		}

		if (is != null) {
			try {
				is.close();
			} catch (IOException e) {
				exception = e;
			}
		}

		if (exception != null) {
			throw new DescriptiveException(App.getApp().getResources().getString(R.string.error_view_load), exception);
		}
		return content;
	}
}
