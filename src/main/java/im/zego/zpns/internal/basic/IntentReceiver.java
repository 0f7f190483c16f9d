package im.zego.zpns.internal.basic;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Base of the app's push receiver: every intent it receives, as a broadcast or called directly by
 * ZPNsBroadcastDispatcher, is handed to onHandleIntent.
 */
public abstract class IntentReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // There is no filtering here, so a broadcast and a direct call from
        // ZPNsBroadcastDispatcher behave alike.
        onHandleIntent(context, intent);
    }

    /**
     * Every intent arrives here whatever its action. Subclasses must check the action themselves.
     */
    protected abstract void onHandleIntent(Context context, Intent intent);
}
