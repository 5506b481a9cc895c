package com.peldera.pvcvp;

public final class BuildConfig {
    public static final String APPLICATION_ID = "com.peldera.pvcvp";
    public static final String BUILD_TYPE = "release";
    public static final boolean DEBUG = false;
    public static final String FLAVOR = "heliousproduction";
    public static final String SSL_BASE_URL = "*.pv.example";
    public static final String SSL_KEY_INTERMEDIATE = "c2hhMjU2LzE4dGtQeXIybmNrdjRmZ28wZGhBa2FVdEoyaHUyODMxeGxPMlNLaHE4ZGc9";
    public static final String SSL_KEY_ROOT = "c2hhMjU2LysrTUJnREg1V0d2TDlCY241QmUzMGNSY0wwZjVPK055b1h1V3RRZFgxYUk9";
    public static final int VERSION_CODE = 90;
    public static final String VERSION_NAME = "1.13";
}
