/*
 * Action bar item that, when tapped, captures the activity window as a bitmap, writes it as a PNG
 * into a Screenshots folder under the public pictures directory, and asks the media scanner to
 * index the file. createScreenshot runs these three steps in order; save and scan failures are
 * only logged.
 */
package de.rentevia.fia.ui.actionBar;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import de.rentevia.fia.R;
import de.rentevia.fia.dataobject.ViewData;
import de.rentevia.fia.dataobject.action.ScreenshotActionData;
import de.rentevia.fia.ui.ActionBarActivity;
import de.rentevia.fia.util.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ScreenshotActionBarIcon extends ActionBarItemAdapter<ScreenshotActionData> {

	/**
	 * Shared by all instances and read only through formatDate. Names look like
	 * <fileName>_yyyy-MM-dd_HH-mm-ss.png.
	 */
	public static final SimpleDateFormat SCREEN_SHOT_DATE_FORMAT = new SimpleDateFormat(
			"yyyy-MM-dd_HH-mm-ss");

	public ScreenshotActionBarIcon(ScreenshotActionData actionData, ViewData viewData,
                                   ActionBarActivity activity) {
		super(actionData, viewData, activity);
	}

	@Override
	public int getMenuItemId() {
		return R.id.menu_screenshot;
	}

	public void createOptionsMenu(Menu menu) {
		activity.getMenuInflater().inflate(R.menu.action_icon_screenshot, menu);
	}

	@Override
	public void menuItemSelected(MenuItem item) {
		createScreenshot();
	}
	
	void createScreenshot() {
		Bitmap bitmap = takeScreenshot();
		
		// If saving fails the gallery step is skipped; failures inside takeScreenshot happen
		// before this try and are not caught here.
		try {
			File picFile = saveBitmap(bitmap);
			addToGallery(picFile);
		} catch (IOException e) {
			Logger.warn("Can not save bitmap!", e);
		} catch (RuntimeException e) {
			Logger.warn("Can not save bitmap!", e);
		}
	}
	
	Bitmap takeScreenshot() {
		// Take screenshot
		View v = activity.findViewById(android.R.id.content).getRootView();

		// The previous drawing-cache setting is restored afterwards, and the cache is copied with
		// createBitmap so the image stays valid once the cache is turned off.
		boolean curCache = v.isDrawingCacheEnabled();
		if (!curCache) {
			v.setDrawingCacheEnabled(true);
		}

		Bitmap bm = Bitmap.createBitmap(v.getDrawingCache());
		if (!curCache) {
			v.setDrawingCacheEnabled(false);
		}
		
		return bm;
	}

	File saveBitmap(Bitmap bm) throws IOException {
		File picDir = Environment
				.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
		File screenshotDir = new File(picDir, "Screenshots");
		// Creates the folder and any missing parents; if that fails no file can be written, so an
		// IOException is thrown.
		if (!screenshotDir.isDirectory()) {
			boolean dirCreated = screenshotDir.mkdirs();
			if (!dirCreated) {
				throw new IOException("Failed to create screenshot directory");
			}
		}

		String formatedDateString = formatDate(new Date());

		String fileName = this.actionData.fileName + "_" + formatedDateString + ".png";
		File picFile = new File(screenshotDir, fileName);

		FileOutputStream fos = null;
		// Holds a write error while close still runs; a close error replaces it, and whichever is
		// left is thrown after the stream is closed.
		IOException throwAfterClose = null;

		try {
			fos = new FileOutputStream(picFile);
			// PNG is lossless, so the quality value 100 has no effect.
			bm.compress(Bitmap.CompressFormat.PNG, 100, fos);
			fos.flush();
		} catch (IOException e) {
			throwAfterClose = e;
		}

		if (fos != null) {
			try {
				fos.close();
			} catch (IOException e) {
				throwAfterClose = e;
			}
		}

		if (throwAfterClose != null) {
			throw throwAfterClose;
		}

		return picFile;
	}

	// SimpleDateFormat is NOT thread safe!
	private synchronized String formatDate(Date date) {
		return SCREEN_SHOT_DATE_FORMAT.format(date);
	}

	void addToGallery(File picFile) {
		// Broadcasting the file URI makes the media scanner add the picture to the gallery.
		Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
		Uri contentUri = Uri.fromFile(picFile);
		mediaScanIntent.setData(contentUri);
		activity.sendBroadcast(mediaScanIntent);
	}
}
