/*
 * Carries the sign-in activity list reply. Gson fills activityLists, signIn and crystal from the
 * JSON keys, and ActivityLists holds one activity with its day counters and two award lists. Both
 * classes are Parcelable so the data can move between Android components. For each, writeToParcel
 * and the Parcel constructor must handle fields in the same order and with the same types, or
 * every later field is read misaligned. The list getters return a fresh empty list when the field
 * is null, so callers can iterate without a null check, but anything added to that returned list
 * is not kept.
 */
package com.zalravia.logicprocessor.model.crystal;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class YQSignInActivityListModel implements Parcelable {

    /**
     * Used by Android to rebuild instances and arrays from a Parcel; it defers to the Parcel
     * constructor.
     */
    public static final Creator<YQSignInActivityListModel> CREATOR = new Creator<YQSignInActivityListModel>() {

        @Override
        public YQSignInActivityListModel createFromParcel(Parcel source) {
            return new YQSignInActivityListModel(source);
        }

        @Override
        public YQSignInActivityListModel[] newArray(int size) {
            return new YQSignInActivityListModel[size];
        }
    };

    /**
     * 活动列表
     */
    @SerializedName("activity_lists")
    private List<ActivityLists> activityLists;

    /**
     * 今天是否已签到
     */
    @SerializedName("sign_in")
    private boolean signIn;

    /**
     * 钻石数量
     */
    private int crystal;

    /**
     * Leaves every field at its default: a null list, false and 0.
     */
    public YQSignInActivityListModel() {
    }

    /**
     * Reads in writeToParcel's order: the list, then one byte for signIn, then an int.
     */
    public YQSignInActivityListModel(Parcel in) {
        // readList appends into a new list, so a list written as null comes back empty rather than
        // null. The ActivityLists class loader lets each element's CREATOR be found.
        activityLists = new ArrayList();
        in.readList(activityLists, ActivityLists.class.getClassLoader());
        // Any non-zero byte is true; writeToParcel only writes 1 or 0.
        signIn = in.readByte() != 0;
        crystal = in.readInt();
    }

    public List<ActivityLists> getActivityLists() {
        return activityLists == null ? new ArrayList<ActivityLists>() : activityLists;
    }

    public void setActivityLists(List<ActivityLists> activityLists) {
        this.activityLists = activityLists;
    }

    public boolean isSignIn() {
        return signIn;
    }

    public void setSignIn(boolean signIn) {
        this.signIn = signIn;
    }

    public int getCrystal() {
        return crystal;
    }

    public void setCrystal(int crystal) {
        this.crystal = crystal;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeList stores each element together with its type, so every element must be a type
        // Parcel can write, here the Parcelable ActivityLists.
        dest.writeList(activityLists);
        dest.writeByte((byte) (this.signIn ? 1 : 0));
        dest.writeInt(this.crystal);
    }

    /**
     * One activity entry. The camelCase fields map to snake_case JSON keys through SerializedName,
     * while id, name, type and day use their field names directly.
     */
    public static class ActivityLists implements Parcelable {

        public static final Creator<ActivityLists> CREATOR = new Creator<ActivityLists>() {

            @Override
            public ActivityLists createFromParcel(Parcel source) {
                return new ActivityLists(source);
            }

            @Override
            public ActivityLists[] newArray(int size) {
                return new ActivityLists[size];
            }
        };

        /**
         * 活动ID
         */
        private int id;

        /**
         * 活动名称
         */
        private String name;

        /**
         * 可达成的类型
         */
        private int type;

        /**
         * 可达成的天数
         */
        private int day;

        /**
         * 开始时间
         */
        @SerializedName("start_time")
        private String startTime;

        /**
         * 结束时间
         */
        @SerializedName("end_time")
        private String endTime;

        /**
         * 累计访问天数
         */
        @SerializedName("cumulative_day")
        private int cumulativeDay;

        /**
         * 连续访问天数
         */
        @SerializedName("consecutive_day")
        private int consecutiveDay;

        @SerializedName("consecutive_awards")
        private List<ConsecutiveAwards> consecutiveAwards;

        @SerializedName("cumulative_awards")
        private List<CumulativeAwards> cumulativeAwards;

        /**
         * Fields are read in the exact order writeToParcel writes them: ints and strings
         * interleaved, then the two award lists.
         */
        protected ActivityLists(Parcel in) {
            this.id = in.readInt();
            this.name = in.readString();
            this.type = in.readInt();
            this.day = in.readInt();
            this.startTime = in.readString();
            this.endTime = in.readString();
            this.cumulativeDay = in.readInt();
            this.consecutiveDay = in.readInt();
            // Fresh lists are filled by readList, so award lists written as null are restored as
            // empty lists.
            this.consecutiveAwards = new ArrayList();
            in.readList(this.consecutiveAwards, ConsecutiveAwards.class.getClassLoader());
            this.cumulativeAwards = new ArrayList();
            in.readList(this.cumulativeAwards, CumulativeAwards.class.getClassLoader());
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public int getDay() {
            return day;
        }

        public void setDay(int day) {
            this.day = day;
        }

        public String getStartTime() {
            return startTime;
        }

        public void setStartTime(String startTime) {
            this.startTime = startTime;
        }

        public String getEndTime() {
            return endTime;
        }

        public void setEndTime(String endTime) {
            this.endTime = endTime;
        }

        public int getCumulativeDay() {
            return cumulativeDay;
        }

        public void setCumulativeDay(int cumulativeDay) {
            this.cumulativeDay = cumulativeDay;
        }

        public int getConsecutiveDay() {
            return consecutiveDay;
        }

        public void setConsecutiveDay(int consecutiveDay) {
            this.consecutiveDay = consecutiveDay;
        }

        /**
         * A missing "consecutive_awards" key yields a new empty list on each call rather than
         * null; the same holds for getCumulativeAwards.
         */
        public List<ConsecutiveAwards> getConsecutiveAwards() {
            return consecutiveAwards == null ? new ArrayList<ConsecutiveAwards>() : consecutiveAwards;
        }

        public void setConsecutiveAwards(List<ConsecutiveAwards> consecutiveAwards) {
            this.consecutiveAwards = consecutiveAwards;
        }

        public List<CumulativeAwards> getCumulativeAwards() {
            return cumulativeAwards == null ? new ArrayList<CumulativeAwards>() : cumulativeAwards;
        }

        public void setCumulativeAwards(List<CumulativeAwards> cumulativeAwards) {
            this.cumulativeAwards = cumulativeAwards;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * This order is the contract for the Parcel constructor: id, name, type, day, startTime,
         * endTime, cumulativeDay, consecutiveDay, consecutiveAwards, cumulativeAwards.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(this.id);
            dest.writeString(this.name);
            dest.writeInt(this.type);
            dest.writeInt(this.day);
            dest.writeString(this.startTime);
            dest.writeString(this.endTime);
            dest.writeInt(this.cumulativeDay);
            dest.writeInt(this.consecutiveDay);
            dest.writeList(this.consecutiveAwards);
            dest.writeList(this.cumulativeAwards);
        }
    }

    private static final int VIP = 1;
    private static final int TYPE_DIAMOND = 0;
    private static final int TYPE_VIP = 1;
}
