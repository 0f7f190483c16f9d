/*
 * Delivers push command results and push messages to a broadcast receiver inside the host app's
 * own package. Each message is wrapped in an Intent with action PUSH_ON_MESSAGE_ACTION, a
 * PUSH_METHOD extra naming the callback and the message itself as PUSH_MESSAGE. sendBroadcast then
 * pins the package and receiver, and reflectReceiver delivers it. When a receiver class is found,
 * reflectReceiver builds it and calls its onReceive directly; when none is found, it falls back to
 * a real package-scoped broadcast. A single shared instance is handed out by create.
 */
package im.zego.zpns.internal.dispatcher;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.text.TextUtils;
import android.util.Log;

import im.zego.zpns.entity.ZPNsMessage;
import im.zego.zpns.entity.ZPNsRegisterMessage;
import im.zego.zpns.enums.ZPNsConstants;
import im.zego.zpns.enums.ZPNsErrorCode;
import im.zego.zpns.internal.util.ExecutorProxy;
import im.zego.zpns.util.ZPNsUtils;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.List;

public class ZPNsBroadcastDispatcher {
    private Context mContext;
    /**
     * Process-wide instance; only the Context given on the first create call is ever kept.
     */
    private static ZPNsBroadcastDispatcher zegoPushCommandDispatcher = null;

    public static ZPNsBroadcastDispatcher create(Context context) {
        // Locking on the class makes concurrent first calls build only one dispatcher.
        synchronized(ZPNsBroadcastDispatcher.class) {
            if (null == zegoPushCommandDispatcher) {
                zegoPushCommandDispatcher = new ZPNsBroadcastDispatcher(context);
            }
        }
        return zegoPushCommandDispatcher;
    }

    public ZPNsBroadcastDispatcher(Context context) {
        mContext = context;
    }

    /**
     *
     * Push command callback capsule
     */
    public void commandDispatch(final ZPNsRegisterMessage zegoCommandMessage) {
        if (ZPNsConstants.PushCmdType.REGISTER == zegoCommandMessage.getPushCmdType()
                && zegoCommandMessage.getErrorCode() == ZPNsErrorCode.SUCCESS) {// no extra handling on register success
        }

        // Command results are always handed to ExecutorProxy.execute, whichever thread calls this,
        // unlike messageDispatch, which does so only from the main thread.
        ExecutorProxy.execute(new Runnable() {
            @Override
            public void run() {
                sendCommandToZIMReceiver(zegoCommandMessage);
            }
        });
    }

    // send to callback(register)
    private void sendCommandToZIMReceiver(ZPNsRegisterMessage zegoCommandMessage) {
        // With a null context the result is dropped without any log.
        if (mContext != null) {
            Intent intent = new Intent(ZPNsConstants.PUSH_ON_MESSAGE_ACTION);
            intent.putExtra(ZPNsConstants.PUSH_METHOD, ZPNsConstants.PUSH_METHOD_ON_COMMAND_RESULT);
            intent.putExtra(ZPNsConstants.PUSH_MESSAGE, zegoCommandMessage);
            sendBroadcast(intent, ZPNsConstants.PUSH_ON_MESSAGE_ACTION, mContext.getPackageName());
        }
    }

    // deliver to the receiver in this package
    private void sendBroadcast(Intent intent, String action, String packageName) {
        if (!TextUtils.isEmpty(action)) {
            intent.setAction(action);
        }
        if (!TextUtils.isEmpty(packageName)) {
            intent.setPackage(packageName);
        }
        // If no receiver matches, the intent stays implicit apart from the package and action set
        // above.
        String receiverClassName = findReceiver(action, packageName);
        if (!TextUtils.isEmpty(receiverClassName)) {
            intent.setClassName(packageName, receiverClassName);
            intent.setComponent(new ComponentName(packageName, receiverClassName));
        }

        // Delivery goes through reflection, not Context.sendBroadcast, except in the not-found
        // fallback inside reflectReceiver.
        reflectReceiver(intent, mContext);
    }

    /**
     * Runs the same query as getReceiver but on mContext. When several receivers match, the first
     * one PackageManager returns wins, and null means none.
     */
    private String findReceiver(String action, String packageName) {
        if (TextUtils.isEmpty(action) || TextUtils.isEmpty(packageName)) {
            return null;
        }
        PackageManager pm = mContext.getPackageManager();
        Intent queryIntent = new Intent(action);
        queryIntent.setPackage(packageName);
        List<ResolveInfo> receivers = pm.queryBroadcastReceivers(queryIntent, 0);
        if (receivers != null && receivers.size() > 0) {
            return receivers.get(0).activityInfo.name;
        }
        return null;
    }

