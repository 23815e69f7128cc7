/*
 * Holds the process-wide application state that other classes reach through the static getApp().
 * It lazily loads and keeps the raw app properties and call-source data, holds an in-memory cache
 * map shared by bitmap caching, jump handling and error display, and opens SecurePreferences with
 * a key built from the device id, the configured key and a locally stored random string. It also
 * scales and caches icons and turns exceptions into toasts or an ErrorActivity launch.
 */
package de.rentevia.fia;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.provider.Settings;
import android.text.TextUtils;
import android.widget.Toast;

import de.rentevia.fia.dataobject.CallSourcesData;
import de.rentevia.fia.dataobject.DataFactory;
import de.rentevia.fia.dataobject.ErrorData;
import de.rentevia.fia.ui.ErrorActivity;
import de.rentevia.fia.util.DescriptiveException;
import de.rentevia.fia.util.LayoutUtil;
import de.rentevia.fia.util.Logger;
import de.rentevia.fia.util.SecurePreferences;

import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class App extends Application
{

	/**
	 * Set only in onCreate, so getApp() returns null until the framework has created the
	 * application.
	 */
	private static App instance;

	CallSourcesData callSourcesData;

	Properties config;

	/**
	 * memory cache
	 */
	Map<String, Object> cache;

	/**
	 * The same name is read from the app properties and used as the entry key in the local
	 * "keyStore" preferences.
	 */
	static final String CONFIG_KEY_CRYPTO_KEY = "cypto.key";
	public static final String CACHE_KEY_PREFIX_BITMAPS = "cachedBitmap_";
	public static final String CACHE_KEY_JUMP_TO = "jumpTo";
	public static final String CACHE_KEY_JUMP_RELOAD = "jumpReload";
	SecurePreferences preferences = null;
	/**
	 * Resolves to "de.rentevia.fia.App.Configuration".
	 */
	static final String PREFERENCES_NAME = App.class.getName() + '.' + "Configuration";

	public App()
	{
		// Lives for the process lifetime with no eviction, so every bitmap and jump flag put here
		// stays until overwritten or removed.
		cache = new HashMap<String, Object>();
	}

	@Override
	public void onCreate()
	{
		super.onCreate();

		instance = this;
	}

	public static App getApp()
	{
		return instance;
	}

	public Properties getConfig()
	{
		// Loaded on first use only; after an IOException config stays null, so the next call tries
		// again before rethrowing.
		if (config == null)
		{
			try
			{
				Properties loadedConfiguration = new Properties();
				InputStream in = getResources().openRawResource(R.raw.app);
				try
				{
					loadedConfiguration.load(in);
				}
				finally
				{
					in.close();
				}

				config = loadedConfiguration;
			}
			catch (IOException exception)
			{
				Logger.error("Can not load app properties.", exception);
				throw new RuntimeException(exception);
			}
		}

		return config;
	}

	public CallSourcesData getCallSourcesData()
	{
		// Loaded lazily like getConfig, and a failure likewise leaves the field null for a later
		// retry.
		if (callSourcesData == null)
		{
			try
			{
				callSourcesData = DataFactory.readData(getResources().openRawResource(R.raw.call_sources),
						CallSourcesData.class);
			}
			catch (Exception exception)
			{
				Logger.error("Can not load call source data.", exception);
				throw new RuntimeException(exception);
			}
		}

		return callSourcesData;
	}

	public String getDeviceID()
	{
		return Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	public int getVersionCode()
	{

		int versionCode;
		try
		{
			versionCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
		}
		catch (PackageManager.NameNotFoundException exception)
		{
			Logger.warn("Can not find version name.", exception);
			// -1 marks an unknown version to callers instead of throwing.
			versionCode = -1;
		}
		return versionCode;
	}

	public SecurePreferences getPreferences()
	{
		// The key is computed once per process here; changing the device id, the configured key or
		// the stored random string yields a different key for the same preferences name.
		if (preferences == null)
		{
			preferences = new SecurePreferences(getApplicationContext(), PREFERENCES_NAME, getPreferencesKey(), false);
		}

		return preferences;
	}

	/**
	 * XORs the device id, the configured app key and a randomly generated, locally stored key.
	 */
	String getPreferencesKey()
	{
		char[] deviceIdKey = getApp().getDeviceID().toCharArray();
		char[] appKey = getApp().getConfig().getProperty(CONFIG_KEY_CRYPTO_KEY).toCharArray();
		// The key is as long as the shorter of the device id and the configured key. The random
		// key is repeated where it is shorter.
		char[] preferencesKey = new char[Math.min(deviceIdKey.length, appKey.length)];

		SharedPreferences keyStore = getSharedPreferences("keyStore", Context.MODE_PRIVATE);
		// The random part is created once and then reused from storage, which keeps the derived
		// key stable across launches.
		if (!keyStore.contains(CONFIG_KEY_CRYPTO_KEY))
		{
			SecureRandom random = new SecureRandom();
			// An 85-bit random number written in base 36 gives at most 17 characters, and fewer if
			// its high digits are zero.
			String initialKey = new BigInteger(85, random).toString(36);
			keyStore.edit().putString(CONFIG_KEY_CRYPTO_KEY, initialKey).commit();
		}
		char[] randomKey = keyStore.getString(CONFIG_KEY_CRYPTO_KEY, "").toCharArray();

		for (int i = 0; i < preferencesKey.length; i++)
		{
			// Example: a 16-character device id and a 32-character configured key give a
			// 16-character key; with a 17-character random string, each index i uses randomKey[i],
			// since i never reaches 17.
			preferencesKey[i] = (char) (deviceIdKey[i] ^ appKey[i] ^ randomKey[i % randomKey.length]);
		}

		return new String(preferencesKey);
	}

	public Map<String, Object> getCache()
	{
		return cache;
	}

	public BitmapDrawable getCachedBitmap(String path)
	{
		StringBuffer key = new StringBuffer(CACHE_KEY_PREFIX_BITMAPS);
		key.append(path);
		Object cachedBitmap = cache.get(key.toString());

		return cachedBitmap instanceof BitmapDrawable ? (BitmapDrawable) cachedBitmap : null;
	}

	public void addCachedBitmap(String path, BitmapDrawable bitmap)
	{
		StringBuffer key = new StringBuffer(CACHE_KEY_PREFIX_BITMAPS);
		key.append(path);
		cache.put(key.toString(), bitmap);
	}

	public BitmapDrawable getIconInstance(String path) throws IOException
	{
		return getIconInstance(path, 48);
	}

	public BitmapDrawable getIconInstance(final String path, final int maxHeight) throws IOException
	{
		// The height is part of the cache key, so path "a.png" at 48 is stored as
		// "cachedBitmap_a.png48" and other heights get separate entries.
		String desiredPath = path + maxHeight;
		BitmapDrawable icon = getCachedBitmap(desiredPath);
		if (icon == null)
		{
			Bitmap bitmap = LayoutUtil.loadIcon(path).getBitmap();
			double scaleFactor = (double) bitmap.getHeight() / maxHeight;

			// Only shrinks: a 120x96 bitmap with maxHeight 48 gives factor 2 and becomes 60x48,
			// while a 40-pixel-high bitmap is kept as is.
			if (scaleFactor > 1)
			{

				Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, (int) (bitmap.getWidth() / scaleFactor),
						(int) (bitmap.getHeight() / scaleFactor), false);
				icon = new BitmapDrawable(getResources(), scaledBitmap);
			}
			else
			{
				icon = new BitmapDrawable(getResources(), bitmap);
			}

			addCachedBitmap(desiredPath, icon);
		}
		return icon;
	}

	/**
	 * @return true if break the hierarchy
	 */
	public boolean handleExcpetion(Throwable exception, Context context)
	{
		return handleExcpetion(exception, context, false);
	}

	/**
	 * @return true if break the hierarchy
	 */
	public boolean handleExcpetion(Throwable exception, Context context, boolean breakHierarchy)
	{
		// A null exception always yields false, whatever the caller passed; otherwise the caller's
		// flag is returned unchanged.
		if (exception == null)
		{
			breakHierarchy = false;
		}
		else
		{
			if (exception instanceof DescriptiveException)
			{
				ErrorData errorData = ((DescriptiveException) exception).getServerErrorData();
				if (errorData != null)
				{

					if (!TextUtils.isEmpty(errorData.message))
					{
						Toast.makeText(context, errorData.message, Toast.LENGTH_SHORT).show();
					}

					// The error screen is opened only when there is a title and at least one
					// widget; a message alone shows just the toast.
					if (errorData.title != null && !errorData.widgets.isEmpty())
					{
						// The error data goes through the shared cache and not the intent, and the
						// extra carries only the cache key under which ErrorActivity can look it
						// up.
						String key = "error.data";
						getApp().getCache().put(
								key, ((DescriptiveException) exception).getServerErrorData());

						Intent callViewActivityIntent = new Intent(context, ErrorActivity.class);
						callViewActivityIntent.putExtra(key, key);
						context.startActivity(callViewActivityIntent);
					}
				}
				else
				{
					Toast.makeText(context, exception.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
				}

			}
			else
			{
				Toast.makeText(
						context, "Unerwarteter Fehler: " + exception.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
			}
		}

		return breakHierarchy;
	}

	public void removeLoginData()
	{
		SecurePreferences preferences = getApp().getPreferences();
		preferences.removeValue("settings.user.login");
		preferences.removeValue("settings.user.word");

		// The flag is stored as the string "false", since the preferences hold string values.
		preferences.put("settings.user.saveData", Boolean.FALSE.toString());
	}

}
