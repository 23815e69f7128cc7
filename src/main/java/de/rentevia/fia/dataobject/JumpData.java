/*
 * Data object of type "jump"; to and back stay null unless given, and reload defaults to false.
 */
package de.rentevia.fia.dataobject;

public class JumpData extends DataObject {
	public static final String dataType = "jump";

	@Override
	public String getStaticType() {
		return dataType;
	}
	
	public Integer to = null;
	public Integer back = null;
	public boolean reload = false;

}
