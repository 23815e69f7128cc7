package de.rentevia.fia.util;

import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.util.TypedValue;
import android.widget.TextView;

import de.rentevia.fia.App;

import java.io.IOException;
import java.io.InputStream;

public final class LayoutUtil {

  /**
   * Read once at class load, so App must be initialized before LayoutUtil is first used.
   */
  static final float DISPLAY_DENSITY = App.getApp().getResources().getDisplayMetrics().density;

  static final String CONFIG_KEY_LAYOUT_TEXT_EMPHASIZED_SP = "layout.text.emphasized.sp";
  static final String CONFIG_KEY_LAYOUT_ICON_ASSETPATH_PREFIX = "layout.icon.assetPath.prefix";
  static final String CONFIG_KEY_LAYOUT_ICON_ASSETPATH_SUFFIX = "layout.icon.assetPath.suffix";

  /**
   * @param dpValue device independant pixel size
   * @return int of value in pixel
   */
  public static int dpToPixel(int dpValue) {
    // Adding 0.5 makes the int cast round to nearest: 3 dp at density 1.5 gives 4.5 + 0.5 = 5, not
    // 4.
    return (int) (dpToPixelF(dpValue) + 0.5f);
  }

  /**
   * @param dpValue device independant pixel size
   * @return float of value in pixel
   */
  public static float dpToPixelF(int dpValue) {
    return (dpValue * DISPLAY_DENSITY);
  }

  public static void emphasizTextView(TextView textView) {
    // Throws NumberFormatException if the property is missing or not an integer.
    textView.setTextSize(TypedValue.COMPLEX_UNIT_SP,
        Integer.parseInt(App.getApp().getConfig().getProperty(CONFIG_KEY_LAYOUT_TEXT_EMPHASIZED_SP)));
  }

  /**
   * @param textColorString as string like "#117accff" or "red"
   */
  public static void colorize(TextView textView, String textColorString, String backgroundColorString) {

    Integer textColor = tryParseColor(textColorString);
    if (textColor != null)
      textView.setTextColor(textColor);

    Integer backgroundColor = tryParseColor(backgroundColorString);
    if (backgroundColor != null)
      textView.setBackgroundColor(backgroundColor);

  }

  /**
   * Returns null for null or unparsable input, so colorize leaves that color unchanged.
   */
  public static Integer tryParseColor(String colorString) {

    Integer color = null;
    try {
      color = Color.parseColor(colorString);
    } catch (IllegalArgumentException e) {
      Logger.warn("Invalid text color string: " + colorString, e);
    } catch (RuntimeException e) {
      // other runtime errors (e.g. null input) are ignored
    }

    return color;

  }

  /**
   * get icon from pic name within config specified asset path/prefix and suffix
   *
   * @param name icon asset
   * @return bitmap drawable
   * @throws IOException on internal asset read error
   */
  public static BitmapDrawable loadIcon(String name) throws IOException {

    String assetPathPrefix = App.getApp().getConfig().getProperty(CONFIG_KEY_LAYOUT_ICON_ASSETPATH_PREFIX);
    String assetPathSuffix = App.getApp().getConfig().getProperty(CONFIG_KEY_LAYOUT_ICON_ASSETPATH_SUFFIX);

    // The parts are joined with no separator, so the prefix and suffix must carry any slash or
    // extension dot.
    InputStream in = App.getApp().getAssets().open(assetPathPrefix + name + assetPathSuffix);
    BitmapDrawable bd = new BitmapDrawable(App.getApp().getResources(), in);
    in.close();

    return bd;

  }

}
