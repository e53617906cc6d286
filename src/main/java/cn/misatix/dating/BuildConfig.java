package cn.misatix.dating;

public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "dating.hookup.elite.single.sugar.free.apps";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "flavors_GooglePlay";
    public static final int VERSION_CODE = 710;
    public static final String VERSION_NAME = "7.1.0";
}
