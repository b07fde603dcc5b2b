/*
 * Stores app-wide settings (distributor, device type, text direction, culture, client IP, ad tags,
 * colours, poster URL) in the private "application" shared preferences, with static fields as an
 * in-memory cache. setInputParams fills both the fields and the stored values in one step. Most
 * getters return the cached field and read preferences only while that field is null, zero or
 * empty. The device id comes from getSerialNum, which keeps a random UUID in a private file.
 * Preference reads and writes go through ContextHelper.getContext(), not a passed-in context.
 */
package zalrarel.tv.BaseApp.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.UUID;

public class SystemAppUtils {
    private final static String LOG_TAG = SystemAppUtils.class.getSimpleName();
    private static final String APPLICATION = "application";
    /**
     * Cached copies of stored values. Null (0 for distributorId) means not loaded yet, and the
     * matching getter then reads preferences; getDeviceType also reloads when the field is empty.
     */
    private static String adTag;
    private static String adTagInterval;
    private static String cultureName;
    private static String textDir;
    private static String deviceType;
    private static String serialNumber;
    private static String clientIp;
    private static int distributorId;
    /**
     * Not persisted, so each new process starts with false.
     */
    public static boolean isRTL = false;
    /**
     * Keys within the "application" preferences file. The public ones can be passed by callers as
     * the key argument of setAdTag, setAdTagInterval, setColor or setLongPreferences.
     */
    private static final String DEVICE_TYPE = "device_type";
    private static final String TEXT_DIR = "text_dir";
    private static final String DISTRIBUTOR_ID = "distributor_id";
    private static final String CULTURE_NAME = "culture_name";
    private static final String SERIAL_NUMBER = "serial_number";
    private static final String POSTER_URL = "poster_url";
    private static final String CLIENT_IP = "client_ip";
    public static final String AD_TAG = "ad_tag";
    public static final String AD_TAG_INTERVAL = "ad_tag_interval";
    public static final String ITERATOR = "iterator";
    public static final String TEXT_COLOR = "text_color", BACKGROUND_COLOR = "background_color";

    /**
     * Sets the cache fields before persisting, so the getters see the new values at once, even if
     * a write is skipped because sp or edit is null. The serial number is not an argument:
     * getSerialNum reads or creates it with the given context, and it is then stored under
     * SERIAL_NUMBER.
     */
    public static void setInputParams(Context context, int distributorId, String deviceType, String textDir, String cultureName, String clientIP) {
        SystemAppUtils.distributorId = distributorId;
        SystemAppUtils.deviceType = deviceType;
        SystemAppUtils.textDir = textDir;
        SystemAppUtils.cultureName = cultureName;
        SystemAppUtils.clientIp = clientIP;

        setDistributorId(distributorId);
        setSerialNumber(SystemAppUtils.getSerialNum(context));
        setDeviceType(deviceType);
        setTextDir(textDir);
        setCultureName(cultureName);
        setClientIp(clientIP);
    }

