/*
 * Holds one cumulative sign-in reward: a day, whether it was received, a received count and the
 * list of awards it gives. Gson fills it through the is_receive and receive_num names, and it is
 * parceled in the order day, awards, isReceive, receiveNum. The nested Awards type describes one
 * award item and is parceled field by field in its own order. getAwards never hands out null.
 */
package com.zalravia.logicprocessor.model.crystal;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class CumulativeAwards implements Parcelable {
    private int day;
    @SerializedName("is_receive")
    private boolean isReceive;
    @SerializedName("receive_num")
    private int receiveNum;
    /**
     * Parceled with writeList and readList, which tag each element with its type, unlike the
     * typed-list calls used elsewhere.
     */
    private List<Awards> awards;


    /**
     * Must follow writeToParcel's order: day, awards list, isReceive byte, receiveNum.
     */
    protected CumulativeAwards(Parcel in) {
        day = in.readInt();
        // readList fills an existing list, so a fresh one is created first; after a round trip
        // awards is therefore a list, possibly empty, even if it was null before writing.
        awards = new ArrayList<>();
        // The Awards class loader lets the parcel find Awards.CREATOR when rebuilding each
        // element.
        in.readList(awards, Awards.class.getClassLoader());
        isReceive = in.readByte() != 0;
        receiveNum = in.readInt();
    }

    /**
     * A null list yields a new empty list that is not stored, so items added to that result are
     * lost.
     */
    public List<Awards> getAwards() {
        if (awards == null) {
            return new ArrayList<>();
        }
        return awards;
    }

    public int getDay() {
        return day;
    }

    public int getReceiveNum() {
        return receiveNum;
    }

    public boolean isReceive() {
        return isReceive;
    }

    public void setAwards(List<Awards> awards) {
        this.awards = awards;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public void setReceive(boolean receive) {
        isReceive = receive;
    }

    public void setReceiveNum(int receiveNum) {
        this.receiveNum = receiveNum;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(day);
        // writeList writes the size and then each element with its type, and the Awards elements
        // are written through their Parcelable methods.
        dest.writeList(awards);
        // Written as a single byte, 1 or 0, matching the readByte check in the constructor.
        dest.writeByte((byte) (isReceive ? 1 : 0));
        dest.writeInt(receiveNum);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<CumulativeAwards> CREATOR = new Creator<CumulativeAwards>() {
        @Override
        public CumulativeAwards createFromParcel(Parcel in) {
            return new CumulativeAwards(in);
        }

        @Override
        public CumulativeAwards[] newArray(int size) {
            return new CumulativeAwards[size];
        }
    };

    /**
     * One award item inside a cumulative reward, mapped from JSON through is_receive, object_type
     * and object_id.
     */
    public static class Awards implements Parcelable {
        private int id;
        private String name;
        private String img;
        @SerializedName("is_receive")
        private boolean isReceive;
        /**
         * Has no SerializedName, so Gson matches the JSON key statusType as written.
         */
        private int statusType;
        @SerializedName("object_type")
        private int objectType;
        @SerializedName("object_id")
        private int objectId;


        /**
         * Reads id, name, img, isReceive, statusType, objectType, objectId in the order
         * writeToParcel writes them.
         */
        protected Awards(Parcel in) {
            id = in.readInt();
            name = in.readString();
            img = in.readString();
            isReceive = in.readByte() != 0;
            statusType = in.readInt();
            objectType = in.readInt();
            objectId = in.readInt();
        }


        public int getId() {
            return id;
        }

        public String getImg() {
            return img;
        }

        public String getName() {
            return name;
        }

        public int getObjectId() {
            return objectId;
        }

        public int getObjectType() {
            return objectType;
        }

        public int getStatusType() {
            return statusType;
        }

        public boolean isReceive() {
            return isReceive;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setImg(String img) {
            this.img = img;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setObjectId(int objectId) {
            this.objectId = objectId;
        }

        public void setObjectType(int objectType) {
            this.objectType = objectType;
        }

        public void setReceive(boolean receive) {
            isReceive = receive;
        }

        public void setStatusType(int statusType) {
            this.statusType = statusType;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(id);
            dest.writeString(name);
            dest.writeString(img);
            // Boolean stored as one byte; the constructor treats any nonzero byte as true.
            dest.writeByte((byte) (isReceive ? 1 : 0));
            dest.writeInt(statusType);
            dest.writeInt(objectType);
            dest.writeInt(objectId);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<Awards> CREATOR = new Creator<Awards>() {
            @Override
            public Awards createFromParcel(Parcel in) {
                return new Awards(in);
            }

            @Override
            public Awards[] newArray(int size) {
                return new Awards[size];
            }
        };
    }
}
