/*
 * Wraps android.util.Log behind one static switch that starts false, so every method does nothing
 * until setEnabled(true) is called. Each level forwards only when logging is enabled and both tag
 * and message are non-null, so null arguments are dropped silently and never reach Log.
 */
package zenlarex.log;

import android.util.Log;

/**
 * 日志工具类
 */
public final class Logger {

  private static boolean enabled = false;

  public static boolean isEnabled() {
    return enabled;
  }

  public static void setEnabled(boolean enabled) {
    Logger.enabled = enabled;
  }

  public static void debug(String tag, String message) {
    if (enabled && tag != null && message != null) {
      Log.d(tag, message);
    }
  }

  public static void error(String tag, String message) {
    if (enabled && tag != null && message != null) {
      Log.e(tag, message);
    }
  }

  public static void info(String tag, String message) {
    if (enabled && tag != null && message != null) {
      Log.i(tag, message);
    }
  }

  public static void verbose(String tag, String message) {
    if (enabled && tag != null && message != null) {
      Log.v(tag, message);
    }
  }

  public static void warn(String tag, String message) {
    if (enabled && tag != null && message != null) {
      Log.w(tag, message);
    }
  }

}
