/*
 * The GetInit answer as Gson fills it: an Iterator counter and the UseLive and UseSSL switches.
 * Missing keys keep the Java defaults, zero and false.
 */
package zalrarel.tv.BaseApp.base;

import com.google.gson.annotations.SerializedName;

public class InitData {

    @SerializedName("Iterator")
    private long iterator;

    @SerializedName("UseLive")
    private boolean useLive;

    @SerializedName("UseSSL")
    private boolean useSSL;

    public long getIterator() {
        return iterator;
    }

    public boolean getUseLive() {
        return useLive;
    }

    public boolean getUseSSL() {
        return useSSL;
    }
}
