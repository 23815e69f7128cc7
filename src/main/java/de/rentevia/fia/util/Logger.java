/*
 * Thin static wrappers over android.util.Log at each level, with and without a Throwable; every
 * call derives its tag from the caller's source file name via getTag, so callers pass no tag.
 */
package de.rentevia.fia.util;

import android.util.Log;

import org.apache.commons.io.FilenameUtils;

public class Logger {

  public static void verbose(String message) {
    Log.v(getTag(), message);
  }

  public static void verbose(String message, Throwable throwable) {
    Log.v(getTag(), message, throwable);
  }

  public static void debug(String message) {
    Log.d(getTag(), message);
  }

  public static void debug(String message, Throwable throwable) {
    Log.d(getTag(), message, throwable);
  }

  public static void info(String message) {
    Log.i(getTag(), message);
  }

  public static void info(String message, Throwable throwable) {
    Log.i(getTag(), message, throwable);
  }

  public static void warn(String message) {
    Log.w(getTag(), message);
  }

  public static void warn(String message, Throwable throwable) {
    Log.w(getTag(), message, throwable);
  }

  public static void error(String message) {
    Log.e(getTag(), message);
  }

  public static void error(String message, Throwable throwable) {
    Log.e(getTag(), message, throwable);
  }

  public static void wtf(String message) {
    Log.wtf(getTag(), message);
  }

  public static void wtf(String message, Throwable throwable) {
    Log.wtf(getTag(), message, throwable);
  }

  static String getTag() {

    // Index 4 depends on the exact call depth: getTag must be called directly from a one-level
    // wrapper in this class, or the wrong frame names the tag.
    final StackTraceElement ste = Thread.currentThread().getStackTrace()[4];
    String callerClassName = ste.getFileName();

    // Strips the directory and extension, so LayoutUtil.java yields LayoutUtil.
    return FilenameUtils.getBaseName(callerClassName);

  }

}
