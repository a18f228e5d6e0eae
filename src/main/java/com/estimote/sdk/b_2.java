package com.estimote.sdk;

import android.content.Context;

public class b_2 {

  private static Context a;
  private static String b;
  private static String c;
  private static String d;

  private static boolean e;
  private static boolean f;
  private static boolean g;

  public static String a() {
    return b;
  }

  public static String b() {
    return c;
  }

  public static Context c() {
    return a;
  }

  public static String d() {
    return d;
  }

  public static boolean e() {
    return g;
  }

  public static boolean f() {
    return e;
  }

  public static boolean g() {
    return f;
  }
}
