/*
 * Fixed build values for a release build; as compile-time constants they are copied into code that
 * reads them, such as CrashReporter.
 */
package com.miritor.passionet.commonsdk;

public final class AppBuildConfig {
  public static final boolean DEBUG = false;
  public static final String PACKAGE_NAME = "com.miritor.passionet.commonsdk";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 319;
  public static final String VERSION_NAME = "1.3.15";
}
