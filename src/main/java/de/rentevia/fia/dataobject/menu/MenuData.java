/*
 * Data for one menu entry: an id, a title, a call action, and text and background colours that
 * default to empty strings.
 */
package de.rentevia.fia.dataobject.menu;

import de.rentevia.fia.dataobject.DataObject;

/**
 * Represents the data of a menu entry
 */
public class MenuData extends DataObject {
    public String id;
    public String title;
    public String callAction;
    public String textColor = "";
    public String backgroundColor = "";

    @Override
    public String getStaticType() {
        // Returns null rather than a fixed type name.
        return null;
    }
}
