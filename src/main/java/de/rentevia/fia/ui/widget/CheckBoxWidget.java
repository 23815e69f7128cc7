/*
 * Shows a label next to a checkbox and keeps the data object's checked flag in sync with the
 * user's taps. getParameters reports that flag under the configured parameter name.
 */
package de.rentevia.fia.ui.widget;

import android.text.TextUtils;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import de.rentevia.fia.R;
import de.rentevia.fia.dataobject.widget.CheckBoxData;
import de.rentevia.fia.ui.WidgetActivity;
import de.rentevia.fia.util.Logger;

import java.util.HashMap;
import java.util.Map;

/**
 * Checkbox widget. Contains checkbox label on the left and a checkbox on the right.
 */
public class CheckBoxWidget extends RelativeLayout implements Widget<CheckBoxData>, ParameterChargedWidget<CheckBoxData> {

    protected final CheckBoxData widgetData;

    public CheckBoxWidget(CheckBoxData checkboxData, WidgetActivity activity) {
        super(activity);
        widgetData = checkboxData;

        // Passing this as root attaches the inflated layout as a child, so the findViewById calls
        // below can reach the checkbox and label.
        inflate(activity, R.layout.widget_checkbox, this);

        CheckBox checkBox = (CheckBox) findViewById(R.id.checkbox_checkbox);
        checkBox.setChecked(checkboxData.checked);
        // Writing the state back into the shared data object lets getParameters reflect the user's
        // current choice.
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                widgetData.checked = isChecked;
            }
        });
        TextView labelTV = (TextView) findViewById(R.id.checkbox_wrapper_label);
        labelTV.setText(checkboxData.label);

    }

    @Override
    public CheckBoxData getWidgetData() {
        return widgetData;
    }

    @Override
    public Map<String, String> getParameters() {
        Map<String, String> result = new HashMap<>();
        // The value is sent as the string "true" or "false".
        String checkedStr = Boolean.toString(widgetData.checked);
        String paramName = getWidgetData().paramName;
        // A null or empty parameter name yields an empty map and an error log, so this checkbox
        // contributes nothing.
        if (!TextUtils.isEmpty(paramName)) {
            result.put(paramName, checkedStr);
        } else {
            Logger.error("Parameter name is missing!");
        }
        return result;
    }

}
