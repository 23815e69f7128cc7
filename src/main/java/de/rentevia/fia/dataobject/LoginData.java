/*
 * Data object of type "login"; unset fields keep Java defaults, so a missing loginSuccess reads as
 * false and missing numbers as zero.
 */
package de.rentevia.fia.dataobject;

public class LoginData extends DataObject {
	public static final String dataType = "login";

	public String sessionId;
	public int sessionTimeout;
	public int protocolVersion;
	public boolean loginSuccess;
	public String errorMessage;
	public String startAction;
	public String googleToken;
	
	
	@Override
	public String getStaticType() {
		return dataType;
	}
	
}