    /**
     * Returns the cached id if there is one. Otherwise it reads the contents of "uuid__.id", and
     * failing that makes a random UUID and writes it to that file. Content under 10 characters
     * counts as invalid and is replaced. For example, an empty file reads as "null" (4
     * characters), because StringBuilder appends a null first line as that text. A generated UUID
     * has 36 characters, so it passes on the next read. A read that fails part-way keeps a random
     * UUID in memory only, not the part read.
     */
    public static String getSerialNum(@NonNull Context context) {
        if (serialNumber != null) {
            return serialNumber;
        }

        // openFileInput throws FileNotFoundException, an IOException, when the file is missing, as
        // on first run, so control jumps to the outer catch that creates and saves a new UUID.
        try (FileInputStream inputStream = context.openFileInput("uuid__.id")) {
            InputStreamReader inputStreamReader = new InputStreamReader(inputStream, StandardCharsets.UTF_8);
            StringBuilder stringBuilder = new StringBuilder();
            try (BufferedReader reader = new BufferedReader(inputStreamReader)) {
                String line = reader.readLine();
                stringBuilder.append(line);
                // Later lines are joined with '\n', so multi-line content is kept as read, minus
                // the final line break.
                while (line != null) {
                    line = reader.readLine();
                    if (line != null) {
                        stringBuilder.append('\n').append(line);
                    }
                }
            } catch (IOException e) {
                serialNumber = UUID.randomUUID().toString();
            } finally {
                if (null == serialNumber) {
                    serialNumber = stringBuilder.toString();
                }
                // This throw happens inside the outer try, so the outer catch handles short
                // content like a missing file: a fresh UUID replaces it and is written back to
                // uuid__.id.
                if (serialNumber.length() < 10) {
                    throw new IOException();
                }
            }

        } catch (IOException e) {
            serialNumber = UUID.randomUUID().toString();

            try (FileOutputStream outputStream = context.openFileOutput("uuid__.id", Context.MODE_PRIVATE)) {
                // getBytes() uses the platform default charset; a UUID string is plain ASCII, so
                // the UTF-8 read above gets the same text back.
                outputStream.write(serialNumber.getBytes());
            } catch (IOException e1) {
                // the generated serial number is still kept in memory
            }
        }
        return serialNumber;
    }

    /**
     * Stores the flag only; it does not touch resources or the layout direction, unlike
     * setApplicationLanguage.
     */
    public static void setDirection(boolean isRTL) {
        SystemAppUtils.isRTL = isRTL;
    }

    public static boolean isRTL() {
        return SystemAppUtils.isRTL;
    }

    /**
     * Only the layout direction is taken from the locale; the configuration's locale itself stays
     * as it was. For example, isoCode "ar" makes layouts right-to-left and "en" left-to-right.
     */
    public static void setApplicationLanguage(Context context, String isoCode) {
        Resources appResources = context.getResources();
        Configuration appConfiguration = appResources.getConfiguration();

        Locale appLocale = new Locale(isoCode);

        appConfiguration.setLayoutDirection(appLocale);

        appResources.updateConfiguration(appConfiguration, appResources.getDisplayMetrics());
    }

    /**
     * Each setter follows one pattern: get the preferences, log and return without writing if sp
     * or the editor is null, then put one value and commit. commit writes synchronously, and its
     * result is ignored. This setter and the other plain setters do not update their cache field,
     * so a getter that has already cached a value keeps returning it. setAdTag and
     * setAdTagInterval are the exceptions.
     */
    public static void setDeviceType(String deviceType) {
        SharedPreferences sp = getSharedPreferences();
        if (null == sp) {
            Log.e(LOG_TAG, "setDeviceType. Can't write deviceType because sp is null");
            return;
        }
        SharedPreferences.Editor edit = sp.edit();
        if (null == edit) {
            Log.e(LOG_TAG, "setDeviceType. Can't write deviceType because edit is null");
            return;
        }
        edit.putString(DEVICE_TYPE, deviceType);
        edit.commit();
    }

    public static void setTextDir(String textDir) {
        SharedPreferences sp = getSharedPreferences();
        if (null == sp) {
            Log.e(LOG_TAG, "setTextDir. Can't write textDir because sp is null");
            return;
        }
        SharedPreferences.Editor edit = sp.edit();
        if (null == edit) {
            Log.e(LOG_TAG, "setTextDir. Can't write textDir because edit is null");
            return;
        }
        edit.putString(TEXT_DIR, textDir);
        edit.commit();
    }

    public static void setCultureName(String cultureName) {
        SharedPreferences sp = getSharedPreferences();
        if (null == sp) {
            Log.e(LOG_TAG, "setCultureName. Can't write cultureName because sp is null");
            return;
        }
        SharedPreferences.Editor edit = sp.edit();
        if (null == edit) {
            Log.e(LOG_TAG, "setCultureName. Can't write cultureName because edit is null");
            return;
        }
        edit.putString(CULTURE_NAME, cultureName);
        edit.commit();
    }

