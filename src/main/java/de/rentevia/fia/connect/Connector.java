/*
 * Contract for fetching a named resource with query parameters, either as a stream or as a string;
 * ConnectorAdapter derives the string from the stream.
 */
package de.rentevia.fia.connect;

import de.rentevia.fia.dataobject.callSource.CallSourceData;
import de.rentevia.fia.util.DescriptiveException;

import java.io.InputStream;
import java.util.Map;

public interface Connector<T extends CallSourceData> {

	InputStream getResourceAsStream(String resourceName, Map<String, String> params) throws DescriptiveException;

	String getResourceAsString(String resourceName, Map<String, String> params) throws DescriptiveException;
}
