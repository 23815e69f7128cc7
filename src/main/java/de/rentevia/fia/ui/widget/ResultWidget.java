/*
 * Extends Widget with two callbacks whose signatures match Activity's onPostResume and
 * onActivityResult.
 */
package de.rentevia.fia.ui.widget;

import android.content.Intent;

import de.rentevia.fia.dataobject.widget.WidgetData;

public interface ResultWidget<T extends WidgetData> extends Widget<T> {
    
    public void onPostResume();
    
    public void onActivityResult(int requestCode, int resultCode, Intent data);

}
