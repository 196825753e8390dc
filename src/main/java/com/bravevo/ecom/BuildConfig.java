package com.bravevo.ecom;

public final class BuildConfig {
    public static final String APPLICATION_ID = "com.bravevo.heybegross";
    public static final String BUILD_TYPE = "release";
    public static final boolean DEBUG = false;
    public static final String FLAVOR = "heybegross";
    public static final String ONESIGNAL_KEY = "YOUR_ONESIGNAL_APP_ID";
    public static final int VERSION_CODE = 1002;
    public static final String VERSION_NAME = "1.0.2";
}
