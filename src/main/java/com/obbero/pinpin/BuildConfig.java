package com.obbero.pinpin;

public final class BuildConfig {
  public static final boolean DEBUG = true;
}
