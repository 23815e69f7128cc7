/*
 * Data object of type "dataSource" carrying a list of widgets, each picked through the widget
 * deserializer by its widgetType.
 */
package de.rentevia.fia.dataobject;

import de.rentevia.fia.dataobject.widget.WidgetData;

import java.util.List;
import java.util.Vector;

public class DataSourceData extends DataObject {
	public static final String dataType = "dataSource";

	public List<WidgetData> widgets = new Vector<WidgetData>();

	@Override
	public String getStaticType() {
		return dataType;
	}
}
