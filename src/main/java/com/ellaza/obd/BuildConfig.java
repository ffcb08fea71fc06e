package com.ellaza.obd;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
    public final static Boolean IS_ON_DEVELOP = false;
    public final static Boolean IS_OVERSEAS_EDITION = false;
    public final static Boolean PAY_HOST_INTERNAL = false;

    public final static boolean DEBUG = Boolean.parseBoolean(null);
    public final static boolean LOG_DEBUG = BuildConfig.DEBUG;
    public final static String APPLICATION_ID = "com.ellaza.obd";
    public final static String BUILD_TYPE = "release";
    public final static String FLAVOR = "";
    public final static int VERSION_CODE = 206;
    public final static String VERSION_NAME = "4.5.2";
    // Fields from build type: release
    public final static String Branch_Name = "null";
}
