/*
 * Static helpers that check whether the caller is on the context's main looper thread and read
 * values from the application's manifest meta-data. Each reader fetches ApplicationInfo with
 * GET_META_DATA through the application context and returns the value as a string. It returns null
 * when the lookup throws.
 */
package im.zego.zpns.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class ZPNsUtils {
    /**
     * Compares thread identity with the main looper's thread, so the context must be non-null.
     */
    public static boolean isOnMainThread(Context context) {
        boolean onMainThread = true;
        if (Thread.currentThread() != context.getMainLooper().getThread()) {
            onMainThread = false;
        }
        return onMainThread;
    }

    public static String getMetaStringValueByName(Context context, String name) {
        String s = null;
        try {
            // A NameNotFoundException, or a NullPointerException from a missing metaData bundle,
            // lands in the catch and yields null.
            ApplicationInfo applicationInfo = context.getApplicationContext().getPackageManager().getApplicationInfo(context.getApplicationContext().getPackageName(), PackageManager.GET_META_DATA);
            s = applicationInfo.metaData.getString(name);
            // getString returns null when the key is absent or holds a non-string value, so
            // numeric types are tried next.
            if (s == null) {
                // getLong returns 0 for an absent or non-long key, e.g. a value stored as int 42
                // gives "0" here and then "42" from getInt below.
                s = String.valueOf(applicationInfo.metaData.getLong(name));
                // An absent key therefore ends as "0" rather than null.
                if ("0".equals(s)) {
                    s = String.valueOf(applicationInfo.metaData.getInt(name));
                }
            }
        } catch (Exception ex) {
            s = null;
        }
        return s;
    }

    public static String getMetaIntValueByName(Context context, String name) {
        String s = null;
        try {
            ApplicationInfo applicationInfo = context.getApplicationContext().getPackageManager().getApplicationInfo(context.getApplicationContext().getPackageName(), PackageManager.GET_META_DATA);
            // Absent keys yield "0". If the app has no metadata bundle, null is returned.
            s = String.valueOf(applicationInfo.metaData.getInt(name));
        } catch (Exception e) {
        }
        return s;
    }

    /**
     * The text uses Java's float formatting, e.g. a stored 1.5 comes back as "1.5".
     */
    public static String getMetaFloatValueByName(Context context, String name) {
        String s = null;
        try {
            ApplicationInfo applicationInfo = context.getApplicationContext().getPackageManager().getApplicationInfo(context.getApplicationContext().getPackageName(), PackageManager.GET_META_DATA);
            // Absent keys yield "0.0". If the app has no metadata bundle, null is returned.
            s = String.valueOf(applicationInfo.metaData.getFloat(name));
        } catch (Exception e) {
        }
        return s;
    }
}
