package de.rentevia.fia.ui.widget;

import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.text.method.ScrollingMovementMethod;
import android.text.util.Linkify;
import android.widget.TextView;

import de.rentevia.fia.dataobject.widget.TextFieldData;
import de.rentevia.fia.ui.WidgetActivity;
import de.rentevia.fia.util.LayoutUtil;

/**
 * A widget that displays a text field in a widget list.
 * 
 */
public class TextFieldWidget extends TextView implements Widget<TextFieldData> {
	/**
	 * The widget data of a widget of this class.
	 */
	protected final TextFieldData widgetData;
	
	/**
	 * Constructor.
	 * 
	 * @param widgetData Defining params for the widget.
	 * @param activity Activity this widget is created in.
	 */
	public TextFieldWidget(final TextFieldData widgetData, final WidgetActivity activity) {
		super(activity);
		
		this.widgetData = widgetData;
		
		// Scrolling is set first, but the branch below sets the movement method that finally
		// applies.
		setMovementMethod(new ScrollingMovementMethod());
		// The text is treated as HTML, so markup in it is rendered, not shown literally.
		setText(Html.fromHtml(widgetData.text));
		// Zero or a negative value keeps the default height.
		if (widgetData.lines > 0) {
			setLines(widgetData.lines);
		}
		
		// Null when the color cannot be parsed, which keeps the default background.
		final Integer backgroundColor = LayoutUtil.tryParseColor(getWidgetData().backgroundColor);
		if (backgroundColor != null) {
			setBackgroundColor(backgroundColor);
		}
		
		if (!widgetData.autoLink) {
			setAutoLinkMask(0);
			setMovementMethod(ScrollingMovementMethod.getInstance()); // reset movement method
		} else {
			// Links only respond to taps with LinkMovementMethod. With it, the text no longer
			// scrolls.
			setAutoLinkMask(Linkify.WEB_URLS | Linkify.EMAIL_ADDRESSES);
			setMovementMethod(LinkMovementMethod.getInstance());
		}
	}
	
	@Override
	public TextFieldData getWidgetData() {
		return this.widgetData;
	}
}
