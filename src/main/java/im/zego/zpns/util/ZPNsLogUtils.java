/*
 * Resolves a log directory inside the app's storage, using a static Context that setContext must
 * supply first; before that, getDefaultLogPath returns "". It prefers a ZIMLogs folder under
 * external app files when external storage is mounted, falls back to internal files, and creates
 * the folder if it is missing. writeCustomLog is implemented in native code.
 */
package im.zego.zpns.util;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;

public class ZPNsLogUtils {

    /**
     * Shared by all callers and holds whichever context was passed to setContext last.
     */
    static Context mContext = null;

    public static void setContext(Context context) {
        mContext = context;
    }

    /**
     * Returns "" with no context, null when no directory can be resolved or created, and otherwise
     * the absolute path.
     */
    public static String getDefaultLogPath() {
        if (mContext == null) {
            return "";
        }

        File logDir = null;
        // getExternalFilesDir can return null even while storage is mounted; logDir then stays
        // null and the internal branch runs.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            File externalLogDir = mContext.getExternalFilesDir(null);

            String logPath = null;
            if (externalLogDir != null) {
                logPath = externalLogDir.getAbsolutePath() + "/ZIMLogs";
            }
            if (!TextUtils.isEmpty(logPath)) {
                logDir = new File(logPath);
            }
        }

        if (logDir == null) {
            File internalLogDir = mContext.getFilesDir();
            String logPath = null;
            if (internalLogDir != null) {
                logPath = internalLogDir.getAbsolutePath() + "/ZIMLogs";
            }
            if (!TextUtils.isEmpty(logPath)) {
                logDir = new File(logPath);
            }
        }

        if (logDir == null) {
            return null;
        }

        if (!logDir.exists()) {
            logDir.mkdirs();

            // The result of mkdirs is not used; existence is checked again instead, so a folder
            // created elsewhere in the meantime still counts as success.
            if (!logDir.exists()) {
                return null;
            }
        }

        return logDir.getAbsolutePath();
    }

    /**
     * 创建目录（含父目录），仅在本次实际创建时返回 true
     */
    public static boolean mkdirFolderPath(String logDir) {
        // Returns false both when the folder already exists and when creation fails, so callers
        // cannot tell these cases apart.
        File logFolder = new File(logDir);
        return logFolder.mkdirs();

    }
    public static native void writeCustomLog(String log, String logDirPath);
}
