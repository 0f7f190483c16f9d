/*
 * Receives push intents and passes each one to one of four abstract callbacks that an app subclass
 * implements. onHandleIntent requires the PUSH_ON_MESSAGE_ACTION action, then picks a branch by
 * the string extra under PUSH_METHOD. Each branch reads the message object serialized under
 * PUSH_MESSAGE, logs it through ZPNsBridge and hands it to the subclass. A registration result is
 * rewritten first: its raw command result becomes the device token, and a push ID built from that
 * value replaces the command result. Intents with any other action or method reach no callback.
 */
package im.zego.zpns;

import android.content.Context;
import android.content.Intent;

import im.zego.zpns.entity.ZPNsMessage;
import im.zego.zpns.entity.ZPNsRegisterMessage;
import im.zego.zpns.enums.ZPNsConstants;
import im.zego.zpns.internal.ZPNsBridge;
import im.zego.zpns.internal.basic.IntentReceiver;
import im.zego.zpns.internal.util.PushIDGenerateTools;

public abstract class ZPNsMessageReceiver extends IntentReceiver {

    public static final String TAG = "ZPNsMessageReceiver";

    /**
     * This function is called when a through message is received
     *
     * @param context Context
     * @param message transparent message
     */
    protected abstract void onThroughMessageReceived(Context context, ZPNsMessage message);

    /**
     * This function is called when notification is clicked
     *
     * @param context Context
     * @param message push message
     */
    protected abstract void onNotificationClicked(Context context, ZPNsMessage message);

    /**
     * Called for the PUSH_METHOD_ON_NOTIFICATION_ARRIVED method with the ZPNsMessage read from the
     * intent.
     */
    protected abstract void onNotificationArrived(Context context, ZPNsMessage message);

    /**
     * Receives the registration result after onHandleIntent has stored the original command result
     * as the device token and replaced the command result with the generated push ID.
     */
    protected abstract void onRegistered(Context context, ZPNsRegisterMessage zimCommandMessage);

    @Override
    protected void onHandleIntent(Context context, Intent intent) {
        String action = intent.getAction();

        // Each branch tests the action again and reads the method extra anew; a null action or
        // method matches no branch, because the constants are the receivers of equals.
        if (ZPNsConstants.PUSH_ON_MESSAGE_ACTION.equals(action)
                && ZPNsConstants.PUSH_METHOD_ON_COMMAND_RESULT.equals(getIntentMethod(intent))) {
            // The intent must carry a ZPNsRegisterMessage under PUSH_MESSAGE; the cast and the
            // calls below rely on a non-null value of that type.
            ZPNsRegisterMessage zimCommandMessage = (ZPNsRegisterMessage) intent
                    .getSerializableExtra(ZPNsConstants.PUSH_MESSAGE);

            // Custom pushID
            zimCommandMessage.setDeviceToken(zimCommandMessage.getCommandResult());
            // The device token is copied before the command result is overwritten below; in the
            // reverse order it would receive the push ID instead of the platform's raw result. The
            // push ID is derived from that raw result, the flag true, the push source and the
            // fixed string "1.0".
            String pushID = PushIDGenerateTools.getPushID(zimCommandMessage.getCommandResult(),
                    true, zimCommandMessage.getPushSource(), "1.0");

            zimCommandMessage.setPushID(pushID);
            // After this line getCommandResult and getPushID return the same value.
            zimCommandMessage.setCommandResult(pushID);
            ZPNsBridge.zpnsLogInfo(TAG, "onRegistered command message:"
                    + zimCommandMessage.toString());
            onRegistered(context, zimCommandMessage);

        } else if (ZPNsConstants.PUSH_ON_MESSAGE_ACTION.equals(action) &&
                ZPNsConstants.PUSH_METHOD_ON_THROUGH_MESSAGE.equals(getIntentMethod(intent))) {
            // The through, clicked and arrived branches all expect a ZPNsMessage under
            // PUSH_MESSAGE and cast it the same way.
            ZPNsMessage zimPushMessage = (ZPNsMessage) intent
                    .getSerializableExtra(ZPNsConstants.PUSH_MESSAGE);
            ZPNsBridge.zpnsLogInfo(TAG, "onThroughMessageReceived push message:"
                    + zimPushMessage.toString());
            onThroughMessageReceived(context, zimPushMessage);

        } else if (ZPNsConstants.PUSH_ON_MESSAGE_ACTION.equals(action)
                && ZPNsConstants.PUSH_METHOD_ON_NOTIFICATION_CLICKED.equals(getIntentMethod(intent))) {
            ZPNsMessage zimPushMessage = (ZPNsMessage) intent
                    .getSerializableExtra(ZPNsConstants.PUSH_MESSAGE);
            ZPNsBridge.zpnsLogInfo(TAG, "onNotificationClicked push message:"
                    + zimPushMessage.toString());
            onNotificationClicked(context, zimPushMessage);
        } else if (ZPNsConstants.PUSH_ON_MESSAGE_ACTION.equals(action)
                && ZPNsConstants.PUSH_METHOD_ON_NOTIFICATION_ARRIVED.equals(getIntentMethod(intent))) {
            ZPNsMessage zimPushMessage = (ZPNsMessage) intent
                    .getSerializableExtra(ZPNsConstants.PUSH_MESSAGE);
            ZPNsBridge.zpnsLogInfo(TAG, "onNotificationArrived push message:"
                    + zimPushMessage.toString());
            onNotificationArrived(context, zimPushMessage);
        }
    }

    /**
     * Returns null when the intent has no PUSH_METHOD extra, and then every branch in
     * onHandleIntent fails.
     */
    private String getIntentMethod(Intent intent) {
        return intent.getStringExtra(ZPNsConstants.PUSH_METHOD);
    }
}
