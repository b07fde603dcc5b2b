package zalrarel.tv.BaseApp.base;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A distributor's details, or a category of its catalogue (its id is then the tag id).
 */
public class DistributionInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    @SerializedName("ID")
    private int id;

    @SerializedName("Name")
    private String name;

    // A JSON object in a string, read by DistributionDetails.parseCustom.
    @SerializedName("Custom")
    private String custom;

    @SerializedName("LogoUrl")
    private String logoUrl;

    @SerializedName("PosterUrl")
    private String posterUrl;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getCustom() {
        return custom;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    public String getPosterUrl() {
        return posterUrl;
    }
}
