/*
 * Application subclass that sets up shared services once when the process starts. It stores itself
 * in ContextHelper, initializes the Joda-Time Android component, passes the distributor id and
 * device type to SystemAppUtils, then initializes the YouTube and API endpoint helpers.
 */
package zalrarel.tv.BaseApp;

import android.app.Application;

import androidx.startup.AppInitializer;

import net.danlew.android.joda.JodaTimeInitializer;

import zalrarel.tv.BaseApp.base.ApiConstants;
import zalrarel.tv.BaseApp.utils.ContextHelper;
import zalrarel.tv.BaseApp.utils.SystemAppUtils;
import zalrarel.tv.BaseApp.utils.YouTubeHelper;

public final class App extends Application {

    @Override
    public final void onCreate() {
        super.onCreate();

        ContextHelper.setContext(this);

        AppInitializer.getInstance(this).initializeComponent(JodaTimeInitializer.class);

        SystemAppUtils.setInputParams(this, ApiConstants.DISTRIBUTOR_ID, "AndroidTV", "", "", "");

        YouTubeHelper.init(this);

        ApiEndpointService.init(this);
    }
}
