/*
 * Defines string keys for a push-id preference store, a statistics key, and a message action with
 * its method names, plus two enums that map integer codes to push providers and to command types.
 * Each enum's fromValue turns a stored or received integer back into a constant and falls back to
 * its zero-coded constant for unknown input, so it never returns null.
 */
package im.zego.zpns.enums;

public class ZPNsConstants {

    public static final String PUSH_ID_PREFERENCE_NAME = "PUSH_ID_PREFERENCE_NAME";
    public static final String KEY_PUSH_ID = "KEY_PUSH_ID";
    public static final String KEY_PUSH_ID_EXPIRE_TIME = "KEY_PUSH_ID_EXPIRE_TIME";

    public static final String PUSH_MESSAGE_STATISTICS_IMEI_KEY = "PUSH_MESSAGE_STATISTICS_IMEI_KEY";

    /**
     * The action string is paired with the key names for the message and for its method, and the
     * four values below are the method names.
     */
    public static final String PUSH_ON_MESSAGE_ACTION = "im.zego.zim.zpns.intent.action.MESSAGE";
    public static final String PUSH_MESSAGE = "zego_push_message";
    public static final String PUSH_METHOD = "method";

    /**
     * The constant named for a command result carries the value on_registered.
     */
    public static final String PUSH_METHOD_ON_COMMAND_RESULT = "on_registered";
    public static final String PUSH_METHOD_ON_NOTIFICATION_ARRIVED = "on_notification_arrived";
    public static final String PUSH_METHOD_ON_NOTIFICATION_CLICKED = "on_notification_clicked";
    public static final String PUSH_METHOD_ON_THROUGH_MESSAGE = "on_through_message";

    public enum PushSource {
        ZEGO(0),
        VIVO(1),
        XIAOMI(2),
        HUAWEI(3),
        OPPO(4),
        FCM(5),

        ;

        private int code;

        /**
         * Codes match fromValue's cases, so fromValue(p.code()) returns p for every provider.
         */
        PushSource(int code) {
            this.code = code;
        }

        public int code() {
            return code;
        }

        /**
         * Code 0 and any unlisted value, such as -1 or 6, both return ZEGO, so a bad code cannot
         * be told apart from ZEGO.
         */
        public static PushSource fromValue(int value) {
            switch (value) {
                case 1:
                    return VIVO;
                case 2:
                    return XIAOMI;
                case 3:
                    return HUAWEI;
                case 4:
                    return OPPO;
                case 5:
                    return FCM;
                case 0:
                default:
                    return ZEGO;
            }
        }
    }

    public enum PushCmdType {
        DEFAULT(0),
        REGISTER(1),
        UNREGISTER(2),

        ;

        private int code;
        PushCmdType(int code) {
            this.code = code;
        }

        public int code() {
            return code;
        }

        /**
         * Any value other than 1 or 2, for example 0 or 3, yields DEFAULT.
         */
        public static PushCmdType fromValue(int value) {
            switch (value) {
                case 1:
                    return REGISTER;
                case 2:
                    return UNREGISTER;
                default:
                    return DEFAULT;
            }
        }
    }

}
