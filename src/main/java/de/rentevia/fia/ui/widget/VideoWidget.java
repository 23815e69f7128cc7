package de.rentevia.fia.ui.widget;

import android.net.Uri;
import android.text.TextUtils;
import android.widget.VideoView;

import de.rentevia.fia.dataobject.widget.VideoData;
import de.rentevia.fia.ui.WidgetActivity;
import de.rentevia.fia.ui.util.LinkOnClickListener;

/**
 * A widget that displays a video.
 * 
 */
public class VideoWidget extends VideoView implements Widget<VideoData> {
	/**
	 * The widget data of a widget of this class.
	 */
	protected final VideoData widgetData;
	
	/**
	 * Constructor.
	 * 
	 * @param widgetData Defining params for the widget.
	 * @param activity Activity this widget is created in.
	 */
	public VideoWidget(final VideoData widgetData, final WidgetActivity activity) {
		super(activity);

		this.widgetData = widgetData;
		
		// The video is only assigned here. Playback is not started.
		setVideoURI(Uri.parse(widgetData.videoUri));
		
		// add click listener
		if (!TextUtils.isEmpty(widgetData.uriAction)) {
			// Null or empty uriAction leaves the video without a click handler.
			setOnClickListener(new LinkOnClickListener(widgetData.uriAction));
		}
	}
	
	@Override
	public VideoData getWidgetData() {
		return this.widgetData;
	}
}