    public static void setClientIp(String clientIp) {
        SharedPreferences sp = getSharedPreferences();
        if (null == sp) {
            Log.e(LOG_TAG, "setClientIp. Can't write clientIp because sp is null");
            return;
        }
        SharedPreferences.Editor edit = sp.edit();
        if (null == edit) {
            Log.e(LOG_TAG, "setClientIp. Can't write clientIp because edit is null");
            return;
        }
        edit.putString(CLIENT_IP, clientIp);
        edit.commit();
    }
    /**
     * No field caches colours; the caller picks the key, such as TEXT_COLOR or BACKGROUND_COLOR.
     */
    public static void setColor(String key, String color) {
        SharedPreferences sp = ContextHelper.getContext()
                .getSharedPreferences(APPLICATION, Context.MODE_PRIVATE);

        if (null == sp) {
            Log.e(LOG_TAG, "setColors. Can't write color because sp is null");
            return;
        }
        SharedPreferences.Editor edit = sp.edit();
        if (null == edit) {
            Log.e(LOG_TAG, "setColors. Can't write color because edit is null");
            return;
        }
        edit.putString(key, color);
        edit.commit();
    }

    /**
     * No cache field, so getPosterUrl reads preferences on every call.
     */
    public static void setPosterUrl(String posterUrl) {
        SharedPreferences sp = ContextHelper.getContext()
                .getSharedPreferences(APPLICATION, Context.MODE_PRIVATE);

        if (null == sp) {
            Log.e(LOG_TAG, "setPosterUrl. Can't write poster url because sp is null");
            return;
        }
        SharedPreferences.Editor edit = sp.edit();
        if (null == edit) {
            Log.e(LOG_TAG, "setPosterUrl. Can't write poster url because edit is null");
            return;
        }
        edit.putString(POSTER_URL, posterUrl);
        edit.commit();
    }

    /**
     * Stored with putInt, so it must be read back with getInt, as getDistributorId does.
     */
    public static void setDistributorId(int distributorId) {
        SharedPreferences sp = getSharedPreferences();

        if (null == sp) {
            Log.e(LOG_TAG, "setDistributorId. Can't write distributer_id because sp is null");
            return;
        }
        SharedPreferences.Editor edit = sp.edit();
        if (null == edit) {
            Log.e(LOG_TAG, "setDistributorId. Can't write distributer_id because edit is null");
            return;
        }
        edit.putInt(DISTRIBUTOR_ID, distributorId);
        edit.commit();
    }
    /**
     * The field takes the value whatever key is passed, and getAdTag returns that field without
     * checking the key. Only while the field is null does getAdTag read the AD_TAG key.
     */
    public static void setAdTag(String key, String value) {
        adTag = value;
        SharedPreferences sp = ContextHelper.getContext()
                .getSharedPreferences(APPLICATION, Context.MODE_PRIVATE);

        if (null == sp) {
            Log.e(LOG_TAG, "setAdTag. Can't write AdTag because sp is null");
            return;
        }
        SharedPreferences.Editor edit = sp.edit();
        if (null == edit) {
            Log.e(LOG_TAG, "setAdTag. Can't write AdTag because edit is null");
            return;
        }
        edit.putString(key, value);
        edit.commit();
    }
    /**
     * As with setAdTag, the field caches the value regardless of key; getAdTagInterval reads
     * AD_TAG_INTERVAL only while the field is null.
     */
    public static void setAdTagInterval(String key, String value) {
        adTagInterval = value;
        SharedPreferences sp = ContextHelper.getContext()
                .getSharedPreferences(APPLICATION, Context.MODE_PRIVATE);

        if (null == sp) {
            Log.e(LOG_TAG, "setAdTagInterval. Can't write adTagInterval because sp is null");
            return;
        }
        SharedPreferences.Editor edit = sp.edit();
        if (null == edit) {
            Log.e(LOG_TAG, "setAdTagInterval. Can't write adTagInterval because edit is null");
            return;
        }
        edit.putString(key, value);
        edit.commit();
    }

