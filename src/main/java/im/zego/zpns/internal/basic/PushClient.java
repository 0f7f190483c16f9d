/*
 * Defines the common shape of a push-provider client: each subclass registers and unregisters with
 * its provider, sets the app badge, turns an incoming Intent into a ZPNsMessage, and reports which
 * PushSource it is. The ZPNsConfig passed to the constructor is kept in a public field for
 * subclasses and callers to read. The one concrete helper finds this app's launcher activity class
 * name.
 */
package im.zego.zpns.internal.basic;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;

import im.zego.zpns.entity.ZPNsMessage;
import im.zego.zpns.enums.ZPNsConstants;
import im.zego.zpns.enums.ZPNsErrorCode;
import im.zego.zpns.util.ZPNsConfig;

import java.util.List;

public abstract class PushClient {
    public ZPNsConfig config;

    public PushClient(ZPNsConfig config) {
        this.config = config;
    }

    public abstract ZPNsErrorCode register(Context context);

    public abstract ZPNsErrorCode unRegister(Context context);

    public abstract void setApplicationIconBadgeNumber(Context context, int badgeNumber);

    public abstract ZPNsMessage getZPNsMessage(Intent intent);

    public abstract ZPNsConstants.PushSource getType();

    /**
     * Builds an ACTION_MAIN plus CATEGORY_LAUNCHER intent and returns the class name of the first
     * resolved activity whose package matches this app, or "" when none matches or any step
     * throws.
     */
    public String getMainActivityClass(Context context) {
        try {
            PackageManager packageManager = context.getPackageManager();
            Intent launcherIntent = new Intent(Intent.ACTION_MAIN);
            // Scoping the query to this package keeps the result list to this app's activities on
            // platform levels that support Intent.setPackage.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.DONUT) {
                launcherIntent.setPackage(context.getPackageName());
            }

            launcherIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            List<ResolveInfo> launcherActivities = packageManager.queryIntentActivities(launcherIntent, 0);
            // The package check is case-insensitive. An empty result list returns "" at once, so
            // callers must treat "" as "no launcher activity" rather than a class name.
            for (int i = 0; ; ++i) {
                if (i >= launcherActivities.size()) {
                    return "";
                }
                ResolveInfo resolveInfo = launcherActivities.get(i);
                String packageName = resolveInfo.activityInfo.applicationInfo.packageName;
                if (!(packageName.equalsIgnoreCase(context.getPackageName()))) {
                    continue;
                }
                return resolveInfo.activityInfo.name;
            }
        } catch (Throwable e) {
            // any lookup failure falls through to an empty class name
        }
        return "";
    }
}
