/*
 * A tab: a title and the ordered list of child widgets shown in it.
 */
package de.rentevia.fia.dataobject.widget;

import java.util.List;
import java.util.Vector;

public class TabData extends WidgetData {
    public final String widgetType = "Tab";
    public String title;
    public List<WidgetData> widgets = new Vector<WidgetData>();
}
