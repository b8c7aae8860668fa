package com.miritor.passionet.wallet;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.miritor.passionet.wallet";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 319;
  public static final String VERSION_NAME = "1.3.15";
}
