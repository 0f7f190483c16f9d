/*
 * Implements the push manager by choosing one vendor push client through reflection, based on the
 * static config and the device ROM, and delegating registration, unregistration, badge updates and
 * message reading to it. The chosen client is cached in a field and created lazily by initClient,
 * so whichever entry point runs first fixes the choice, while registerPush always selects it again
 * after starting the native log module. Failures are reported through the optional event handler.
 * The config is static and shared by every instance, so it must be set before a client lookup for
 * that lookup to use it.
 */
package im.zego.zpns.internal;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import im.zego.zpns.ZPNsManager;
import im.zego.zpns.callback.ZPNsPushEventHandler;
import im.zego.zpns.entity.ZPNsMessage;
import im.zego.zpns.enums.ZPNsConstants;
import im.zego.zpns.enums.ZPNsErrorCode;
import im.zego.zpns.internal.basic.PushClient;
import im.zego.zpns.internal.util.RomTypeUtil;
import im.zego.zpns.util.ZPNsConfig;
import im.zego.zpns.util.ZPNsLogUtils;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ZPNsManagerInternal extends ZPNsManager {

    /**
     * Starts as a default config. If it is set to null, getPushApiClient dereferences it and
     * throws NullPointerException, which none of its catch blocks handle.
     */
    public static ZPNsConfig mPushConfig = new ZPNsConfig();
    public static boolean mDebugMode = false;
    public ZPNsPushEventHandler handler;
    public Context mContext;
    /**
     * This field is null until a lookup finds a matching plugin. Every delegating method checks it
     * first.
     */
    public PushClient client;
    private static String TAG = "ZPNsManagerInternal";

    /**
     * get SDK version
     *
     * @return version
     */
    @Override
    public String getVersion() {
        return "2.6.0";
    }

    @Override
    public void registerPush(Application context) {
        // The context is stored before any lookup because the OPPO ROM check in getPushApiClient
        // reads mContext.
        mContext = context;
        ZPNsBridge.zpnsLogInfo(TAG, "registerPush");

        initClient();
        initModule(mContext);
        // Selects the client again after the log module is ready, replacing the one cached by
        // initClient, so config changes made since the last lookup take effect here.
        client = getPushApiClient();

        if (client != null) {
            ZPNsBridge.zpnsLogInfo(TAG, "get client success. type: " + client.getType());
            ZPNsErrorCode zimPushErrorCode = client.register(context);
            // Any non-SUCCESS result is reported as REGISTER_FAILS with the client's source, and
            // the specific code returned by register is dropped.
            if (zimPushErrorCode != ZPNsErrorCode.SUCCESS) {
                onError(client.getType(), ZPNsErrorCode.REGISTER_FAILS);
                ZPNsBridge.zpnsLogError(TAG, "register failed");
            }
        } else {
            // With no client there is no provider to name, so ZEGO is reported as the source.
            onError(ZPNsConstants.PushSource.ZEGO, ZPNsErrorCode.REGISTER_FAILS);
            ZPNsBridge.zpnsLogError(TAG, "get client failed");

        }

    }

    @Override
    public void unregisterPush() {
        // A non-null client implies that an entry point has already stored mContext.
        if (client != null) {
            client.unRegister(mContext);
        }
        ZPNsBridge.zpnsLogInfo(TAG, "unregisterPush");
    }


    private void onError(ZPNsConstants.PushSource pushSource, ZPNsErrorCode errorCode) {
        // Without a handler, the error is neither delivered nor logged.
        if (handler != null) {
            handler.onError(pushSource, errorCode);
            ZPNsBridge.zpnsLogError(TAG, "onError " +
                    " pushSource:" + pushSource +
                    " errorCode :" + (errorCode != null ? errorCode.name() : " is null")
            );
        }
    }

    /**
     * Later lookups use the new config, but a client that is already cached keeps the config it
     * was built with.
     */
    public static void setPushConfig(ZPNsConfig config) {
        mPushConfig = config;
        ZPNsBridge.zpnsLogInfo(TAG, "setPushConfig " +
                " mPushConfig:" + (mPushConfig == null ? " is null" : mPushConfig.toString()));
    }


    @Override
    public ZPNsConfig getPushConfig() {
        return mPushConfig;
    }


    @Override
    public void setApplicationIconBadgeNumber(Context context, int badgeNumber) {
        // The context is stored here too, so the OPPO check has one if this call is the first to
        // create the client.
        mContext = context;
        initClient();
        if (client != null) {
            ZPNsBridge.zpnsLogInfo(TAG, "setApplicationIconBadgeNumber " +
                    " badgeNumber:" + badgeNumber +
                    " pushSource :" + client.getType());
            client.setApplicationIconBadgeNumber(context, badgeNumber);
        } else {
            ZPNsBridge.zpnsLogError(TAG, "setApplicationIconBadgeNumber client is null");
        }


    }

    /**
     * Reads the push message carried by the intent.
     *
     * @param intent
     */
    @Override
    public ZPNsMessage getZPNsMessage(Application application, Intent intent) {
        mContext = application;
        ZPNsMessage pushInfo = null;
        initClient();
        if (client != null) {
            // The result stays null when no plugin matches.
            pushInfo = client.getZPNsMessage(intent);
        } else {
            ZPNsBridge.zpnsLogError(TAG, "getZPNsInfo client is null");
        }
        // The intent must be non-null, because getExtras is called on it even when there is no
        // client.
        Bundle bundle = intent.getExtras();
        ZPNsBridge.zpnsLogInfo(TAG, "get zpns intent bundle: " + (bundle == null ? " is null" : bundle.toString()));

        ZPNsBridge.zpnsLogInfo(TAG, "get zpns message: " + (pushInfo == null ? " is null" : pushInfo.toString()));
        return pushInfo;
    }


    private void initClient() {
        if (client == null) {
            client = getPushApiClient();
        }
        ZPNsBridge.zpnsLogInfo(TAG, "init client: " +
                (client == null ? "is null" : client.getType()));
    }

    @Override
    public void setEventHandler(ZPNsPushEventHandler pushEventHandler) {
        this.handler = pushEventHandler;
    }


    private ZPNsConstants.PushSource getType() {
        if (client != null) {
            return client.getType();
        }
        return null;
    }

    /**
     * Checks providers in a fixed priority order. The FCM flag wins on any ROM, then Huawei on
     * EMUI, Xiaomi on MIUI, vivo, and OPPO, and finally the Xiaomi flag alone on any other ROM.
     * For example, with only the Xiaomi and Huawei flags set, a vivo device fails the first five
     * checks and gets the Xiaomi client. Each plugin is built through a constructor that takes a
     * ZPNsConfig.
     */
    private PushClient getPushApiClient() {
        PushClient client = null;
        Class<?> clazz;
        Constructor<?> constructor;
        try {
            if (getPushConfig().enableFCMPush) {
                clazz = Class.forName("im.zego.zpns_android_plugin_fcm.FCMPushClient");
                constructor = clazz.getDeclaredConstructor(ZPNsConfig.class);
                client = (PushClient) constructor.newInstance(mPushConfig);
            } else if (getPushConfig().enableHWPush && RomTypeUtil.isEMUI()) {
                clazz = Class.forName("im.zego.zpns_android_plugin_huawei.HuaWeiPushClient");
                constructor = clazz.getDeclaredConstructor(ZPNsConfig.class);
                client = (PushClient) constructor.newInstance(mPushConfig);
            } else if (getPushConfig().enableMiPush && RomTypeUtil.isMIUI()) {

                clazz = Class.forName("im.zego.zpns_android_plugin_xiaomi.XiaoMiPushClient");
                constructor = clazz.getDeclaredConstructor(ZPNsConfig.class);
                client = (PushClient) constructor.newInstance(mPushConfig);
            } else if (getPushConfig().enableVivoPush && RomTypeUtil.isVivo()) {
                clazz = Class.forName("im.zego.zpns_android_plugin_vivo.VivoPushClient");
                constructor = clazz.getDeclaredConstructor(ZPNsConfig.class);
                client = (PushClient) constructor.newInstance(mPushConfig);
            } else if (getPushConfig().enableOppoPush && RomTypeUtil.isOppo(mContext)) {
                clazz = Class.forName("im.zego.zpns_android_plugin_oppo.OppoPushClient");
                constructor = clazz.getDeclaredConstructor(ZPNsConfig.class);
                client = (PushClient) constructor.newInstance(mPushConfig);
            } else {
                if (getPushConfig().enableMiPush) {
                    clazz = Class.forName("im.zego.zpns_android_plugin_xiaomi.XiaoMiPushClient");
                    constructor = clazz.getDeclaredConstructor(ZPNsConfig.class);
                    client = (PushClient) constructor.newInstance(mPushConfig);
                }

            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();

        } catch (NoSuchMethodException e) {
            e.printStackTrace();

        } catch (InstantiationException e) {
            e.printStackTrace();

        } catch (IllegalAccessException e) {
            e.printStackTrace();

        } catch (InvocationTargetException e) {
            e.printStackTrace();

        }

        return client;
    }

    /**
     * Starts the native log module with the path and size exposed by ZIMLogUtil when that class is
     * present, and otherwise falls back to the defaults.
     */
    private void initModule(Context application) {
        ZPNsLogUtils.setContext(application);
        String path = "";
        // The default size is 5 × 1024 × 1024 = 5,242,880 bytes.
        long size = 5 * 1024 * 1024;

        try {
            Class<?> clazz = Class.forName("im.zego.zim.internal.util.ZIMLogUtil");
            Method method = clazz.getDeclaredMethod("getZIMLogPath");
            // The static method is made accessible before it is invoked with a null receiver.
            method.setAccessible(true);
            String tmp = (String) method.invoke(null);
            if (tmp != null && !tmp.isEmpty()) {
                path = tmp;
            }
            method.setAccessible(false);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            Class<?> clazz = Class.forName("im.zego.zim.internal.util.ZIMLogUtil");
            Method method = clazz.getDeclaredMethod("getZIMLogSize");
            method.setAccessible(true);
            // A null return fails to unbox and throws NullPointerException, which the catch below
            // absorbs, so the default size is kept.
            long tmp = (Long) method.invoke(null);
            // A reported size of 0 also keeps the 5 MiB default.
            if (tmp != 0) {
                size = tmp;
            }
            method.setAccessible(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The path is still empty if the lookup failed or returned null or an empty string.
        if (path.isEmpty()) {
            path = ZPNsLogUtils.getDefaultLogPath();
        }
        ZPNsBridge.initLogModule(path, size);
    }

}
