/*
 * Converts the low b bits of n from two's complement to a signed int.
 */
package com.estimote.sdk.internal.utils;

public class Bits {

  public static int signExtend(int n, int b) {
    int mask = 1 << (b - 1);
    return (n & mask) == 0 ? n : (mask - (n & (mask - 1))) * -1;
  }

}
