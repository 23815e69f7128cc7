package de.rentevia.fia.dataobject;

import de.rentevia.fia.dataobject.action.ActionData;
import de.rentevia.fia.dataobject.menu.MenuData;
import de.rentevia.fia.dataobject.widget.TabData;
import de.rentevia.fia.dataobject.widget.WidgetData;

import java.util.List;
import java.util.Vector;

/**
 * Purpose: Templating of the frontend and the backend via dataPort. Map all
 * necessary fields for the frontend View classes in order to create the layout
 * defined by the backend. The data is contained in the subclasses of WidgetData
 */
public class ViewData extends DataObject {
	public static final String dataType = "view";

    /**
     * Stays -1 when the JSON has no id.
     */
    public int id = -1;
	public String upNavAction = "";
	public String title;
	/**
	 * A non-null searchBar makes DataFactory.treatViewData build a search action from the four
	 * search fields.
	 */
	public  String searchBar = null;
	public String searchText = null;
	public boolean searchScanner = false;
	public boolean searchVisible = false;
	public int actionButtonId = -1;
	public List<ActionData> actions = new Vector<ActionData>();
	public List<WidgetData> widgets = new Vector<WidgetData>();
	public List<MenuData> menu = new Vector<MenuData>();
	public List<TabData> tabs = new Vector<TabData>();
	
	@Override
	public String getStaticType() {
		return dataType;
	}


    /**
     * Returns the first action that is an instance of classType, subclasses included, or null if
     * there is none. Non-matching actions are skipped by catching ClassCastException.
     */
    public <T> T getAction(Class<T> classType) {
        for(ActionData a: actions) {
            try {
                return typeCheck(a, classType);
            } catch (ClassCastException ignored) {
            }
        }
        return null;
    }


    /**
     * Unlike a plain cast, the exception message names both types. A null o throws
     * NullPointerException from getClass.
     */
    public static <T> T typeCheck(Object o, Class<T> clazz) throws ClassCastException {
        Class objClass = o.getClass();
        if (!clazz.isAssignableFrom(objClass)) {
            throw new ClassCastException("Invalid type " + objClass.getSimpleName() + ", should be " + clazz.getSimpleName() + ".");
        }
        return clazz.cast(o);
    }
}
