/*
 * Holds a user's message list and lets each message cross Android process or component boundaries
 * as a Parcel. Gson fills the fields from JSON, and @SerializedName maps the snake_case keys onto
 * camelCase fields. Each Message is written by writeToParcel and rebuilt through CREATOR, which
 * calls the protected Parcel constructor. Both of those methods must handle the same fields in the
 * same order.
 */
package com.zalravia.logicprocessor.model.message;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Wrapper for the array under the JSON key "messages". Nothing in this class assigns the list, so
 * it holds only what a deserializer writes into it.
 */
public class YQUserMessagesModel {
    private ArrayList<Message> messages;

    /**
     * Package-private, so only classes in this package can read the list. It returns the stored
     * reference, which is null when the JSON had no "messages" key.
     */
    ArrayList<Message> getMessages() {
        return messages;
    }


    /**
     * One message record. A public no-argument constructor lets it be built empty and filled
     * through setters, and the Parcel constructor restores it from a Parcel.
     */
    public static class Message implements Parcelable {
        private int id;
        @SerializedName("sender_id")
        private int senderId;
        private String sender;
        private int type;
        private String title;
        private String content;
        @SerializedName("send_time")
        private long sendTime;
        private int expiration;
        @SerializedName("read_times")
        private long readTimes;
        @SerializedName("push_type")
        private int pushType;
        @SerializedName("push_time")
        private long pushTime;
        private boolean isRead;
        private boolean isLocalJPush;
        private String localExtra;

        public Message() {
        }

        public String getContent() {
            return content;
        }

        public int getExpiration() {
            return expiration;
        }

        public int getId() {
            return id;
        }

        public String getLocalExtra() {
            return localExtra;
        }

        public long getPushTime() {
            return pushTime;
        }

        public int getPushType() {
            return pushType;
        }

        public long getReadTimes() {
            return readTimes;
        }

        public long getSendTime() {
            return sendTime;
        }

        public String getSender() {
            return sender;
        }

        public int getSenderId() {
            return senderId;
        }

        public String getTitle() {
            return title;
        }

        public int getType() {
            return type;
        }

        public boolean isLocalJPush() {
            return isLocalJPush;
        }

        public boolean isRead() {
            return isRead;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public void setExpiration(int expiration) {
            this.expiration = expiration;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setLocalExtra(String localExtra) {
            this.localExtra = localExtra;
        }

        public void setLocalJPush(boolean localJPush) {
            isLocalJPush = localJPush;
        }

        public void setPushTime(long pushTime) {
            this.pushTime = pushTime;
        }

        public void setPushType(int pushType) {
            this.pushType = pushType;
        }

        public void setRead(boolean read) {
            isRead = read;
        }

        public void setReadTimes(long readTimes) {
            this.readTimes = readTimes;
        }

        public void setSendTime(long sendTime) {
            this.sendTime = sendTime;
        }

        public void setSender(String sender) {
            this.sender = sender;
        }

        public void setSenderId(int senderId) {
            this.senderId = senderId;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setType(int type) {
            this.type = type;
        }

        @Override
        public int describeContents() {
            // Returns 0 because no field is a file descriptor.
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(this.id);
            dest.writeInt(this.senderId);
            dest.writeString(this.sender);
            dest.writeInt(this.type);
            dest.writeString(this.title);
            dest.writeString(this.content);
            dest.writeLong(this.sendTime);
            dest.writeInt(this.expiration);
            dest.writeLong(this.readTimes);
            dest.writeInt(this.pushType);
            dest.writeLong(this.pushTime);
            // Parcel here stores each boolean as one byte, 1 for true and 0 for false. The
            // constructor turns any nonzero byte back into true.
            dest.writeByte(this.isRead ? (byte) 1 : (byte) 0);
            dest.writeByte(this.isLocalJPush ? (byte) 1 : (byte) 0);
            dest.writeString(this.localExtra);
        }

        /**
         * Reads the values back in the same sequence that writeToParcel writes them. Reordering
         * either method without the other shifts every later field.
         */
        protected Message(Parcel in) {
            this.id = in.readInt();
            this.senderId = in.readInt();
            this.sender = in.readString();
            this.type = in.readInt();
            this.title = in.readString();
            this.content = in.readString();
            this.sendTime = in.readLong();
            this.expiration = in.readInt();
            this.readTimes = in.readLong();
            this.pushType = in.readInt();
            this.pushTime = in.readLong();
            this.isRead = in.readByte() != 0;
            this.isLocalJPush = in.readByte() != 0;
            this.localExtra = in.readString();
        }

        /**
         * Android looks up this public static CREATOR field to unparcel Message objects. newArray
         * returns an array of the requested size whose slots are all null.
         */
        public static final Creator<Message> CREATOR = new Creator<Message>() {
            @Override
            public Message createFromParcel(Parcel source) {
                return new Message(source);
            }

            @Override
            public Message[] newArray(int size) {
                return new Message[size];
            }
        };
    }
}
