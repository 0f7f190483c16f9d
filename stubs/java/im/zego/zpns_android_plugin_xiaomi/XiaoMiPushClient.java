package im.zego.zpns_android_plugin_xiaomi;

import im.zego.zpns.enums.ZPNsConstants;
import im.zego.zpns.util.ZPNsConfig;
import im.zego.zpns_android_plugin_standin.StandInPushClient;

/**
 * Stand-in for the Xiaomi push channel, which can't be had here; see StandInPushClient.
 */
public class XiaoMiPushClient extends StandInPushClient {

    public XiaoMiPushClient(ZPNsConfig config) {
        super(config);
    }

    @Override
    protected String[] credentials() {
        return new String[] {config.miAppID, config.miAppKey};
    }

    @Override
    public ZPNsConstants.PushSource getType() {
        return ZPNsConstants.PushSource.XIAOMI;
    }
}
