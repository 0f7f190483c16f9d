/*
 * Carries one push message: its title and content, payload, extras, notification ID, request ID,
 * type, source and the platform's own message object. Instances come from the nested Builder,
 * whose build copies each builder field through the private constructor, or from a Parcel. Setters
 * leave every field mutable after construction. The class is Serializable, and ZPNsMessageReceiver
 * reads it as a serializable intent extra.
 */
package im.zego.zpns.entity;

import android.os.Parcel;

import im.zego.zpns.enums.ZPNsConstants;
import im.zego.zpns.enums.ZPNsType;

import java.io.Serializable;

public class ZPNsMessage implements Serializable {

    // The requestID of the push message
    private String requestID;

    // Payload of the push message
    private String payload;

    // Notification ID
    private int notifyId;

    private String title;
    private String content;
    private String extras;
    private ZPNsType pushType;
    private ZPNsConstants.PushSource pushSource;
    /**
     * Holds the push platform's own message object; Java serialization of a ZPNsMessage succeeds
     * only when this value is null or itself serializable.
     */
    private Object pushMessage;

    /**
     * Reads only title and content, in that order, so the parcel must begin with those two
     * strings; every other field keeps its default, null, or 0 for notifyId.
     */
    protected ZPNsMessage(Parcel in) {
        this.title = in.readString();
        this.content = in.readString();
    }

    /**
     * Copies every builder field; unset builder fields stay null, or 0 for notifyId.
     */
    private ZPNsMessage(Builder builder) {
        this.title = builder.title;
        this.content = builder.content;
        this.pushType = builder.pushType;
        this.pushSource = builder.pushSource;
        this.pushMessage = builder.pushMessage;
        this.extras = builder.extras;
        this.notifyId = builder.notifyId;
        this.requestID = builder.requestID;
        this.payload = builder.payload;
    }

    public String getRequestID() {
        return requestID;
    }

    public void setRequestID(String requestID) {
        this.requestID = requestID;
    }

    public String getPayload() {
        return payload;
    }

    public void setPayload(String payload) {
        this.payload = payload;
    }

    public int getNotifyId() {
        return notifyId;
    }

    public void setNotifyId(int notifyId) {
        this.notifyId = notifyId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public ZPNsType getPushType() {
        return pushType;
    }

    public void setPushType(ZPNsType pushType) {
        this.pushType = pushType;
    }

    public ZPNsConstants.PushSource getPushSource() {
        return pushSource;
    }

    public void setPushSource(ZPNsConstants.PushSource pushSource) {
        this.pushSource = pushSource;
    }

    public Object getPushMessage() {
        return pushMessage;
    }

    public void setPushMessage(Object pushMessage) {
        this.pushMessage = pushMessage;
    }

    public String getExtras() {
        return extras;
    }

    public void setExtras(String extras) {
        this.extras = extras;
    }

    /**
     * Each call returns a fresh Builder with all fields unset.
     */
    public static Builder builder() {
        return new Builder();
    }

    @Override
    public String toString() {
        // The text omits requestID, quotes notifyId like the strings, and prints unset fields as
        // null.
        return "{" +
                "title='" + title + '\'' +
                ", content='" + content + '\'' +
                ", payload='" + payload + '\'' +
                ", notifyId='" + notifyId + '\'' +
                ", extras='" + extras + '\'' +
                ", pushType='" + pushType + '\'' +
                ", pushSource='" + pushSource + '\'' +
                ", pushMessage='" + pushMessage + '\'' +
                '}';
    }


    /**
     * Each setter returns the builder itself so calls can be chained, and a field set twice keeps
     * the last value. Build can be called more than once, and each call makes a new message from
     * the current values.
     */
    public static class Builder {
        private String title;
        private String content;
        private ZPNsType pushType;
        private ZPNsConstants.PushSource pushSource;
        private int notifyId;
        private Object pushMessage;
        private String extras;
        private String requestID;
        private String payload;

        public Builder requestID(String requestID) {
            this.requestID = requestID;
            return this;
        }

        public Builder payload(String payload) {
            this.payload = payload;
            return this;
        }

        public Builder title(String title) {
            this.title = title;
            return this;
        }

        public Builder content(String content) {
            this.content = content;
            return this;
        }

        public Builder pushType(ZPNsType pushType) {
            this.pushType = pushType;
            return this;
        }

        public Builder pushSource(ZPNsConstants.PushSource pushSource) {
            this.pushSource = pushSource;
            return this;
        }

        public Builder pushMessage(Object pushMessage) {
            this.pushMessage = pushMessage;
            return this;
        }

        public Builder extras(String extras) {
            this.extras = extras;
            return this;
        }

        public Builder notifyId(int notifyId) {
            this.notifyId = notifyId;
            return this;
        }

        public ZPNsMessage build() {
            return new ZPNsMessage(this);
        }
    }
}
