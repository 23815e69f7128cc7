/*
 * An image view that loads its picture asynchronously from the data's image URI and opens the
 * data's uriAction on click when one is set.
 */
package de.rentevia.fia.ui.widget;

import android.text.TextUtils;
import android.widget.ImageView;

import de.rentevia.fia.connect.LoadImageTask;
import de.rentevia.fia.dataobject.widget.ImageData;
import de.rentevia.fia.ui.WidgetActivity;
import de.rentevia.fia.ui.util.LinkOnClickListener;

public class ImageWidget extends ImageView implements Widget<ImageData>{
    protected final ImageData widgetData;

    public ImageWidget(ImageData imageData, WidgetActivity activity) {
        super(activity);

        widgetData = imageData;

        // The load runs in a LoadImageTask that receives this view as its target, so the
        // constructor returns before the image arrives.
        new LoadImageTask(widgetData.imageUri, this).execute((Void) null, (Void) null);

        if (!TextUtils.isEmpty(imageData.uriAction)) {
            setOnClickListener(new LinkOnClickListener(imageData.uriAction));
        }
    }

	@Override
	public ImageData getWidgetData() {
		return widgetData;
	}
}
