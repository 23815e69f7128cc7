/*
 * Base of parsed data; its parsed type is checked against getStaticType.
 */
package de.rentevia.fia.dataobject;

import java.io.Serializable;

public abstract class DataObject implements Serializable {
	public abstract String getStaticType();
	public String type;
}
