package cyraria.appscollider.org.alphabankar;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public final static boolean DEBUG = false;
  public final static String APPLICATION_ID = "cyraria.appscollider.org.alphabankar";
  public final static String BUILD_TYPE = "release";
  public final static String FLAVOR = "";
  public final static int VERSION_CODE = 6;
  public final static String VERSION_NAME = "1.0.5";
  @Deprecated
  public final static String PACKAGE_NAME = "cyraria.appscollider.org.alphabankar";
}
