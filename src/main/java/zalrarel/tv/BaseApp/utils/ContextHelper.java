package zalrarel.tv.BaseApp.utils;

import android.content.Context;

/**
 * Holds the application context, stored by App at start.
 */
public final class ContextHelper {
    private static Context context;

    private ContextHelper() {
    }

    public static void setContext(Context context) {
        ContextHelper.context = context;
    }

    public static Context getContext() {
        return context;
    }
}
