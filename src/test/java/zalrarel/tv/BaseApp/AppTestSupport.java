package zalrarel.tv.BaseApp;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewRootImpl;
import android.widget.TextView;

import androidx.leanback.widget.ListRow;
import androidx.leanback.widget.ObjectAdapter;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import contentstub.ContentServer;

import zalrarel.tv.BaseApp.utils.SystemAppUtils;

/**
 * The server stand-in on the port that the api.url setting names, and waits for the app's answers.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestSupport {
    static ContentServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = ContentServer.start(8765);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /**
     * Runs the main looper until the condition holds: answers arrive from other threads.
     */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /**
     * Starts the app from the splash and opens the browse screen that the splash starts.
     */
    static MainActivity openBrowse() throws InterruptedException {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        waitFor(splash::isFinishing);
        Intent intent = shadowOf(splash).getNextStartedActivity();
        return Robolectric.buildActivity(MainActivity.class, intent).setup().windowFocusChanged(true).get();
    }

    static ObjectAdapter rows(MainActivity main) {
        return ((MainFragment) main.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer)).getAdapter();
    }

    static ObjectAdapter cards(MainActivity main, int row) {
        return ((ListRow) rows(main).get(row)).getAdapter();
    }

    /**
     * Delivers remote keys through the window, as the system does: unhandled arrows move the focus.
     */
    static void press(Activity activity, int... keyCodes) {
        for (int keyCode : keyCodes) {
            ViewRootImpl window = activity.getWindow().getDecorView().getViewRootImpl();
            window.dispatchInputEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
            window.dispatchInputEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * Moves to a card of the loaded browse screen (down to the second row at most), clicks it and opens the screen that it starts.
     */
    static ActivityController<PlaybackActivity> play(int... keyCodes) throws InterruptedException {
        MainActivity main = openBrowse();
        waitFor(() -> rows(main).size() == 2 && cards(main, 0).size() > 0);
        for (int keyCode : keyCodes) {
            press(main, keyCode);
            if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                waitFor(() -> cards(main, 1).size() > 0);
            }
        }
        press(main, KeyEvent.KEYCODE_DPAD_CENTER);
        Intent intent = shadowOf(main).getNextStartedActivity();
        return Robolectric.buildActivity(PlaybackActivity.class, intent).setup().windowFocusChanged(true);
    }

    /**
     * The serial number is kept for the process: this lets the next read go to its file again.
     */
    static void forgetSerialNumber() throws ReflectiveOperationException {
        Field serialNumber = SystemAppUtils.class.getDeclaredField("serialNumber");
        serialNumber.setAccessible(true);
        serialNumber.set(null, null);
    }

    static List<String> shownTexts(View view) {
        List<String> texts = new ArrayList<>();
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts.addAll(shownTexts(((ViewGroup) view).getChildAt(i)));
        }
        return texts;
    }
}
