/*
 * Reports the pixel size of the default display's current mode through ExoPlayer's Util, using the
 * application context from ContextHelper.
 */
package zalrarel.tv.BaseApp.utils;

import android.content.Context;
import android.graphics.Point;
import android.hardware.display.DisplayManager;
import android.view.Display;

import com.google.android.exoplayer2.util.Util;

/**
 * Helpers to query display properties and dimensions.
 */
public final class DeviceHelper {

    private DeviceHelper() {
    }


    public static Point getPhysicalDisplaySize() {
        Context context = ContextHelper.getContext();
        Display display = context.getSystemService(DisplayManager.class).getDisplay(Display.DEFAULT_DISPLAY);
        Point size = Util.getCurrentDisplayModeSize(context, display);
        // A null from Util is turned into (0, 0), so callers always get a Point and should read a
        // zero width or height as an unknown size.
        if (size == null) {
            return new Point(0, 0);
        }
        return size;
    }
}
