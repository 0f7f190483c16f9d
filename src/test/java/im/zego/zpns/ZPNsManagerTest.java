/*
 * Drives ZPNsManager as an app would. Each test resets the library and installs a handler that
 * collects errors in a list, then covers configuration, registration, channel choice, message
 * delivery, reading launch intents, badges and logging. Receiver callbacks are read one at a time
 * with PushTestSupport.nextCall, which runs the main looper until the receiver has recorded
 * something and fails after about five seconds. Pushes are sent in through an FCMPushClient built
 * from the current config.
 */
package im.zego.zpns;

import static im.zego.zpns.PushTestSupport.nextCall;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import org.robolectric.RuntimeEnvironment;

import im.zego.zim.zpns.BuildConfig;
import im.zego.zpns.callback.ZPNsPushEventHandler;
import im.zego.zpns.entity.ZPNsMessage;
import im.zego.zpns.entity.ZPNsRegisterMessage;
import im.zego.zpns.enums.ZPNsConstants;
import im.zego.zpns.enums.ZPNsConstants.PushSource;
import im.zego.zpns.enums.ZPNsErrorCode;
import im.zego.zpns.enums.ZPNsType;
import im.zego.zpns.internal.ZPNsManagerInternal;
import im.zego.zpns.internal.util.PushIDGenerateTools;
import im.zego.zpns.util.ZPNsConfig;
import im.zego.zpns.util.ZPNsLogUtils;
import im.zego.zpns_android_plugin_fcm.FCMPushClient;
import im.zego.zpns_android_plugin_standin.StandInPushClient;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** The library's features, called as an app calls them. */
@RunWith(RobolectricTestRunner.class)
public class ZPNsManagerTest {

