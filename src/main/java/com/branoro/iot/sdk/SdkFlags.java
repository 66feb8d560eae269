/*
 * Holds one global debug switch, fixed at true.
 */
package com.branoro.iot.sdk;

public final class SdkFlags {
  public static final Boolean debugEnabled = true;
}
