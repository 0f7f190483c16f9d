/*
 * Runs the push library the way an app would, inside Robolectric as the host. It registers a
 * receiver for the library's message action, turns on debug and FCM, and registers push. It then
 * has an FCM channel object push one message of each push type, waiting after each one until the
 * receiver has printed. Every receiver callback releases a shared semaphore, and awaitCallback
 * idles the main looper until a permit shows up, because broadcasts are only handed out while that
 * looper runs. Last, it reads a message from a launch intent, sets the badge, unregisters, and
 * registers again with Xiaomi push and empty credentials.
 */
package im.zego.zpns.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import im.zego.zpns.ZPNsManager;
import im.zego.zpns.ZPNsMessageReceiver;
import im.zego.zpns.callback.ZPNsPushEventHandler;
import im.zego.zpns.entity.ZPNsMessage;
import im.zego.zpns.entity.ZPNsRegisterMessage;
import im.zego.zpns.enums.ZPNsConstants;
import im.zego.zpns.enums.ZPNsErrorCode;
import im.zego.zpns.enums.ZPNsType;
import im.zego.zpns.util.ZPNsConfig;
import im.zego.zpns_android_plugin_fcm.FCMPushClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

/**
 * An app's use of the library, run under Robolectric as the host. The message's title and content
 * come from -Dzpns.title and -Dzpns.content when given.
 */
@RunWith(RobolectricTestRunner.class)
public class ZPNsExample {

    /**
     * Starts with no permits. Each printed callback adds one, and each awaitCallback that succeeds
     * takes one, so one wait matches one callback.
     */
    private static final Semaphore CALLBACKS = new Semaphore(0);

    /** The app's receiver: prints each callback. */
    public static class AppReceiver extends ZPNsMessageReceiver {
        @Override
        protected void onThroughMessageReceived(Context context, ZPNsMessage message) {
            print("onThroughMessageReceived " + message);
        }

        @Override
        protected void onNotificationClicked(Context context, ZPNsMessage message) {
            print("onNotificationClicked " + message);
        }

        @Override
        protected void onNotificationArrived(Context context, ZPNsMessage message) {
            print("onNotificationArrived " + message);
        }

        /**
         * The push ID is built from the device token, so both arrive together in the one register
         * message.
         */
        @Override
        protected void onRegistered(Context context, ZPNsRegisterMessage message) {
            print("onRegistered token=" + message.getDeviceToken() + " pushID=" + message.getPushID());
        }

        /**
         * Every callback passes through here, so the release after printing is what lets
         * awaitCallback return.
         */
        private static void print(String line) {
            System.out.println(line);
            CALLBACKS.release();
        }
    }

    /** Runs the main looper, which delivers broadcasts, until the receiver has printed. */
    private static void awaitCallback() throws InterruptedException {
        // Runs at most 500 rounds of a 10 ms wait, about five seconds in all. A permit that was
        // already released is taken in round 0 without running the looper. If nothing comes, the
        // loop just ends and the run carries on without failing.
        for (int i = 0; i < 500 && !CALLBACKS.tryAcquire(10, TimeUnit.MILLISECONDS); i++) {
            // Robolectric queues broadcasts on the main looper, so a runtime-registered receiver
            // is never called unless the looper is idled.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void run() throws Exception {
        Application application = RuntimeEnvironment.getApplication();
        // This receiver is registered at runtime instead of being declared, so messages reach it
        // by broadcast. RECEIVER_NOT_EXPORTED limits it to broadcasts from this app.
        application.registerReceiver(new AppReceiver(),
                new IntentFilter(ZPNsConstants.PUSH_ON_MESSAGE_ACTION), Context.RECEIVER_NOT_EXPORTED);

        // With debug on, the channel writes its trace lines to the library log.
        ZPNsManager.enableDebug(true);
        // The config has to be in place before registerPush, which picks the channel from it.
        ZPNsManager.setPushConfig(new ZPNsConfig().enableFCMPush());
        // The handler is set before any registration so that the failure of the last registration
        // gets printed.
        ZPNsManager.getInstance().setEventHandler(new ZPNsPushEventHandler() {
            @Override
            public void onError(ZPNsConstants.PushSource pushSource, ZPNsErrorCode errorCode) {
                System.out.println("onError pushSource=" + pushSource + " errorCode=" + errorCode);
            }
        });
        System.out.println("ZPNs version " + ZPNsManager.getInstance().getVersion());

        // The result comes back through the receiver's onRegistered as a broadcast, hence the wait
        // that follows.
        ZPNsManager.getInstance().registerPush(application);
        awaitCallback();

        String title = System.getProperty("zpns.title", "Hello");
        String content = System.getProperty("zpns.content", "You have a new message");
        // A channel object built from the manager's config pushes messages in directly. Its
        // deliver method tags each message with the FCM source and hands it to the dispatcher.
        FCMPushClient fcm = new FCMPushClient(ZPNsManager.getInstance().getPushConfig());
        // Each type leads to its own callback: through to onThroughMessageReceived, arrived to
        // onNotificationArrived, click to onNotificationClicked.
        for (ZPNsType type : new ZPNsType[] {ZPNsType.NOTIFICATION_THROUGH,
                ZPNsType.NOTIFICATION_ARRIVED, ZPNsType.NOTIFICATION_CLICK}) {
            fcm.deliver(application, ZPNsMessage.builder().title(title).content(content)
                    .pushType(type).build());
            awaitCallback();
        }

        // Looks like the intent a tapped notification opens the app with. The channel reads the
        // title, content and payload extras from it and returns null when all three are missing.
        Intent launch = new Intent(Intent.ACTION_MAIN).putExtra("title", title)
                .putExtra("content", content).putExtra("payload", "{\"chat\":\"42\"}");
        System.out.println("getZPNsMessage " + ZPNsManager.getInstance().getZPNsMessage(application, launch));

        ZPNsManager.getInstance().setApplicationIconBadgeNumber(application, 3);
        // Unregistering removes the stored token, so a later registration gets a new one.
        ZPNsManager.getInstance().unregisterPush();
        System.out.println("badge number set to 3, push unregistered");

        System.out.println("registering with Xiaomi push but no app ID or key:");

        // Empty Xiaomi credentials make the registration fail. The failure reaches onError with
        // the Xiaomi push source, not onRegistered, which is why no wait follows.
        ZPNsManager.setPushConfig(new ZPNsConfig().enableMiPush("", ""));
        ZPNsManager.getInstance().registerPush(application);
    }
}
