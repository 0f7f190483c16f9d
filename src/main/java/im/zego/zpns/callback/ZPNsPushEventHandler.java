package im.zego.zpns.callback;

import im.zego.zpns.enums.ZPNsConstants;
import im.zego.zpns.enums.ZPNsErrorCode;

/**
 * All callbacks have empty defaults, so subclasses override only the events they care about.
 */
public abstract class ZPNsPushEventHandler {

    /**
     * Called when the push service reports an error
     *
     * @param pushSource the push platform the error comes from
     * @param errorCode  the error code
     * @see ZPNsErrorCode
     */
    public void onError(ZPNsConstants.PushSource pushSource, ZPNsErrorCode errorCode) {

    }
}
