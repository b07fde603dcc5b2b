package zalrarel.tv.BaseApp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;

import androidx.test.platform.app.InstrumentationRegistry;

import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.Iterator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import contentstub.ContentServer;

/**
 * The start, not a test: runs the server stand-in and the app under Robolectric from its launcher
 * activity, doing the Android system's part only. It starts the activities that the app starts,
 * drops the ones that it finishes, lets the main looper run, delivers the remote's keys named in
 * -Dkeys, and after each step prints the front activity with its shown texts and saves a
 * screenshot under target/.
 * mvn test -Dtest=AppStart -Dkeys=DPAD_DOWN,DPAD_CENTER
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-television-xhdpi")
public class AppStart {
    private final Deque<ActivityController<? extends Activity>> activities = new ArrayDeque<>();
    private int step;

    @Test
    public void start() throws Exception {
        ContentServer server = ContentServer.start(8765);
        try {
            Context context = RuntimeEnvironment.getApplication();
            Intent launcher = new Intent(Intent.ACTION_MAIN)
                    .addCategory(Intent.CATEGORY_LEANBACK_LAUNCHER).setPackage(context.getPackageName());
            launcher.setClassName(context, context.getPackageManager().resolveActivity(launcher, 0).activityInfo.name);
            // A TV has no touch screen: its windows are not in touch mode.
            InstrumentationRegistry.getInstrumentation().setInTouchMode(false);
            open(launcher);
            show("start");
            for (String key : System.getProperty("keys", "").split(",")) {
                if (!key.isBlank()) {
                    int keyCode = KeyEvent.keyCodeFromString("KEYCODE_" + key.trim());
                    // Through the window, as the system delivers keys: unhandled arrows move the focus.
                    View window = activities.peek().get().getWindow().getDecorView();
                    window.getViewRootImpl().dispatchInputEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
                    window.getViewRootImpl().dispatchInputEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
                    show(key.trim());
                }
            }
        } finally {
            server.stop();
        }
    }

    private void open(Intent intent) throws ClassNotFoundException {
        if (!activities.isEmpty()) {
            activities.peek().pause().stop();
        }
        activities.push(Robolectric.buildActivity(
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
                .setup().windowFocusChanged(true));
    }

    /**
     * Runs the main looper until nothing has changed for three seconds, starting and dropping
     * activities as the app asks, then prints and saves the front screen.
     */
    private void show(String name) throws Exception {
        for (long quiet = System.currentTimeMillis() + 3000; System.currentTimeMillis() < quiet; Thread.sleep(50)) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Intent started = shadowOf(activities.peek().get()).getNextStartedActivity();
            if (started != null) {
                open(started);
                quiet = System.currentTimeMillis() + 3000;
            }
            for (Iterator<ActivityController<? extends Activity>> it = activities.iterator(); it.hasNext(); ) {
                ActivityController<? extends Activity> controller = it.next();
                if (controller.get().isFinishing()) {
                    boolean front = controller == activities.peek();
                    controller.pause().stop().destroy();
                    it.remove();
                    if (activities.isEmpty()) {
                        System.out.println("== " + name + ": the app has closed");
                        return;
                    }
                    if (front) {
                        activities.peek().restart().resume();
                    }
                    quiet = System.currentTimeMillis() + 3000;
                }
            }
        }
        Activity front = activities.peek().get();
        View screen = front.getWindow().getDecorView();
        System.out.println("== " + name + ": " + front.getClass().getSimpleName() + " " + AppTestSupport.shownTexts(screen));
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("   dialog " + AppTestSupport.shownTexts(dialog.getWindow().getDecorView()));
        }
        Bitmap bitmap = Bitmap.createBitmap(Math.max(screen.getWidth(), 1), Math.max(screen.getHeight(), 1), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        String file = "target/start-" + (++step) + "-" + name + ".png";
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("   screenshot " + file);
    }
}
