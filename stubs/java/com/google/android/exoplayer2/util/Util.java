// Stand-in for ExoPlayer 2 (com.google.android.exoplayer2.util), not the library.
package com.google.android.exoplayer2.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.view.Display;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

/** Helpers. */
public final class Util {

    private Util() {
    }

    /** "applicationName/versionName (Linux; Android release)", with "?" for an unknown version. */
    public static String getUserAgent(Context context, String applicationName) {
        String versionName;
        try {
            versionName = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            versionName = null;
        }
        return applicationName + "/" + (versionName == null ? "?" : versionName)
                + " (Linux; Android " + Build.VERSION.RELEASE + ")";
    }

    /** A data: URI holding the UTF-8 bytes of data in base64. */
    public static Uri getDataUriForString(String mimeType, String data) {
        return Uri.parse("data:" + mimeType + ";base64,"
                + Base64.getEncoder().encodeToString(data.getBytes(StandardCharsets.UTF_8)));
    }

    /** The physical size of the display's current mode, or null without a display. */
    public static Point getCurrentDisplayModeSize(Context context, Display display) {
        if (display == null) {
            return null;
        }
        Display.Mode mode = display.getMode();
        return new Point(mode.getPhysicalWidth(), mode.getPhysicalHeight());
    }
}
