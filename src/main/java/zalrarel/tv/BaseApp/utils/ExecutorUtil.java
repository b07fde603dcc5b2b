/*
 * One process-wide executor with a single thread, created when the holder class first loads; its
 * tasks run one at a time in submission order.
 */
package zalrarel.tv.BaseApp.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class ExecutorUtil {

    private ExecutorUtil() {
    }

    public static ExecutorService getSingleThreadExecutor() {
        return SingleThreadExecutorHolder.INSTANCE;
    }

    private static final class SingleThreadExecutorHolder {
        private static final ExecutorService INSTANCE = Executors.newSingleThreadExecutor();
    }
}
