/*
 * Call source with a folder, registered in the call source deserializer under the enum name
 * "ASSET".
 */
package de.rentevia.fia.dataobject.callSource;

public class AssetCallSourceData extends CallSourceData {
	public final String callSourceType_ = "Asset";
	
	public String folder;
	
	@Override
	public String getCallType() {
		return callSourceType_;
	}

}
