package im.zego.zpns;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import im.zego.zpns.entity.ZPNsMessage;
import im.zego.zpns.entity.ZPNsRegisterMessage;
import im.zego.zpns.internal.dispatcher.ZPNsBroadcastDispatcher;
import im.zego.zpns.util.ZPNsConfig;

import java.lang.reflect.Field;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * The app's side in the tests: a receiver that records its callbacks, and a fresh library state
 * for each test, since the library keeps its instances for the life of the process.
 */
public class PushTestSupport {

    /**
     * The queue is static because the reflection path makes a new receiver for each delivery, so
     * anything kept on an instance would be lost. resetLibrary clears it.
     */
    public static final BlockingQueue<Object[]> CALLS = new LinkedBlockingQueue<>();

    /** The app's receiver; the reflection path makes a new one for each delivery. */
    public static class AppReceiver extends ZPNsMessageReceiver {
        @Override
        protected void onThroughMessageReceived(Context context, ZPNsMessage message) {
            CALLS.add(new Object[] {"onThroughMessageReceived", message});
        }

        @Override
        protected void onNotificationClicked(Context context, ZPNsMessage message) {
            CALLS.add(new Object[] {"onNotificationClicked", message});
        }

        @Override
        protected void onNotificationArrived(Context context, ZPNsMessage message) {
            CALLS.add(new Object[] {"onNotificationArrived", message});
        }

        @Override
        protected void onRegistered(Context context, ZPNsRegisterMessage message) {
            CALLS.add(new Object[] {"onRegistered", message});
        }
    }

    public static void resetLibrary() throws Exception {
        // Nulling the singletons makes the next getInstance or create build fresh ones. The names
        // must match the library's private fields, or getDeclaredField throws
        // NoSuchFieldException.
        setStatic(ZPNsBroadcastDispatcher.class, "zegoPushCommandDispatcher");
        setStatic(ZPNsManager.class, "zegoPush");
        // The config and debug flag are reset too, so one test's channel choice or trace setting
        // does not carry into the next.
        ZPNsManager.setPushConfig(new ZPNsConfig());
        ZPNsManager.enableDebug(false);
        CALLS.clear();
    }

    /** The next callback, running the main looper meanwhile for broadcast delivery. */
    public static Object[] nextCall() throws InterruptedException {
        // This waits up to 500 rounds of 10 ms, about 5 seconds. Idling comes before each poll so
        // that broadcasts queued on the main looper have run.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Object[] call = CALLS.poll(10, TimeUnit.MILLISECONDS);
            if (call != null) {
                return call;
            }
        }
        fail("no callback reached the app's receiver");
        // This line is never reached because fail throws. It is there only to satisfy the return
        // type.
        return null;
    }

    private static void setStatic(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        // The receiver is null because the field is static.
        field.set(null, null);
    }
}
