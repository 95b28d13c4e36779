/*
 * Holds one material item that Gson fills from JSON, with SerializedName mapping the snake_case
 * keys start_time, end_time, relate_status and hot_score. It can also travel between Android
 * components as a Parcelable. The Parcel constructor reads fields in exactly the order
 * writeToParcel writes them, and only a subset of the fields is carried across. The list getters
 * never return null. The nested Contents type pairs a type string with its content and parcels
 * both the same way.
 */
package com.zalravia.logicprocessor.model.mission;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.zalravia.logicprocessor.model.user.YQMaterialExercise;

import java.util.ArrayList;
import java.util.List;

public class YQMaterial implements Parcelable {

    /**
     * Parcelable requires this creator to rebuild single instances and arrays from a Parcel, which
     * it does through the protected constructor.
     */
    public static final Creator<YQMaterial> CREATOR = new Creator<YQMaterial>() {
        @Override
        public YQMaterial createFromParcel(Parcel source) {
            return new YQMaterial(source);
        }

        @Override
        public YQMaterial[] newArray(int size) {
            return new YQMaterial[size];
        }
    };
    private int id;
    private String subject;
    private int price;
    private int importance;
    private int type;
    private int paid;
    @SerializedName("start_time")
    private long startTime;
    @SerializedName("end_time")
    private long endTime;
    private int power;
    private int status;
    @SerializedName("relate_status")
    private int relateStatus;
    /**
     * Nested material model. Unlike level and contents, it is carried through parcels.
     */
    private YQMaterialModel material;
    private YQLevel level;
    private int total;
    private List<Contents> contents;
    private int index;
    private List<YQMaterialAd> ad;
    private YQMaterialExercise materialExercise;


    @SerializedName("hot_score")
    private int hotScore;
    private int materialImageCount;
    private String materialText;
    /**
     * Starts at 0 for objects built by the no-argument constructor, and it is carried through
     * parcels.
     */
    private int viewPercent = 0;

    public YQMaterial() {
    }

    /**
     * The read order must match writeToParcel field for field, because a mismatch shifts every
     * later value. level, total, contents, index and materialExercise are not parceled, so they
     * come back as null or 0.
     */
    protected YQMaterial(Parcel in) {
        this.id = in.readInt();
        this.subject = in.readString();
        this.price = in.readInt();
        this.importance = in.readInt();
        this.type = in.readInt();
        this.paid = in.readInt();
        this.startTime = in.readLong();
        this.endTime = in.readLong();
        this.power = in.readInt();
        this.status = in.readInt();
        this.relateStatus = in.readInt();
        // The YQMaterialModel class loader is passed so the nested Parcelable can be resolved. A
        // null material written by writeParcelable reads back as null.
        this.material = in.readParcelable(YQMaterialModel.class.getClassLoader());
        // A null ad list written by writeTypedList reads back as null here, and getAd later
        // replaces it with an empty list.
        this.ad = in.createTypedArrayList(YQMaterialAd.CREATOR);
        this.hotScore = in.readInt();
        this.materialImageCount = in.readInt();
        this.materialText = in.readString();
        this.viewPercent = in.readInt();
    }

    public List<YQMaterialAd> getAd() {
        // On first access an empty list is created and kept, so items added to the returned list
        // stay on this object.
        if (ad == null) {
            ad = new ArrayList<>();
        }
        return ad;
    }

    public void setAd(List<YQMaterialAd> ad) {
        this.ad = ad;
    }

    public List<Contents> getContents() {
        // Uses the same lazy empty list as getAd, so callers never see null even though contents
        // is not parceled.
        if (contents == null) {
            contents = new ArrayList<>();
        }
        return contents;
    }

    public void setContents(List<Contents> contents) {
        this.contents = contents;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public int getHotScore() {
        return hotScore;
    }

    public void setHotScore(int hotScore) {
        this.hotScore = hotScore;
    }

    public boolean isHot() {
        // Any positive score counts as hot; 0 and negative scores do not.
        return hotScore > 0;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getImportance() {
        return importance;
    }

    public void setImportance(int importance) {
        this.importance = importance;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public YQLevel getLevel() {
        return level;
    }

    public void setLevel(YQLevel level) {
        this.level = level;
    }

    public YQMaterialModel getMaterial() {
        return material;
    }

    public void setMaterial(YQMaterialModel material) {
        this.material = material;
    }

    public int getMaterialImageCount() {
        return materialImageCount;
    }

    public void setMaterialImageCount(int materialImageCount) {
        this.materialImageCount = materialImageCount;
    }

    public String getMaterialText() {
        return materialText;
    }

    public void setMaterialText(String materialText) {
        this.materialText = materialText;
    }

    public int getPaid() {
        return paid;
    }

    public void setPaid(int paid) {
        this.paid = paid;
    }

    public int getPower() {
        return power;
    }

    public void setPower(int power) {
        this.power = power;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public int getRelateStatus() {
        return relateStatus;
    }

    public void setRelateStatus(int relateStatus) {
        this.relateStatus = relateStatus;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getViewPercent() {
        return viewPercent;
    }

    public void setViewPercent(int viewPercent) {
        this.viewPercent = viewPercent;
    }

    public YQMaterialExercise getMaterialExercise() {
        return materialExercise;
    }

    public void setMaterialExercise(YQMaterialExercise materialExercise) {
        this.materialExercise = materialExercise;
    }

    @Override
    public int describeContents() {
        // Returning 0 means the parceled data holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.subject);
        dest.writeInt(this.price);
        dest.writeInt(this.importance);
        dest.writeInt(this.type);
        dest.writeInt(this.paid);
        dest.writeLong(this.startTime);
        dest.writeLong(this.endTime);
        dest.writeInt(this.power);
        dest.writeInt(this.status);
        dest.writeInt(this.relateStatus);
        // The flags are passed on so the nested material is written under the same rules as this
        // object.
        dest.writeParcelable(this.material, flags);
        dest.writeTypedList(this.ad);
        dest.writeInt(this.hotScore);
        dest.writeInt(this.materialImageCount);
        dest.writeString(this.materialText);
        dest.writeInt(this.viewPercent);
    }

    /**
     * Gson fills content and type by their field names. In a Parcel, type comes first and then
     * content, and both the constructor and writeToParcel keep this order.
     */
    public static class Contents implements Parcelable {
        public static final Creator<Contents> CREATOR = new Creator<Contents>() {
            @Override
            public Contents createFromParcel(Parcel source) {
                return new Contents(source);
            }

            @Override
            public Contents[] newArray(int size) {
                return new Contents[size];
            }
        };
        private String content;
        private String type;

        public Contents() {
        }

        /**
         * Reads type before content, the order writeToParcel uses; swapping either side would swap
         * the two strings.
         */
        protected Contents(Parcel in) {
            this.type = in.readString();
            this.content = in.readString();
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.type);
            dest.writeString(this.content);
        }
    }
}
