package im.zego.zpns_android_plugin_oppo;

import im.zego.zpns.enums.ZPNsConstants;
import im.zego.zpns.util.ZPNsConfig;
import im.zego.zpns_android_plugin_standin.StandInPushClient;

/**
 * Stand-in for the OPPO push channel, which can't be had here; see StandInPushClient.
 */
public class OppoPushClient extends StandInPushClient {

    public OppoPushClient(ZPNsConfig config) {
        super(config);
    }

    @Override
    protected String[] credentials() {
        return new String[] {config.oppoAppID, config.oppoAppKey, config.oppoAppSecret};
    }

    @Override
    public ZPNsConstants.PushSource getType() {
        return ZPNsConstants.PushSource.OPPO;
    }
}
