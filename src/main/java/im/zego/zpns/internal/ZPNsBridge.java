/*
 * Loads the ZPNs native library once, when the class is initialised, and exposes its JNI entry
 * points for log setup, tagged log writing and reading payloads by notification type. A failed
 * load is only logged, so any native call made afterwards throws UnsatisfiedLinkError.
 */
package im.zego.zpns.internal;

import android.util.Log;

public final class ZPNsBridge {
    static {
        try {
            System.loadLibrary("ZPNs");
        } catch (UnsatisfiedLinkError e) {
            Log.e("ZPNs", "Load ZPNs native library failed!", e);
        }
    }

    public static native void initLogModule(String logPath, long logSize);

    public static native void zpnsLogInfo(String file, String info);

    public static native void zpnsLogWarning(String file, String warn);

    public static native void zpnsLogError(String file, String error);

    public static native void zpnsLogDebug(String file, String debug);

    public static native void getPayload(int notifType, byte[] data, boolean clear);

    public static native int getPayloadSize(int notifType, boolean clear);

}
