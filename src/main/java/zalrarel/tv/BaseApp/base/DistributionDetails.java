/*
 * Holds the settings for one distribution, built from JSON in which only the "Details" object maps
 * straight to a field. parseCustom then parses that object's custom JSON string into locale, text
 * direction, colors, an item limit and ad settings, using a fixed default for each missing key.
 * The three colors are also handed to UIUtil as they are resolved. Until parseCustom has run, the
 * getters for parsed values return null. Logo, poster and title are read straight from the wrapped
 * DistributionInfo.
 */
package zalrarel.tv.BaseApp.base;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import org.json.JSONObject;

import zalrarel.tv.BaseApp.utils.UIUtil;

public class DistributionDetails implements Serializable {


    private static final long serialVersionUID = 2183500227088962284L;


    private String cultureName;
    private String dir;
    private String backgroundColor;
    private String textColor;
    private String activeColor;
    private String adIntervalSec;

    private String adTag;


    private int itemsLimit;

    @SerializedName("Details")
    private DistributionInfo distributionInfo;

    /**
     * The match is exact and case-sensitive, so "rtl" gives false. A null dir, as before
     * parseCustom runs, also gives false, because TextUtils.equals accepts null.
     */
    public boolean isRTL() {
        return TextUtils.equals(dir, "RTL");
    }


    public void parseCustom() {
        // distributionInfo must already be set, because this call sits outside the try. A null or
        // malformed custom string fails inside the try and goes to the catch.
        String customJson = distributionInfo.getCustom();
        try {
            JSONObject customObject = new JSONObject(customJson);
            if (customObject.has("Culture_Name")) {
                cultureName = customObject.getString("Culture_Name");
            } else {
                cultureName = "en-GB";
            }

            if (customObject.has("Dir")) {
                dir = customObject.getString("Dir");
            } else {
                dir = "LTR";
            }

            if (customObject.has("Background_Color")) {
                backgroundColor = customObject.getString("Background_Color");
            } else {
                backgroundColor = "#000000";
            }
            UIUtil.setBackgroundColor(backgroundColor);

            if (customObject.has("Text_Color")) {
                textColor = customObject.getString("Text_Color");
            } else {
                textColor = "#FFFFFF";
            }
            UIUtil.setTextColor(textColor);

            if (customObject.has("Active_Color")) {
                activeColor = customObject.getString("Active_Color");
            } else {
                activeColor = "#808080";
            }
            UIUtil.setActiveColor(activeColor);


            if (customObject.has("ItemsLimit")) {
                // The org.json getInt also accepts a numeric string such as "30". A value like
                // "abc" throws, and the catch then resets every field, including ones already
                // parsed above.
                itemsLimit = customObject.getInt("ItemsLimit");
            } else {
                itemsLimit = 20;
            }

            if (customObject.has("AdTag")) {
                adTag = customObject.getString("AdTag");
            } else {
                adTag = "";
            }


            if (customObject.has("AdIntervalSec")) {
                adIntervalSec = customObject.getString("AdIntervalSec");
            } else {
                adIntervalSec = "120";
            }


        } catch (Exception e) {
            // These are the same defaults as the per-key branches. They are re-sent to UIUtil so
            // that colors pushed before the failure are replaced too.
            cultureName = "en-GB";
            dir = "LTR";
            backgroundColor = "#000000";
            UIUtil.setBackgroundColor(backgroundColor);
            textColor = "#FFFFFF";
            UIUtil.setTextColor(textColor);

            activeColor = "#808080";
            UIUtil.setActiveColor(activeColor);

            itemsLimit = 20;
            adTag = "";
            adIntervalSec = "120";
        }
    }

    public String getBackgroundColor() {
        return backgroundColor;
    }


    public String getTextColor() {
        return textColor;
    }

    public String getActiveColor() {
        return activeColor;
    }


    public String getLogoUrl() {
        return distributionInfo.getLogoUrl();
    }

    public String getPosterUrl() {
        return distributionInfo.getPosterUrl();
    }

    public String getTitle() {
        return distributionInfo.getName();
    }

    public String getAdTag() {
        return adTag;
    }

    public String getAdIntervalSec() {
        return adIntervalSec;
    }
}
