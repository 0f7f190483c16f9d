package im.zego.zpns.internal.util;

import android.content.Context;
import android.os.Build;

/**
 * Tells from the device's build information whether it runs a vendor's own system, whose push
 * channel is then preferred.
 */
public class RomTypeUtil {

    public static boolean isEMUI() {
        return isManufacturer("HUAWEI");
    }

    public static boolean isMIUI() {
        return isManufacturer("Xiaomi");
    }

    public static boolean isVivo() {
        return isManufacturer("vivo");
    }

    public static boolean isOppo(Context context) {
        return isManufacturer("OPPO");
    }

    private static boolean isManufacturer(String name) {
        // Calling equalsIgnoreCase on the constant means a null MANUFACTURER gives false instead
        // of throwing. Case is ignored, so "Huawei" matches too.
        return name.equalsIgnoreCase(Build.MANUFACTURER);
    }
}
