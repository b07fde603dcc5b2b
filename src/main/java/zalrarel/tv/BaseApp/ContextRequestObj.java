/*
 * Request object that Gson serializes under the @SerializedName keys. Each field is filled from
 * SystemAppUtils when the object is constructed, so the values are a snapshot taken at that
 * moment. The auth token is always an empty string.
 */
package zalrarel.tv.BaseApp;

import com.google.gson.annotations.SerializedName;

import zalrarel.tv.BaseApp.utils.SystemAppUtils;

public class ContextRequestObj {
    @SerializedName("DeviceType")
    final String mDeviceType = getDeviceType();

    @SerializedName("SerialNumber")
    final String mSerialNumber = getSerialNumber();

    @SerializedName("AuthToken")
    final String mAuthToken = getAuthToken();

    /**
     * The only int field, so it is written as a JSON number, while the other fields are written as
     * strings.
     */
    @SerializedName("DistrID")
    final int mDistrID = getDistributorId();

    @SerializedName("TextDir")
    final String mTextDir = getTextDir();

    @SerializedName("CultureName")
    final String mCultureName = getCultureName();

    @SerializedName("ClientIP")
    final String mClientIP = getClientIP();

    public static String getDeviceType() {
        return SystemAppUtils.getDeviceType();
    }

    public static String getSerialNumber() {
        return SystemAppUtils.getSerialNumber();
    }

    /**
     * Returns a constant empty string, so AuthToken is always serialized empty.
     */
    public static String getAuthToken() {
        return "";
    }

    public int getDistributorId() {
        return SystemAppUtils.getDistributorId();
    }

    public String getTextDir() {
        return SystemAppUtils.getTextDir();
    }

    public String getClientIP() {
        return SystemAppUtils.getClientIP();
    }

    public static String getCultureName() {
        return SystemAppUtils.getCultureName();
    }
}
