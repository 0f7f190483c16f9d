package im.zego.zpns_android_plugin_vivo;

import im.zego.zpns.enums.ZPNsConstants;
import im.zego.zpns.util.ZPNsConfig;
import im.zego.zpns_android_plugin_standin.StandInPushClient;

/**
 * Stand-in for the vivo push channel, which can't be had here; see StandInPushClient.
 */
public class VivoPushClient extends StandInPushClient {

    public VivoPushClient(ZPNsConfig config) {
        super(config);
    }

    @Override
    protected String[] credentials() {
        return new String[] {config.vivoAppID, config.vivoAppKey};
    }

    @Override
    public ZPNsConstants.PushSource getType() {
        return ZPNsConstants.PushSource.VIVO;
    }
}
