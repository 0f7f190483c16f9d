package im.zego.zpns_android_plugin_fcm;

import im.zego.zpns.enums.ZPNsConstants;
import im.zego.zpns.util.ZPNsConfig;
import im.zego.zpns_android_plugin_standin.StandInPushClient;

/**
 * Stand-in for the Firebase Cloud Messaging push channel, which can't be had here; see StandInPushClient.
 */
public class FCMPushClient extends StandInPushClient {

    public FCMPushClient(ZPNsConfig config) {
        super(config);
    }

    @Override
    protected String[] credentials() {
        return new String[] {};
    }

    @Override
    public ZPNsConstants.PushSource getType() {
        return ZPNsConstants.PushSource.FCM;
    }
}
