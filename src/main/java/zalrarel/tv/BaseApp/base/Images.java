/*
 * Two picture references, large and small, filled by Gson from the BigPic and SmallPic keys.
 */
package zalrarel.tv.BaseApp.base;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Images implements Serializable {

    private static final long serialVersionUID = 1L;

    @SerializedName("BigPic")
    String mBigPic;

    @SerializedName("SmallPic")
    String mSmallPic;
}
