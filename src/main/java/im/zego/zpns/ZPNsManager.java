package im.zego.zpns;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import im.zego.zpns.callback.ZPNsPushEventHandler;
import im.zego.zpns.entity.ZPNsMessage;
import im.zego.zpns.internal.ZPNsManagerInternal;
import im.zego.zpns.util.ZPNsConfig;

/**
 * This class define the push interface, the push  adapter layer uses this class to call the push
 * function
 */
public abstract class ZPNsManager {

    /**
     * Shared by every caller; created lazily by getInstance and never reset, so the first instance
     * lives for the life of the process.
     */
    private static ZPNsManagerInternal zegoPush;

    /**
     * Get an instance of the push manager
     */
    public static ZPNsManager getInstance() {
        // The null check and the assignment sit inside one lock on the class, so two threads
        // calling at once still get the same single instance.
        synchronized (ZPNsManager.class) {
            if (zegoPush == null) {
                zegoPush = new ZPNsManagerInternal();
            }
        }
        // The return is outside the lock; the field is only ever set once, from null to an
        // instance, so the value read here is that instance.
        return zegoPush;
    }

    /**
     * Set push credentials (push certificate, application id, id key, etc.)
     */
    public static void setPushConfig(ZPNsConfig zimPushConfig) {
        // Static and forwarded to the internal class, so it can be called before getInstance has
        // created the instance.
        ZPNsManagerInternal.setPushConfig(zimPushConfig);
    }

    /**
     * Enable push log and debug info
     */
    public static void enableDebug(boolean enable) {
        // Writes a static flag directly, with no lock, and it can be set before any instance
        // exists.
        ZPNsManagerInternal.mDebugMode = enable;
    }

    /**
     * Get push config information
     */
    public abstract ZPNsConfig getPushConfig();

    /**
     * Register push (online)
     *
     * @param application application
     */
    public abstract void registerPush(Application application);

    /**
     * logoff/unRegister/unbind the push
     */
    public abstract void unregisterPush();

    /**
     * Set the event handler of the push service
     */
    public abstract void setEventHandler(ZPNsPushEventHandler eventHandler);

    /**
     * Set the application icon badge number
     */
    public abstract void setApplicationIconBadgeNumber(Context context, int badgeNumber);

    /**
     * Get foreground push message
     *
     * @param application application
     * @param intent      intent
     * @return ZPNsMessage
     */
    public abstract ZPNsMessage getZPNsMessage(Application application, Intent intent);

    /**
     * Get the push sdk version
     *
     * @return String ,The version format is like "0.0.1"
     */
    public abstract String getVersion();

}
