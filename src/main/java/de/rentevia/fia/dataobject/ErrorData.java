package de.rentevia.fia.dataobject;

import de.rentevia.fia.dataobject.widget.WidgetData;

import java.util.List;
import java.util.Vector;

/**
 * Purpose:
 * Submitting error messages from the backend to the frontend via 
 * the dataPort.
 * 
 * Usage:
 * Carries a title and message, optionally with further widgets, to be
 * shown in the message area of a view.
 */
public class ErrorData extends DataObject {
	/**
	 * ErrorData parsed as a fallback in DataFactory skips the type check.
	 */
	public static final String dataType = "error";

	/**
	 * Empty defaults, so an error payload without title or message still yields strings.
	 */
	public String message = "";
	public String title = "";
	public List<WidgetData> widgets = new Vector<WidgetData>();

	/**
	 * Return the data object type to be used to identify the data object
	 * 
	 * @return data object type
	 */
	@Override
	public String getStaticType() {
		return dataType;
	}
}
