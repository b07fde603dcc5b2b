package zalrarel.tv.BaseApp.utils;

public final class Constants {

    // The stream type asked of the playback info.
    public static final String STREAMING = "Streaming";

    private Constants() {
    }
}
