package de.rentevia.fia.connect;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.widget.ImageView;

import de.rentevia.fia.App;
import de.rentevia.fia.util.DescriptiveException;
import de.rentevia.fia.util.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

/**
 * Loads an image off the UI thread through the connector for its URI and shows it in the view.
 * Loaded images are kept in the app's bitmap cache, so each URI is fetched only once. On failure
 * the view stays empty.
 */
public class LoadImageTask extends AsyncTask<Void, Void, BitmapDrawable> {

	final String uri;

	final ImageView view;

	public LoadImageTask(String uri, ImageView view) {
		this.uri = uri;
		this.view = view;
	}

	@Override
	protected BitmapDrawable doInBackground(Void... params) {
		BitmapDrawable drawable = App.getApp().getCachedBitmap(uri);
		if (drawable != null) {
			return drawable;
		}

		InputStream in = null;
		try {
			// The connector adds what its source needs, e.g. the session of an HTTPS source.
			in = ConnectorFactory.getConnectorForAction(uri).getResourceAsStream(uri, new HashMap<String, String>());
			Bitmap bitmap = BitmapFactory.decodeStream(in);
			if (bitmap == null) {
				Logger.error("Can not decode image (" + uri + ").");
			} else {
				drawable = new BitmapDrawable(App.getApp().getResources(), bitmap);
				App.getApp().addCachedBitmap(uri, drawable);
			}
		} catch (DescriptiveException e) {
			Logger.error("Can not load image (" + uri + ").", e);
		} catch (RuntimeException e) {
			Logger.error("Can not load image (" + uri + ").", e);
		} finally {
			// Errors from close are only logged; the image is already decoded.
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					Logger.warn("Can not close image stream (" + uri + ").", e);
				}
			}
		}

		return drawable;
	}

	@Override
	protected void onPostExecute(BitmapDrawable drawable) {
		if (drawable != null) {
			view.setImageDrawable(drawable);
		}
	}
}
