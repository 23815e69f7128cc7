package de.rentevia.fia.dataobject;

/**
 * Purpose: 
 * The data object belonging to the notepad view.
 */
public class NotepadData extends ViewData {
	/**
	 * This overrides "view", so reading NotepadData rejects payloads typed "view".
	 */
	public static final String dataType = "notepad";

	@Override
	public String getStaticType() {
		return dataType;
	}

	public String startAction;
	public String longClickAction = "";
}