    private Application app;
    private final List<Object[]> errors = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        PushTestSupport.resetLibrary();
        app = RuntimeEnvironment.getApplication();
        // The handler is set after the reset, because the reset drops the manager singleton and
        // getInstance then makes a new one.
        ZPNsManager.getInstance().setEventHandler(new ZPNsPushEventHandler() {
            @Override
            public void onError(PushSource pushSource, ZPNsErrorCode errorCode) {
                errors.add(new Object[] {pushSource, errorCode});
            }
        });
    }

    /**
     * Declares the receiver as the manifest would, with a filter for the message action. The
     * dispatcher can then find it through the package manager and call it by reflection, with no
     * runtime registerReceiver.
     */
    private void declareReceiver() {
        ComponentName receiver = new ComponentName(app, PushTestSupport.AppReceiver.class);
        shadowOf(app.getPackageManager()).addReceiverIfNotPresent(receiver);
        shadowOf(app.getPackageManager()).addIntentFilterForReceiver(receiver,
                new IntentFilter(ZPNsConstants.PUSH_ON_MESSAGE_ACTION));
    }

    /**
     * Fails unless the next callback is onRegistered. A receiver has to be declared or registered
     * first, or nextCall fails after its wait.
     */
    private ZPNsRegisterMessage register() throws InterruptedException {
        ZPNsManager.getInstance().registerPush(app);
        Object[] call = nextCall();
        assertEquals("onRegistered", call[0]);
        return (ZPNsRegisterMessage) call[1];
    }

    /**
     * Reads the channel chosen by registerPush from the manager's client field, where null means
     * no channel was found. It doesn't wait for callbacks.
     */
    private PushSource registeredSource(ZPNsConfig config) {
        ZPNsManager.setPushConfig(config);
        ZPNsManager.getInstance().registerPush(app);
        ZPNsManagerInternal manager = (ZPNsManagerInternal) ZPNsManager.getInstance();
        return manager.client == null ? null : manager.client.getType();
    }

    /**
     * Joins every file in the folder, because lines may be spread across files. listFiles gives no
     * set order, so only containment is checked.
     */
    private static String readFolder(String folder) throws Exception {
        StringBuilder text = new StringBuilder();
        for (File file : new File(folder).listFiles()) {
            text.append(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
        }
        return text.toString();
    }

    @Test
    public void configureSetsTheConfigVersionAndDebugTrace() throws Exception {
        // Calling disableMiPush after enableMiPush sets the Xiaomi app ID back to the empty
        // string.
        ZPNsConfig config = new ZPNsConfig().enableFCMPush().enableMiPush("id", "key").disableMiPush();
        ZPNsManager.setPushConfig(config);
        // The manager keeps the very object it was given, not a copy.
        assertSame(config, ZPNsManager.getInstance().getPushConfig());
        assertEquals("", config.miAppID);
        assertEquals(BuildConfig.VERSION_NAME, ZPNsManager.getInstance().getVersion());

        declareReceiver();
        // With debug off, the channel writes no trace lines, so the "[FCMPushClient]" tag is
        // absent.
        register();
        String log = readFolder(ZPNsLogUtils.getDefaultLogPath());
        assertFalse(log.contains("[FCMPushClient]"));

        // Once debug is on, even unregisterPush leaves a traced line.
        ZPNsManager.enableDebug(true);
        ZPNsManager.getInstance().unregisterPush();
        assertTrue(readFolder(ZPNsLogUtils.getDefaultLogPath()).contains("[FCMPushClient]"));
    }

    @Test
    public void registerHandsTheTokenAndPushIdToTheReceiverAndUnregisterDropsTheToken()
            throws Exception {
        declareReceiver();
        ZPNsManager.setPushConfig(new ZPNsConfig().enableFCMPush());

        ZPNsRegisterMessage first = register();
        String token = first.getDeviceToken();
        assertEquals(PushSource.FCM, first.getPushSource());
        // The push ID equals the one PushIDGenerateTools builds from the token with these
        // arguments, and the command result holds the same ID.
        assertEquals(PushIDGenerateTools.getPushID(token, true, PushSource.FCM, "1.0"), first.getPushID());
        assertEquals(first.getPushID(), first.getCommandResult());
        // Registering again reuses the stored token.
        assertEquals(token, register().getDeviceToken());

        ZPNsManager.getInstance().unregisterPush();
        // Unregistering removed the token, so the next registration makes a new one.
        assertNotEquals(token, register().getDeviceToken());
        // None of this sends anything to onError.
        assertTrue(errors.isEmpty());
    }

    @Test
    public void registerPicksTheChannelByConfigAndDevice() {
        // On a HUAWEI device, FCM still wins when it is enabled. Without FCM, Huawei is chosen
        // over Xiaomi.
        ShadowBuild.setManufacturer("HUAWEI");
        assertEquals(PushSource.FCM,
                registeredSource(new ZPNsConfig().enableFCMPush().enableHWPush("hw")));
        assertEquals(PushSource.HUAWEI,
                registeredSource(new ZPNsConfig().enableHWPush("hw").enableMiPush("mi", "key")));

        // On another maker's device, Huawei is passed over and Xiaomi is picked.
        ShadowBuild.setManufacturer("Google");
        assertEquals(PushSource.XIAOMI,
                registeredSource(new ZPNsConfig().enableHWPush("hw").enableMiPush("mi", "key")));
        assertTrue(errors.isEmpty());

        // Huawei alone on a non-Huawei device gives no channel, and the error carries the ZEGO
        // source. Empty Xiaomi credentials still select Xiaomi, but its registration fails under
        // the XIAOMI source. Both errors are REGISTER_FAILS, although the channel's own register
        // returns APPID_KEY_ERROR.
        assertNull(registeredSource(new ZPNsConfig().enableHWPush("hw")));
        assertEquals(PushSource.XIAOMI, registeredSource(new ZPNsConfig().enableMiPush("", "")));
        assertEquals(2, errors.size());
        assertEquals(PushSource.ZEGO, errors.get(0)[0]);
        assertEquals(PushSource.XIAOMI, errors.get(1)[0]);
        assertEquals(ZPNsErrorCode.REGISTER_FAILS, errors.get(0)[1]);
        assertEquals(ZPNsErrorCode.REGISTER_FAILS, errors.get(1)[1]);
    }

    /**
     * Pushes one message of each type and expects the matching callback in the same order. Each
     * message keeps its title, and deliver sets its source to FCM.
     */
    private void deliverEachTypeAndExpectItsCallback() throws InterruptedException {
        // Typed as the common base class, where deliver is defined.
        StandInPushClient vendor = new FCMPushClient(ZPNsManager.getInstance().getPushConfig());
        ZPNsType[] types = {ZPNsType.NOTIFICATION_THROUGH, ZPNsType.NOTIFICATION_ARRIVED,
                ZPNsType.NOTIFICATION_CLICK};
        String[] callbacks = {"onThroughMessageReceived", "onNotificationArrived",
                "onNotificationClicked"};
        for (int i = 0; i < types.length; i++) {
            // The titles t0, t1 and t2 tie each callback to its own message.
            vendor.deliver(app, ZPNsMessage.builder().title("t" + i).pushType(types[i]).build());
            Object[] call = nextCall();
            assertEquals(callbacks[i], call[0]);
            ZPNsMessage message = (ZPNsMessage) call[1];
            assertEquals("t" + i, message.getTitle());
            assertEquals(PushSource.FCM, message.getPushSource());
        }
    }

    @Test
    public void pushReachesADeclaredReceiverByReflection() throws Exception {
        declareReceiver();
        deliverEachTypeAndExpectItsCallback();
    }

    @Test
    public void pushReachesARegisteredReceiverByBroadcast() throws Exception {
        app.registerReceiver(new PushTestSupport.AppReceiver(),
                new IntentFilter(ZPNsConstants.PUSH_ON_MESSAGE_ACTION), Context.RECEIVER_NOT_EXPORTED);
        deliverEachTypeAndExpectItsCallback();
    }

    @Test
    public void getZPNsMessageReadsATappedNotification() {
        ZPNsManager.setPushConfig(new ZPNsConfig().enableFCMPush());
        // The current channel reads these extras as a clicked notification tagged with its own
        // source.
        Intent launch = new Intent(Intent.ACTION_MAIN).putExtra("title", "Hi")
                .putExtra("content", "Body").putExtra("payload", "{\"id\":1}");

        ZPNsMessage message = ZPNsManager.getInstance().getZPNsMessage(app, launch);
        assertEquals("Hi", message.getTitle());
        assertEquals("Body", message.getContent());
        assertEquals("{\"id\":1}", message.getPayload());
        assertEquals(ZPNsType.NOTIFICATION_CLICK, message.getPushType());
        assertEquals(PushSource.FCM, message.getPushSource());
        // An intent without any of the three extras gives null.
        assertNull(ZPNsManager.getInstance().getZPNsMessage(app, new Intent(Intent.ACTION_MAIN)));
    }

    @Test
    public void badgeNumberReachesTheChannel() {
        ZPNsManager.setPushConfig(new ZPNsConfig().enableFCMPush());
        ZPNsManager.getInstance().setApplicationIconBadgeNumber(app, 7);
        // The value lands in the channel's preferences under the badge key. The default of 0 would
        // show if nothing had been written.
        assertEquals(7, app.getSharedPreferences(StandInPushClient.PREFERENCES, Context.MODE_PRIVATE)
                .getInt(StandInPushClient.KEY_BADGE, 0));
    }

    @Test
    public void registerWritesItsLinesToTheDefaultLogFolder() throws Exception {
        ZPNsManager.setPushConfig(new ZPNsConfig().enableFCMPush());
        // Registration logs even with debug off, unlike the channel's trace lines.
        ZPNsManager.getInstance().registerPush(app);
        String folder = ZPNsLogUtils.getDefaultLogPath();
        assertTrue(folder.endsWith("/ZIMLogs"));
        String log = readFolder(folder);
        // The line names the channel type that was picked.
        assertTrue(log.contains("[ZPNsManagerInternal] get client success. type: FCM"));
    }
}
