package com.cyvolio.mediaplayer;

public final class BuildConfig {

    public static final String APPLICATION_ID = "com.Cyvolio.mediaplayer";

    public static final String BUILD_TYPE = "release";

    public static final boolean DEBUG = false;

    public static final int VERSION_CODE = 100582;

    public static final String VERSION_NAME = "10.4.184";
}
