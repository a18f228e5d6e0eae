/*
 * Static logging facade that writes to Android's log under one tag and prefixes most messages with
 * the caller's class, method and line. Debug and verbose output are gated by debugEnabled. Every
 * method then hands its text to sendRemote, which passes it to a reflected static method only
 * while remoteEnabled is set.
 */
package com.estimote.sdk.internal.utils;

import android.util.Log;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Method;

public class Logger {
  private static final String LOG_TAG = "EstimoteSDK";
  private static Method remoteLogMethod = null;
  private static boolean debugEnabled = false;

  /** When this is set to true, messages are also passed to {@link #remoteLogMethod}. */
  private static boolean remoteEnabled = false;

  /**
   * Index 4 is a fixed stack depth that assumes this is called directly from one of the public
   * logging methods, so adding another call layer in between would report the wrong frame.
   */
  private static String callerInfo() {
    StackTraceElement[] ste = Thread.currentThread().getStackTrace();
    return ste[4].getClassName() + "." + Thread.currentThread().getStackTrace()[4].getMethodName() + ":" + ste[4].getLineNumber() + " ";
  }

  public static void debug(String message) {
    if (debugEnabled) {
      message = callerInfo() + message;
      Log.d(LOG_TAG, message);
      sendRemote(message);
    }
  }

  /**
   * The remote copy gets the bare message, without the caller prefix used for the local log.
   */
  public static void error(String message) {
    Log.e(LOG_TAG, callerInfo() + message);
    sendRemote(message);
  }

  public static void verbose(String message) {
    if (debugEnabled) {
      message = callerInfo() + message;
      Log.v(LOG_TAG, message);
      sendRemote(message);
    }
  }

  public static void info(String message) {
    message = callerInfo() + message;
    Log.i(LOG_TAG, message);
    sendRemote(message);
  }

  public static void wtf(String message) {
    message = callerInfo() + message;
    Log.wtf(LOG_TAG, message);
    sendRemote(message);
  }

  public static void warning(String message) {
    message = callerInfo() + message;
    Log.w(LOG_TAG, message);
    sendRemote(message);
  }

  public static void wtf(String message, Exception e) {
    message = callerInfo() + message;
    Log.wtf(LOG_TAG, message, e);
    sendRemote(message + " " + stackTraceOf(e));
  }

  /**
   * The remote message carries the rendered stack trace, because it receives only a string.
   */
  public static void error(String message, Throwable throwable) {
    Log.e(LOG_TAG, callerInfo() + message, throwable);
    sendRemote(message + " " + stackTraceOf(throwable));
  }


  /**
   * Invokes the method with a null receiver, so it must be static and take one String. Any
   * exception it throws is dropped, so a broken remote logger never interrupts the caller.
   */
  public static void sendRemote(String message) {
    if (!remoteEnabled) return;

    try {
      remoteLogMethod.invoke(null, message);
    } catch (Exception e) {
      // failures of the remote logger are ignored
    }
  }

  /**
   * Renders the full printed stack trace into a string for the remote message.
   */
  private static String stackTraceOf(Throwable e) {
    StringWriter stringWriter = new StringWriter();
    e.printStackTrace(new PrintWriter(stringWriter));
    return stringWriter.toString();
  }

}