    /**
     * getSerialNumber prefers getSerialNum and reads this key only if that call returns null.
     */
    public static void setSerialNumber(String serialNumber) {
        SharedPreferences sp = getSharedPreferences();
        if (null == sp) {
            Log.e(LOG_TAG, "setSerialNumber. Can't write serialNumber because sp is null");
            return;
        }
        SharedPreferences.Editor edit = sp.edit();
        if (null == edit) {
            Log.e(LOG_TAG, "setSerialNumber. Can't write serialNumber because edit is null");
            return;
        }
        edit.putString(SERIAL_NUMBER, serialNumber);
        edit.commit();
    }
    /**
     * Synchronized on the class, like getLongPreferences, so these two calls do not interleave;
     * the other setters are not synchronized.
     */
    public static synchronized void setLongPreferences(String key, long value) {
        SharedPreferences.Editor edit = getSharedPreferences().edit();
        if (null == edit) {
            return;
        }
        edit.putLong(key, value);
        edit.commit();
    }


    public static String getPosterUrl() {
        // Empty string when no URL was stored.
        return getSharedPreferences().getString(POSTER_URL, "");
    }

    public static String getAdTag() {
        // Only null triggers a read, so a cached empty string is kept; an absent key gives "".
        if (null == adTag) {
            adTag = getSharedPreferences().getString(AD_TAG, "");
        }
        return adTag;
    }
    public static String getAdTagInterval() {
        if (null == adTagInterval) {
            // Defaults to the string "0" when never stored, so a caller parsing it gets zero.
            adTagInterval = getSharedPreferences().getString(AD_TAG_INTERVAL, "0");
        }
        return adTagInterval;
    }
    public static String getCultureName() {
        if (null == cultureName) {
            cultureName = getSharedPreferences().getString(CULTURE_NAME, "");
        }
        return cultureName;
    }

    public static String getClientIP() {
        if (null == clientIp) {
            clientIp = getSharedPreferences().getString(CLIENT_IP, "");
        }
        return clientIp;
    }

    public static int getDistributorId() {
        // Zero counts as not loaded, so the stored value is read, with 3 when nothing was stored.
        // For example, after setInputParams with distributorId 0, the stored 0 is read back on
        // every call, because getInt returns the stored 0 rather than the default.
        if (0 == distributorId) {
            distributorId = getSharedPreferences().getInt(DISTRIBUTOR_ID, 3);
        }
        return distributorId;
    }


    public static String getDeviceType() {
        // isEmpty covers both null and "", so an empty cached type is reread on each call;
        // "AppleTV" is returned only when no value was stored.
        if (TextUtils.isEmpty(deviceType)) {
            deviceType = getSharedPreferences().getString(DEVICE_TYPE, "AppleTV");
        }
        return deviceType;
    }

    public static String getTextDir() {
        if (null == textDir) {
            textDir = getSharedPreferences().getString(TEXT_DIR, "");
        }
        return textDir;
    }

    public static String getSerialNumber() {

        // Uses the file-backed id and its cache rather than the SERIAL_NUMBER preference, which is
        // read only if this call returns null.
        String serialNum = SystemAppUtils.getSerialNum(ContextHelper.getContext());
        if (null == serialNum) {
            return getSharedPreferences().getString(SERIAL_NUMBER, "");
        }
        return serialNum;
    }

    public static synchronized long getLongPreferences(String key) {
        // Returns 0 for a key that was never written.
        return getSharedPreferences().getLong(key, 0L);
    }

    /**
     * Every preference access in this class uses this same private "application" file.
     */
    private static SharedPreferences getSharedPreferences() {
        return ContextHelper.getContext()
                .getSharedPreferences(APPLICATION, Context.MODE_PRIVATE);
    }

}
