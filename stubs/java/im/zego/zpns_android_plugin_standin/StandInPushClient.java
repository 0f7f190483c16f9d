package im.zego.zpns_android_plugin_standin;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import im.zego.zpns.entity.ZPNsMessage;
import im.zego.zpns.entity.ZPNsRegisterMessage;
import im.zego.zpns.enums.ZPNsConstants;
import im.zego.zpns.enums.ZPNsErrorCode;
import im.zego.zpns.enums.ZPNsType;
import im.zego.zpns.internal.ZPNsBridge;
import im.zego.zpns.internal.ZPNsManagerInternal;
import im.zego.zpns.internal.basic.PushClient;
import im.zego.zpns.internal.dispatcher.ZPNsBroadcastDispatcher;
import im.zego.zpns.util.ZPNsConfig;

import java.util.UUID;

/**
 * Stand-in for a vendor push service, which can't be had here: the common behaviour of the five
 * channel stand-ins. The device token and the badge number live in the app's SharedPreferences,
 * a push "arrives" through deliver, and a channel whose credentials are empty refuses to register.
 */
public abstract class StandInPushClient extends PushClient {

    public static final String PREFERENCES = "zpns_stand_in_push";
    public static final String KEY_BADGE = "badge_number";

    protected StandInPushClient(ZPNsConfig config) {
        super(config);
    }

    /**
     * This vendor's credentials from the config; any empty one makes register fail.
     */
    protected abstract String[] credentials();

    @Override
    public ZPNsErrorCode register(Context context) {
        for (String credential : credentials()) {
            if (TextUtils.isEmpty(credential)) {
                trace("register refused: empty app credentials");
                return ZPNsErrorCode.APPID_KEY_ERROR;
            }
        }
        SharedPreferences preferences = preferences(context);
        String token = preferences.getString(tokenKey(), null);
        if (token == null) {
            // The token here is a random UUID made and stored on the device. A real vendor channel
            // receives its token from the vendor's push service instead.
            token = UUID.randomUUID().toString().replace("-", "");
            preferences.edit().putString(tokenKey(), token).apply();
        }
        trace("register token: " + token);
        ZPNsBroadcastDispatcher.create(context).commandDispatch(ZPNsRegisterMessage.builder()
                .pushCmdType(ZPNsConstants.PushCmdType.REGISTER)
                .errorCode(ZPNsErrorCode.SUCCESS)
                .commandResult(token)
                .deviceToken(token)
                .pushSource(getType())
                .build());
        return ZPNsErrorCode.SUCCESS;
    }

    @Override
    public ZPNsErrorCode unRegister(Context context) {
        preferences(context).edit().remove(tokenKey()).apply();
        trace("unRegister");
        return ZPNsErrorCode.SUCCESS;
    }

    @Override
    public void setApplicationIconBadgeNumber(Context context, int badgeNumber) {
        preferences(context).edit().putInt(KEY_BADGE, badgeNumber).apply();
        trace("badge number: " + badgeNumber);
    }

    @Override
    public ZPNsMessage getZPNsMessage(Intent intent) {
        String title = intent.getStringExtra("title");
        String content = intent.getStringExtra("content");
        String payload = intent.getStringExtra("payload");
        if (title == null && content == null && payload == null) {
            return null;
        }
        return ZPNsMessage.builder().title(title).content(content).payload(payload)
                .pushType(ZPNsType.NOTIFICATION_CLICK).pushSource(getType()).build();
    }

    /**
     * A push coming in from the vendor's service.
     */
    public void deliver(Context context, ZPNsMessage message) {
        message.setPushSource(getType());
        trace("deliver " + message.getPushType());
        ZPNsBroadcastDispatcher.create(context).messageDispatch(message);
    }

    private String tokenKey() {
        return "token_" + getType();
    }

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    private void trace(String text) {
        if (ZPNsManagerInternal.mDebugMode) {
            ZPNsBridge.zpnsLogDebug(getClass().getSimpleName(), text);
        }
    }
}
