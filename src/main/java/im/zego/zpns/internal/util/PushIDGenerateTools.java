/*
 * Packs a device push token into a binary push ID and returns it Base64-encoded with NO_WRAP. The
 * ID also carries the environment, the push source, the device's country code, a version string
 * and an optional payload from ZPNsBridge. The layout is five single-byte header fields, a 1-byte
 * country length, a 1-byte version length, a 2-byte token length, the UTF-8 country, version and
 * token bytes, and then a 2-byte payload length followed by the payload. The encoded ID is also
 * passed by reflection to ZIMImpl.setPushID, and the same string is returned.
 */
package im.zego.zpns.internal.util;

import android.os.Build;
import android.util.Base64;
import android.util.Log;

import im.zego.zpns.enums.ZPNsConstants;
import im.zego.zpns.internal.ZPNsBridge;
import im.zego.zpns.internal.ZPNsManagerInternal;

import java.lang.reflect.Method;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class PushIDGenerateTools
{
    private static final String TAG = "PushIDGenerateTools";

    /**
     * Precondition: version must be non-null, because its length is read unguarded. A null or
     * empty token skips all of this.
     */
    public static String getPushID(String token,boolean isProduct,ZPNsConstants.PushSource type , String version)
    {
        Log.d(TAG,"device token:" + token);
        if (token != null && token.length() > 0)
        {
            byte payLoad[] = new byte[0];
            // The payload stays empty when no push config exists or the bridge reports a size of 0
            // or less, so its length field is written as 00 00.
            if (ZPNsManagerInternal.getInstance().getPushConfig() != null) {
                int appType = ZPNsManagerInternal.getInstance().getPushConfig().getAppType();
                boolean bHWBadge = ZPNsManagerInternal.getInstance().getPushConfig().isEnableHWBadge();
                int size = ZPNsBridge.getPayloadSize(appType,bHWBadge);
                if(size > 0) {
                    payLoad = new byte[size];
                    ZPNsBridge.getPayload(appType, payLoad, bHWBadge);
                }

                Log.d(TAG, "payload:" + payLoad.length);
            }
            byte[] result;

            byte flag = (byte) 0xAF;

            byte mht = 0x00;
            byte mat = 0x01;
            // env is 0x01 for production and 0x02 otherwise.
            byte env = (byte) (isProduct ? 0x01 : 0x02);
            // pt stays 0 for any push source not listed below.
            byte pt = 0;

            if(type == ZPNsConstants.PushSource.HUAWEI)
                pt = 0x01; // PT: push provider (0x01 Huawei, 0x02 Xiaomi, 0x03 vivo, 0x04 OPPO, 0x06 FCM)
            else if(type == ZPNsConstants.PushSource.XIAOMI)
                pt = 0x02;
            else if(type == ZPNsConstants.PushSource.VIVO)
                pt = 0x03;
            else if(type == ZPNsConstants.PushSource.OPPO)
                pt = 0x04;
            else if(type == ZPNsConstants.PushSource.FCM)
                pt = 0x06;

            int nLenLocale = 0;
            int nLenVersion =0;
            nLenVersion = version.length();

            String country = Locale.getDefault().getCountry();// region code, e.g. CN
            nLenLocale = country.length();
            List<Byte> idList = new ArrayList<>();
            idList.add(flag);
            idList.add(mht);
            idList.add(mat);
            idList.add(env);
            idList.add(pt);
            //字节添加locale长度
            byte[] lenLocale = toHH((short)nLenLocale);
            for(int i = 0; i<lenLocale.length; i++) {
                idList.add(lenLocale[i]);
            }
            //字节添加version长度
            byte[] lenVersion = toHH((short)nLenVersion);
            for(int i = 0; i<lenVersion.length; i++) {
                idList.add(lenVersion[i]);
            }

            //字节添加token长度
            byte[] lenToken = toHH2((short)token.length());
            for(int i = 0; i<lenToken.length; i++) {
                idList.add(lenToken[i]);
            }

            //字节添加locale内容
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                // Both branches write the same UTF-8 bytes; the KITKAT check only chooses how the
                // charset object is obtained.
                for (int i = 0; i < country.getBytes(StandardCharsets.UTF_8).length; i++) {
                    idList.add(country.getBytes(StandardCharsets.UTF_8)[i]);
                }
            } else {
                for (int i = 0; i < country.getBytes(Charset.forName("UTF-8")).length; i++) {
                    idList.add(country.getBytes(Charset.forName("UTF-8"))[i]);
                }
            }
            //字节添加version内容
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                for (int i = 0; i < version.getBytes(StandardCharsets.UTF_8).length; i++) {
                    idList.add(version.getBytes(StandardCharsets.UTF_8)[i]);
                }
            } else {
                for (int i = 0; i < version.getBytes(Charset.forName("UTF-8")).length; i++) {
                    idList.add(version.getBytes(Charset.forName("UTF-8"))[i]);
                }
            }
            //字节添加token内容
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                for (int i = 0; i < token.getBytes(StandardCharsets.UTF_8).length; i++) {
                    idList.add(token.getBytes(StandardCharsets.UTF_8)[i]);
                }
            } else {
                for (int i = 0; i < token.getBytes(Charset.forName("UTF-8")).length; i++) {
                    idList.add(token.getBytes(Charset.forName("UTF-8"))[i]);
                }
            }

            // The payload length goes after the token, not with the other lengths, so readers must
            // take it from the tail section.
            byte[] lenPayload = toHH2((short) payLoad.length);
            for (int i = 0; i < lenPayload.length; i++) {
                idList.add(lenPayload[i]);
            }
            for (int i = 0; i < payLoad.length; i++) {
                idList.add(payLoad[i]);
            }

            result =  new byte[idList.size()];
            for(int j = 0; j<idList.size(); j++) {
                result[j] = idList.get(j);
            }

            try {
                // A failure here, such as the class or method not being present, is only printed
                // and does not change the returned ID.
                Class<?> cs = Class.forName("im.zego.zim.internal.ZIMImpl");
                Method method =  cs.getMethod("setPushID",String.class);

                String res = Base64.encodeToString(result, Base64.NO_WRAP);
                method.invoke(cs,res);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Encodes the same byte array again, so the return value equals the string passed to
            // setPushID.
            return Base64.encodeToString(result, Base64.NO_WRAP);
        }
        // No ID is built for a null or empty token, and setPushID is not called.
        return "";
    }

    /**
     * Keeps only the low 8 bits; for example, (short)258 gives {0x02}.
     */
    public static byte[] toHH(short n)  {
        byte[] b = new byte[1];
        b[0] = (byte) (n & 0xff);
        return b;
    }

    /**
     * Big-endian two bytes: high byte first. For example, 300 (0x012C) gives {0x01, 0x2C}.
     */
    public static byte[] toHH2(short n)  {
        byte[] b = new byte[2];
        b[1] = (byte) (n & 0xff);
        b[0] = (byte) (n >> 8 & 0xff);
        return b;
    }
}
