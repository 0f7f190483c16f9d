/*
 * Describes the outcome of a push registration command: the command type, error code and message,
 * command result, push source, the platform's own object, its device token and a push ID. The
 * Builder gathers these values and build passes them to the private constructor. The push ID is
 * not a builder field and is set afterwards with setPushID, as ZPNsMessageReceiver does once it
 * has generated it. Error code and message default to SUCCESS and an empty string in both the
 * class and the builder.
 */
package im.zego.zpns.entity;

import im.zego.zpns.enums.ZPNsConstants;
import im.zego.zpns.enums.ZPNsErrorCode;

import java.io.Serializable;

public class ZPNsRegisterMessage implements Serializable {

    /**
     * Push command type
     */
    private ZPNsConstants.PushCmdType pushCmdType;
    /**
     * Push errorCode, SUCCESS by default
     */
    private ZPNsErrorCode errorCode = ZPNsErrorCode.SUCCESS;
    /**
     * Push error message
     */
    private String msg = "";
    /**
     * pushID, unique identity of the terminal
     */
    private String pushID = "";
    /**
     * Push source
     */
    private ZPNsConstants.PushSource pushSource;
    /**
     * commandResult of the push command
     */
    private String commandResult;

    /**
     * Push SDK specific manufacturer object
     */
    private Object pushMessage;

    /**
     * deviceToken of the push platform
     */
    private String deviceToken;


    /**
     * Copies every builder field except pushID, which keeps its empty-string initializer. Passing
     * null to errorCode or msg on the builder replaces those defaults with null.
     */
    private ZPNsRegisterMessage(Builder builder) {
        this.errorCode = builder.errorCode;
        this.msg = builder.msg;
        this.commandResult = builder.commandResult;

        this.pushCmdType = builder.pushCmdType;
        this.pushSource = builder.pushSource;
        this.pushMessage = builder.pushMessage;
        this.deviceToken = builder.deviceToken;

    }

    /**
     * Each call returns a new builder with SUCCESS and an empty message already set.
     */
    public static Builder builder() {
        return new Builder();
    }

    public ZPNsErrorCode getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(ZPNsErrorCode errorCode) {
        this.errorCode = errorCode;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getCommandResult() {
        return commandResult;
    }

    public void setCommandResult(String commandResult) {
        this.commandResult = commandResult;
    }

    public ZPNsConstants.PushSource getPushSource() {
        return pushSource;
    }

    public void setPushSource(ZPNsConstants.PushSource pushSource) {
        this.pushSource = pushSource;
    }

    public ZPNsConstants.PushCmdType getPushCmdType() {
        return pushCmdType;
    }

    public void setPushCmdType(ZPNsConstants.PushCmdType pushCmdType) {
        this.pushCmdType = pushCmdType;
    }

    public String getPushID() {
        return pushID;
    }

    /**
     * ZPNsMessageReceiver sets this to the generated push ID; until then it is the empty string.
     */
    public void setPushID(String pushID) {
        this.pushID = pushID;
    }

    public Object getPushMessage() {
        return pushMessage;
    }

    public void setPushMessage(Object pushMessage) {
        this.pushMessage = pushMessage;
    }


    /**
     * ZPNsMessageReceiver stores the raw command result here before it replaces the command result
     * with the push ID.
     */
    public void setDeviceToken(String deviceToken) {
        this.deviceToken = deviceToken;
    }

    public String getDeviceToken() {
        return this.deviceToken;
    }

    @Override
    public String toString() {
        // The null check on pushMessage prints "is null" instead of calling toString on a null
        // object; the other fields print as null when unset.
        return "{  errorCode='" + errorCode + '\'' +
                ", msg='" + msg + '\'' +
                ", pushID='" + pushID + '\'' +
                ", commandResult='" + commandResult + '\'' +
                ", pushSource='" + pushSource + '\'' +
                ", pushCmdType='" + pushCmdType + '\'' +
                ", pushMessage='" + (pushMessage != null ? pushMessage.toString() : "is null") + '\'' +
                ", deviceToken='" + deviceToken + '\'' +
                '}';
    }

    /**
     * Mirrors the message fields apart from pushID. Chained setters return this, and build takes
     * the current values, so one builder can produce several messages.
     */
    public static class Builder {
        /**
         * Push errorCode, SUCCESS by default
         */
        private ZPNsErrorCode errorCode = ZPNsErrorCode.SUCCESS;
        /**
         * Push error message
         */
        private String msg = "";
        /**
         * commandResult of the push command
         */
        private String commandResult;

        /**
         * Push source
         */
        private ZPNsConstants.PushSource pushSource;

        /**
         * Push command type
         */
        private ZPNsConstants.PushCmdType pushCmdType;
        /**
         * Push SDK specific manufacturer objects for further processing/obtaining
         */
        private Object pushMessage;

        /**
         * deviceToken of the push platform
         */
        private String deviceToken;


        /**
         * Push errorCode
         *
         * @param errorCode errorCode
         */
        public Builder errorCode(ZPNsErrorCode errorCode) {
            this.errorCode = errorCode;
            return this;
        }

        public Builder msg(String msg) {
            this.msg = msg;
            return this;
        }

        public Builder commandResult(String commandResult) {
            this.commandResult = commandResult;
            return this;
        }

        public Builder pushSource(ZPNsConstants.PushSource zimPushSource) {
            this.pushSource = zimPushSource;
            return this;
        }

        public Builder pushCmdType(ZPNsConstants.PushCmdType pushCmdType) {
            this.pushCmdType = pushCmdType;
            return this;
        }


        public Builder pushMessage(Object pushMessage) {
            this.pushMessage = pushMessage;
            return this;
        }

        /**
         * When this message goes through ZPNsMessageReceiver, the token set here is overwritten by
         * the command result.
         */
        public Builder deviceToken(String token) {
            this.deviceToken = token;
            return this;
        }


        public ZPNsRegisterMessage build() {
            return new ZPNsRegisterMessage(this);
        }
    }
}
