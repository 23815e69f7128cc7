/*
 * A text view that shows the data's text with its colours, an optional width in ems and optional
 * emphasis. When uriAction is set, it opens that action on click.
 */
package de.rentevia.fia.ui.widget;

import android.text.TextUtils;
import android.widget.TextView;

import de.rentevia.fia.dataobject.widget.LabelData;
import de.rentevia.fia.ui.WidgetActivity;
import de.rentevia.fia.ui.util.LinkOnClickListener;
import de.rentevia.fia.util.LayoutUtil;

public class LabelWidget extends TextView implements Widget<LabelData> {
    protected final LabelData widgetData;

    public LabelWidget(LabelData labelData, WidgetActivity activity) {
        super(activity);

        widgetData = labelData;
        
        setText(labelData.text);
        LayoutUtil.colorize(this, getWidgetData().textColor, getWidgetData().backgroundColor);
        // A negative width keeps the default width; zero or more sets it in ems.
        if (labelData.width >= 0) {
        	setEms(labelData.width);
		}
        if (labelData.emphasized) {
            LayoutUtil.emphasizTextView(this);
        }
        if (!TextUtils.isEmpty(labelData.uriAction)) {
            setOnClickListener(new LinkOnClickListener(labelData.uriAction));
        }
    }

	@Override
	public LabelData getWidgetData() {
		return widgetData;
	}
}
