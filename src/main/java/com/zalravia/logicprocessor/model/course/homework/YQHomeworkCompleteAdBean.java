/*
 * Wraps a list of entries, each with an id, title, content, background url, priority, client and
 * jump types, link, target, start and end times, a version and a show flag. Gson fills the list
 * from JSON, and both classes are Parcelable. The outer class parcels the list generically with
 * writeList and readList, and every element is written and read by AdsBean's own writeToParcel and
 * Parcel constructor. The list therefore round-trips only while that inner pair agrees field for
 * field. getAds hides a null list by creating an empty one on first access.
 */
package com.zalravia.logicprocessor.model.course.homework;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class YQHomeworkCompleteAdBean implements Parcelable {

    /**
     * Null after Gson parsing when the JSON lacks an "ads" key, or after setAds(null); read it
     * through getAds rather than directly.
     */
    private List<AdsBean> ads;

    public YQHomeworkCompleteAdBean() {
    }

    public List<AdsBean> getAds() {
        // Replaces null with an empty ArrayList and stores it. Callers can then iterate or add
        // without a null check, and items they add stay in this object.
        if (ads == null) {
            ads = new ArrayList<>();
        }
        return ads;
    }

    public void setAds(List<AdsBean> ads) {
        this.ads = ads;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeList tags each element with its type so that readList can recreate AdsBean objects;
        // elements must be values that Parcel knows how to write.
        dest.writeList(this.ads);
    }

    protected YQHomeworkCompleteAdBean(Parcel in) {
        // Starts from a fresh empty list, so the field is never null after unparceling; readList
        // appends the decoded elements into it.
        this.ads = new ArrayList<AdsBean>();
        // The AdsBean class loader lets Parcel locate AdsBean's CREATOR while it reads each
        // element.
        in.readList(this.ads, AdsBean.class.getClassLoader());
    }

    public static final Parcelable.Creator<YQHomeworkCompleteAdBean> CREATOR = new Parcelable.Creator<YQHomeworkCompleteAdBean>() {
        @Override
        public YQHomeworkCompleteAdBean createFromParcel(Parcel source) {
            return new YQHomeworkCompleteAdBean(source);
        }

        @Override
        public YQHomeworkCompleteAdBean[] newArray(int size) {
            return new YQHomeworkCompleteAdBean[size];
        }
    };

    /**
     * Holds one list entry. Its ints and strings come from JSON keys, and its Parcel form is a
     * fixed sequence of ints, strings and a trailing byte.
     */
    public static class AdsBean implements Parcelable {

        private int id;
        private String title;
        private String content;
        @SerializedName("bg_url")
        private String bgUrl;
        private int priority;
        @SerializedName("client_type")
        private String clientType;
        @SerializedName("jump_type")
        private String jumpType;
        private String link;
        private String target;
        /**
         * startTime and endTime are plain ints copied from start_time and end_time; nothing in
         * this class compares them with a clock.
         */
        @SerializedName("start_time")
        private int startTime;
        @SerializedName("end_time")
        private int endTime;
        private int version;

        /**
         * Has no SerializedName, so Gson matches it only by the key "isShowAd"; it travels through
         * a Parcel as a single byte.
         */
        private boolean isShowAd;

        public AdsBean() {
        }

        public int getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }

        public String getBgUrl() {
            return bgUrl;
        }

        public int getPriority() {
            return priority;
        }

        public String getClientType() {
            return clientType;
        }

        public String getJumpType() {
            return jumpType;
        }

        public String getLink() {
            return link;
        }

        public String getTarget() {
            return target;
        }

        public int getStartTime() {
            return startTime;
        }

        public int getEndTime() {
            return endTime;
        }

        public int getVersion() {
            return version;
        }

        public boolean isShowAd() {
            return isShowAd;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public void setBgUrl(String bgUrl) {
            this.bgUrl = bgUrl;
        }

        public void setPriority(int priority) {
            this.priority = priority;
        }

        public void setClientType(String clientType) {
            this.clientType = clientType;
        }

        public void setJumpType(String jumpType) {
            this.jumpType = jumpType;
        }

        public void setLink(String link) {
            this.link = link;
        }

        public void setTarget(String target) {
            this.target = target;
        }

        public void setStartTime(int startTime) {
            this.startTime = startTime;
        }

        public void setEndTime(int endTime) {
            this.endTime = endTime;
        }

        public void setVersion(int version) {
            this.version = version;
        }

        public void setShowAd(boolean showAd) {
            isShowAd = showAd;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Order: id, title, content, bgUrl, priority, clientType, jumpType, link, target,
            // startTime, endTime, version, then the flag. The constructor below must read in this
            // exact order.
            dest.writeInt(this.id);
            dest.writeString(this.title);
            dest.writeString(this.content);
            dest.writeString(this.bgUrl);
            dest.writeInt(this.priority);
            dest.writeString(this.clientType);
            dest.writeString(this.jumpType);
            dest.writeString(this.link);
            dest.writeString(this.target);
            dest.writeInt(this.startTime);
            dest.writeInt(this.endTime);
            dest.writeInt(this.version);
            // Parcel has no boolean write here, so the flag becomes one byte, 1 for true and 0 for
            // false.
            dest.writeByte(this.isShowAd ? (byte) 1 : (byte) 0);
        }

        protected AdsBean(Parcel in) {
            this.id = in.readInt();
            this.title = in.readString();
            this.content = in.readString();
            this.bgUrl = in.readString();
            this.priority = in.readInt();
            this.clientType = in.readString();
            this.jumpType = in.readString();
            this.link = in.readString();
            this.target = in.readString();
            this.startTime = in.readInt();
            this.endTime = in.readInt();
            this.version = in.readInt();
            // Any non-zero byte reads back as true.
            this.isShowAd = in.readByte() != 0;
        }

        /**
         * Used by Parcel.readList to rebuild each element of the outer list.
         */
        public static final Parcelable.Creator<AdsBean> CREATOR = new Parcelable.Creator<AdsBean>() {
            @Override
            public AdsBean createFromParcel(Parcel source) {
                return new AdsBean(source);
            }

            @Override
            public AdsBean[] newArray(int size) {
                return new AdsBean[size];
            }
        };
    }
}
