package im.zego.zpns.internal.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs push deliveries off the caller's thread, one at a time and in the order they were handed
 * in.
 */
public class ExecutorProxy {

    /**
     * A single thread keeps deliveries in the order they were handed in.
     */
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "ZPNsExecutor");
        // As a daemon thread it does not keep the JVM alive, so tasks still queued at exit may
        // never run.
        thread.setDaemon(true);
        return thread;
    });

    public static void execute(Runnable runnable) {
        EXECUTOR.execute(runnable);
    }
}
