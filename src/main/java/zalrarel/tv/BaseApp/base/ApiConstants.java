package zalrarel.tv.BaseApp.base;

import zalrarel.tv.BaseApp.BuildConfig;

public final class ApiConstants {

    // The distributor of this build.
    public static final int DISTRIBUTOR_ID = BuildConfig.DISTRIBUTOR_ID;

    // The content API base URL, set with the system property "api.url"; by default the server
    // stand-in on this machine.
    public static final String API_URL = System.getProperty("api.url", "http://127.0.0.1:8765/");

    private ApiConstants() {
    }
}
