/*
 * Call source holding a server URL plus keystore file name and password, registered in the call
 * source deserializer under "HTTPS".
 */
package de.rentevia.fia.dataobject.callSource;

public class HttpsCallSourceData extends CallSourceData {
	public final String callSourceType_ = "Https";
	
	public String serverUrl;
	public String keystoreFilename;
	public String keystorePassword;
	
	@Override
	public String getCallType() {
		return callSourceType_;
	}

}
