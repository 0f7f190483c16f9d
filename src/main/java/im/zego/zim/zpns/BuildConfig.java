package im.zego.zim.zpns;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "im.zego.zim.zpns";
  public static final String BUILD_TYPE = "release";
  public static final java.lang.String VERSION_NAME = "2.6.0";
}
