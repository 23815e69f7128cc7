/*
 * Drop-down widget data: ordered items, each a label with a value, a selected index starting at
 * -1, and a parameter name.
 */
package de.rentevia.fia.dataobject.widget;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SpinnerData extends WidgetData
{
	public final String widgetType = "Spinner";
	
	public List<SpinnerItemData>	items	= new ArrayList<SpinnerItemData>();
	public int selectedItemIndex = -1;
	public String paramName;
	
	/**
	 * Builds a new list of the item labels in item order, sized to the item count; null labels
	 * stay null.
	 */
	public List<String> getLabels()
	{
		List<String> labels = new ArrayList<String>(items.size());
		for(SpinnerItemData item : items)
			labels.add(item.label);
		return labels;
	}
	
	public static class SpinnerItemData implements Serializable
	{
		public String	label;
		public String	value;
	}
}
