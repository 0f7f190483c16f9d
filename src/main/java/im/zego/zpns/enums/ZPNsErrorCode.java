package im.zego.zpns.enums;

/**
 * Error codes passed to event handlers; every failure code falls in the 6000401 to 6000405 range.
 */
public enum ZPNsErrorCode {
    /**
     * success.
     */
    SUCCESS(0),

    /**
     * push connect fails.
     */
    CONNECT_FAILS(6000401),

    /**
     * appid or appKey error.
     */
    APPID_KEY_ERROR(6000402),

    /**
     * obtain push id fails.
     */
    OBTAIN_PUSH_ID_FAILS(6000403),

    /**
     * register fails.
     */
    REGISTER_FAILS(6000404),

    /**
     * un register fails.
     */
    UNREGISTER_FAILS(6000405);


    ZPNsErrorCode(int code) {
        this.code = code;
    }

    /**
     * The field is public and not final, so any caller can overwrite a constant's code at run
     * time.
     */
    public int code = 0;


    public int getCode() {
        return code;
    }

}
