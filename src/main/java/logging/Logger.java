/*
 * Static logger that fans messages out to listeners. info (level 1), error (level 4) and
 * logException all go through dispatch, which drops anything below the set level or with a null
 * tag or message. Listeners are registered by adding them to the list returned by getListeners.
 */
package logging;

import java.util.ArrayList;
import java.util.List;

public final class Logger {
  private static List<LogListener> listeners = new ArrayList<>();
  // Messages below this level are dropped; valid levels are 0 to 4.
  private static int level = 2;

  public static void error(String tag, String msg) {
    dispatch(4, tag, msg);
  }

  public static List<LogListener> getListeners() {
    return listeners;
  }

  public static void info(String tag, String msg) {
    dispatch(1, tag, msg);
  }

  /**
   * The "" + prefix turns a null message into "null" so it is not dropped; each stack frame then
   * follows as its own level-4 message.
   */
  public static void logException(String tag, Exception e) {
    dispatch(4, tag, "" + e.getMessage());
    for (StackTraceElement stackTraceElement : e.getStackTrace()) {
      dispatch(4, tag, stackTraceElement.toString());
    }
  }

  private static void dispatch(int whatLevel, String tag, String msg) {
    if (level > whatLevel) {
      return;
    }
    if (tag == null || msg == null) {
      return;
    }
    for (LogListener l : listeners) {
      l.onLog(whatLevel, tag, msg);
    }
  }

  /**
   * Values outside 0 to 4 are ignored without any error, and the previous level stays.
   */
  public static void setLevel(int level) {
    if (level >= 0 && level <= 4) {
      Logger.level = level;
    }
  }
}
