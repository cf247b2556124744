/*
 * Exposes the app's JPUSH_MESSAGE permission name as a compile-time string constant.
 */
package com.obbero.pinpin;

public final class Manifest {
  public static final class permission {
    public static final String JPUSH_MESSAGE="com.obbero.pinpin.permission.JPUSH_MESSAGE";
  }
}
