/*
 * Lays out one vertical column for each ColumnData entry, side by side with equal weight, and
 * fills each column through WidgetFactory. getParameters merges the parameters of every direct
 * child widget that supplies them.
 */
package de.rentevia.fia.ui.widget;

import android.view.View;
import android.widget.LinearLayout;

import de.rentevia.fia.dataobject.widget.ColumnsData;
import de.rentevia.fia.ui.WidgetActivity;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public class ColumnsWidget extends LinearLayout implements ParameterChargedWidget<ColumnsData> {

    protected final ColumnsData columnsData;
    protected List<LinearLayout> columns;

    public ColumnsWidget(ColumnsData columnsData, WidgetActivity activity) {
        super(activity);
        this.columns = new Vector<>();
        this.columnsData = columnsData;

        setOrientation(HORIZONTAL);

        List<ColumnsData.ColumnData> columnsDataList = getWidgetData().columns;
        for (ColumnsData.ColumnData columnData : columnsDataList) {
            try {
                LinearLayout column = new LinearLayout(activity);
                // Equal weights split the width evenly, so three columns each take a third.
                column.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 1));
                column.setOrientation(VERTICAL);
                WidgetFactory.appendWidgetsToList(columnData.widgets, column, activity);
                // If building a column's widgets throws, the column is neither stored nor shown,
                // so its widgets never reach getParameters.
                columns.add(column);
                addView(column);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public ColumnsData getWidgetData() {
        return columnsData;
    }

    @Override
    public Map<String, String> getParameters() {
        Map<String, String> result = new HashMap<>();
        // Only direct children of each column are asked. With duplicate parameter names, later
        // columns and later children overwrite earlier values.
        for (LinearLayout column : columns) {
            for (int i = 0; i < column.getChildCount(); i++) {
                View xmlWidget = column.getChildAt(i);
                if (xmlWidget instanceof ParameterChargedWidget) {
                    result.putAll(((ParameterChargedWidget) xmlWidget).getParameters());
                }
            }
        }
        return result;
    }


}