    /**
     *
     * Push message callback capsule
     */
    private void sendMessageToZIMReceiver(ZPNsMessage zegoPushMessage) {
        if (mContext != null) {
            Intent intent = new Intent(ZPNsConstants.PUSH_ON_MESSAGE_ACTION);
            // A push type outside these three cases leaves PUSH_METHOD unset, so the receiver gets
            // the message without a method name.
            switch (zegoPushMessage.getPushType()) {
                case NOTIFICATION_CLICK:
                    intent.putExtra(ZPNsConstants.PUSH_METHOD, ZPNsConstants.PUSH_METHOD_ON_NOTIFICATION_CLICKED);
                    break;
                case NOTIFICATION_ARRIVED:
                    intent.putExtra(ZPNsConstants.PUSH_METHOD, ZPNsConstants.PUSH_METHOD_ON_NOTIFICATION_ARRIVED);
                    break;
                case NOTIFICATION_THROUGH:
                    intent.putExtra(ZPNsConstants.PUSH_METHOD, ZPNsConstants.PUSH_METHOD_ON_THROUGH_MESSAGE);
                    break;
                default:
                    break;
            }
            intent.putExtra(ZPNsConstants.PUSH_MESSAGE, zegoPushMessage);
            sendBroadcast(intent, ZPNsConstants.PUSH_ON_MESSAGE_ACTION, mContext.getPackageName());
        }
    }

    /**
     * From the main thread delivery is queued on ExecutorProxy. From any other thread it runs
     * synchronously on the caller's thread, so the receiver's onReceive runs there too.
     */
    public void messageDispatch(final ZPNsMessage zegoPushMessage) {
        //Determine the main thread
        if (ZPNsUtils.isOnMainThread(mContext)) {
            ExecutorProxy.execute(new Runnable() {
                @Override
                public void run() {
                    sendMessageToZIMReceiver(zegoPushMessage);
                }
            });
        } else {
            sendMessageToZIMReceiver(zegoPushMessage);
        }
    }

    /**
     * Returns null for an empty package or action, and when no receiver in that package is
     * declared for the action. Otherwise it returns the first match's class name.
     */
    public String getReceiver(String packageName, String action, Context context) {
        if (TextUtils.isEmpty(packageName) || TextUtils.isEmpty(action)) {
            return null;
        }

        String className = null;
        Intent queryIntent = new Intent(action);
        queryIntent.setPackage(packageName);
        PackageManager pm = context.getPackageManager();
        List<ResolveInfo> receivers = pm.queryBroadcastReceivers(queryIntent, 0);
        if (receivers != null && receivers.size() > 0) {
            className = receivers.get(0).activityInfo.name;
        }
        return className;
    }

    /**
     * The receiver lookup always uses the context's own package, whatever package the intent
     * already carries.
     */
    public void reflectReceiver(Intent intent, Context context) {
        String receiver = getReceiver(context.getPackageName(), intent.getAction(), context);
        // Fallback path: a normal broadcast limited to this package, delivered by the system.
        if (TextUtils.isEmpty(receiver)) {
            Log.i("NotificationService", " reflectReceiver error: receiver for: " + intent.getAction() + " not found, " + "package: " + context.getPackageName());
            intent.setPackage(context.getPackageName());
            context.sendBroadcast(intent);
        } else {
            try {
                // The receiver class must be loadable by name and have a public no-argument
                // constructor and a public onReceive(Context, Intent). A new instance is made for
                // every message.
                Class receiverClass = Class.forName(receiver);
                Constructor receiverClassConstructor = receiverClass.getConstructor();
                Object receiverClassInstance = receiverClassConstructor.newInstance();
                Class[] parameterType = { Context.class, Intent.class };
                Method method = receiverClass.getMethod("onReceive", parameterType);

                // Sets the explicit component on the intent before onReceive sees it.
                intent.setClassName(context.getPackageName(), receiver);
                Object[] parameter = { context.getApplicationContext(), intent };
                // onReceive runs synchronously on this thread with the application context, not
                // through the system broadcast queue.
                method.invoke(receiverClassInstance, parameter);
            } catch (Exception e) {
                // Any reflection failure is only logged, and the message is not re-sent as a
                // broadcast.
                Log.i("NotificationService", "reflect e: " + e);
            }
        }
    }
}
