/*
 * Queues runnables onto the main thread through one shared Handler. The Handler is bound to the
 * main looper, not the caller's, so post works from any thread and always queues the task rather
 * than running it at once.
 */
package zalrarel.tv.BaseApp.utils;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs work on the main thread.
 */
public class UiMarshaller {

    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public void post(Runnable runnable) {
        mHandler.post(runnable);
    }

    private UiMarshaller() {
    }

    public static UiMarshaller getInstance() {
        return UiMarshallerHolder.INSTANCE;
    }

    private static final class UiMarshallerHolder {
        private static final UiMarshaller INSTANCE = new UiMarshaller();
    }
}
