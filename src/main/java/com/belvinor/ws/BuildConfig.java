package com.belvinor.ws;

/**
 * This class provide the build information of the application.
 *
 */
public final class BuildConfig {
  /** Whether it is debug version. */
  public static final boolean DEBUG = false;
  /** Application id. */
  public static final String APPLICATION_ID = "com.belvinor.ws";
  /** Build type. */
  public static final String BUILD_TYPE = "release";
  /** Build flavor. */
  public static final String FLAVOR = "wandoujia";
  /** Build version code. */
  public static final int VERSION_CODE = 522;
  /** Build version name. */
  public static final String VERSION_NAME = "5.2.2";

}
