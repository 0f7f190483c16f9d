package im.zego.zpns_android_plugin_huawei;

import im.zego.zpns.enums.ZPNsConstants;
import im.zego.zpns.util.ZPNsConfig;
import im.zego.zpns_android_plugin_standin.StandInPushClient;

/**
 * Stand-in for the Huawei push channel, which can't be had here; see StandInPushClient.
 */
public class HuaWeiPushClient extends StandInPushClient {

    public HuaWeiPushClient(ZPNsConfig config) {
        super(config);
    }

    @Override
    protected String[] credentials() {
        return new String[] {config.hwAppID};
    }

    @Override
    public ZPNsConstants.PushSource getType() {
        return ZPNsConstants.PushSource.HUAWEI;
    }
}
