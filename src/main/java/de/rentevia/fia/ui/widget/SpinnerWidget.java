package de.rentevia.fia.ui.widget;

import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import de.rentevia.fia.dataobject.widget.SpinnerData;
import de.rentevia.fia.ui.WidgetActivity;
import de.rentevia.fia.util.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Drop-down widget. Shows the labels of the items and reports the value of the selected item.
 */
public class SpinnerWidget extends Spinner implements ParameterChargedWidget<SpinnerData> {

    protected final SpinnerData widgetData;

    public SpinnerWidget(SpinnerData spinnerData, WidgetActivity activity) {
        super(activity, Spinner.MODE_DROPDOWN);
        widgetData = spinnerData;

        // ArrayAdapter can not show a null label, so a missing label is shown as an empty row.
        List<String> labels = new ArrayList<String>();
        for (String label : spinnerData.getLabels()) {
            labels.add(label != null ? label : "");
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(activity,
                android.R.layout.simple_spinner_item, labels);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        setAdapter(adapter);

        // An index outside the items keeps the spinner's default, the first item.
        if (spinnerData.selectedItemIndex >= 0 && spinnerData.selectedItemIndex < spinnerData.items.size()) {
            setSelection(spinnerData.selectedItemIndex);
        }
        // The data object starts with what the spinner shows, and is kept in step with it, so
        // getParameters always reports the current state.
        widgetData.selectedItemIndex = getSelectedItemPosition();
        setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                widgetData.selectedItemIndex = position;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                widgetData.selectedItemIndex = INVALID_POSITION;
            }
        });
    }

    @Override
    public SpinnerData getWidgetData() {
        return widgetData;
    }

    /**
     * Returns one entry, paramName mapped to the value of the selected item. With nothing selected
     * the map is empty. With no paramName the map is empty and an error is logged.
     */
    @Override
    public Map<String, String> getParameters() {
        Map<String, String> result = new HashMap<>();
        String paramName = getWidgetData().paramName;
        if (!TextUtils.isEmpty(paramName)) {
            List<SpinnerData.SpinnerItemData> items = widgetData.items;
            int index = widgetData.selectedItemIndex;
            if (index >= 0 && index < items.size()) {
                result.put(paramName, items.get(index).value);
            }
        } else {
            Logger.error("Parameter name is missing!");
        }
        return result;
    }

}
