/*
 * Serves resources from the app's packaged assets, reading each one from a folder fixed in the
 * call source configuration; string reading and scheme cropping come from the shared adapter.
 */
package de.rentevia.fia.connect;

import android.text.TextUtils;

import de.rentevia.fia.App;
import de.rentevia.fia.dataobject.callSource.AssetCallSourceData;
import de.rentevia.fia.util.DescriptiveException;
import de.rentevia.fia.util.Logger;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.Map;

public class AssetConnector extends ConnectorAdapter<AssetCallSourceData> {

	/**
	 * Rejects a configuration without a folder and appends a trailing separator in place on the
	 * passed data, so "web" becomes "web/" and joins resource paths directly.
	 */
	public AssetConnector(AssetCallSourceData callSourceData) throws CorruptConnectorConfigurationException {
		super(callSourceData);
		if (TextUtils.isEmpty(callSourceData.folder)) {
			throw new CorruptConnectorConfigurationException("No data folder is set!");
		}
		if (!callSourceData.folder.endsWith(File.separator)) {
			callSourceData.folder += File.separator;
		}
	}

	@Override
	public InputStream getResourceAsStream(String resourceName, Map<String, String> params) throws DescriptiveException {
		if (params == null || params.isEmpty()) {
			Logger.debug("Get resource '" + resourceName + "' without params.");
		} else {
			// only the parameter names are logged, the values may hold credentials
			Logger.debug("Get resource '" + resourceName + "' with params: " +
					Arrays.toString(params.keySet().toArray()));
		}

		String resourcePath = cropResourceName(resourceName);

		String fileName = callSourceData.folder + resourcePath;
		try {
			return App.getApp().getAssets().open(fileName);
		} catch (IOException e) {
			Logger.error("Can not load asset resource (" + fileName + ").", e);
			throw new DescriptiveException(e);
		}
	}

}
