/*
 * Layout data that splits content into columns: an ordered list of columns, each holding its own
 * ordered list of child widgets.
 */
package de.rentevia.fia.dataobject.widget;

import java.io.Serializable;
import java.util.List;
import java.util.Vector;

public class ColumnsData extends WidgetData
{
	public final String widgetType = "Columns";

	public List<ColumnData> columns = new Vector<ColumnData>();

	public static class ColumnData implements Serializable
	{
		public List<WidgetData> widgets = new Vector<WidgetData>();
	}
}
