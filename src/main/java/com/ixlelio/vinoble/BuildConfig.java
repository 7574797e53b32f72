package com.ixlelio.vinoble;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "cc.grizzly.vinoble";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "vinoble";
  public static final int VERSION_CODE = 19;
  public static final String VERSION_NAME = "1.9";
}
