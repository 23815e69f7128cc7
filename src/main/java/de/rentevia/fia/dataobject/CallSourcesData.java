/*
 * Data object of type "callSources" holding call sources under string keys; each value is read
 * through the call source deserializer.
 */
package de.rentevia.fia.dataobject;

import de.rentevia.fia.dataobject.callSource.CallSourceData;

import java.util.HashMap;
import java.util.Map;

public class CallSourcesData extends DataObject {
	public static final String dataType = "callSources";

	@Override
	public String getStaticType() {
		return dataType;
	}
	
	public Map<String,CallSourceData> callSources = new HashMap<String,CallSourceData>();
}
