/*
 * The GetPlaybackInfo answer: whether playback is allowed, and the stream URL. A missing Success
 * key reads as false.
 */
package zalrarel.tv.BaseApp.base;

import com.google.gson.annotations.SerializedName;

public class PlaybackInfo {

    @SerializedName("Success")
    private boolean success;

    @SerializedName("StreamUrl")
    private String streamUrl;

    public boolean isSuccess() {
        return success;
    }

    public String getStreamUrl() {
        return streamUrl;
    }
}
