/*
 * Holds one crystal store item, read by Gson through its exchange_num, crystal_num, object_type
 * and object_id names. YQCrystalGoodsModel.initLimitStatus sets limitedStatus from num and
 * exchangeNum and the user's prior exchanges. The Parcel constructor and writeToParcel move ten
 * values in the same order, ending with the nested Metadata. Metadata carries a vip_id through its
 * own one-field parcel.
 */
package com.zalravia.logicprocessor.model.crystal;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class LimitGoods implements Parcelable {
    private int id;
    /**
     * Together with exchangeNum gives the remaining stock as num minus exchangeNum;
     * initLimitStatus marks the item ended when that is 0 or less, e.g. 10 and 10 give 0.
     */
    private int num;
    @SerializedName("exchange_num")
    private int exchangeNum;
    @SerializedName("crystal_num")
    private int crystalNum;
    private String name;
    private String img;
    @SerializedName("object_type")
    private int objectType;
    @SerializedName("object_id")
    private int objectId;
    /**
     * Status code in the range 0 to 3 defined in YQCrystalGoodsModel; it has no SerializedName and
     * is normally set by initLimitStatus rather than by the server.
     */
    private int limitedStatus;
    private Metadata metadata;

    /**
     * Must match writeToParcel: eight plain values, limitedStatus, then the Metadata parcelable
     * last.
     */
    protected LimitGoods(Parcel in) {
        id = in.readInt();
        num = in.readInt();
        exchangeNum = in.readInt();
        crystalNum = in.readInt();
        name = in.readString();
        img = in.readString();
        objectType = in.readInt();
        objectId = in.readInt();
        limitedStatus = in.readInt();
        // The Metadata class loader lets the parcel find Metadata.CREATOR; readParcelable gives
        // null back when a null metadata was written.
        metadata = in.readParcelable(Metadata.class.getClassLoader());
    }


    public int getCrystalNum() {
        return crystalNum;
    }

    public int getExchangeNum() {
        return exchangeNum;
    }

    public int getId() {
        return id;
    }

    public String getImg() {
        return img;
    }

    public int getLimitedStatus() {
        return limitedStatus;
    }

    public Metadata getMetadata() {
        return metadata;
    }

    public String getName() {
        return name;
    }

    public int getNum() {
        return num;
    }

    public int getObjectId() {
        return objectId;
    }

    public int getObjectType() {
        return objectType;
    }

    public void setCrystalNum(int crystalNum) {
        this.crystalNum = crystalNum;
    }

    public void setExchangeNum(int exchangeNum) {
        this.exchangeNum = exchangeNum;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public void setLimitedStatus(int limitedStatus) {
        this.limitedStatus = limitedStatus;
    }

    public void setMetadata(Metadata metadata) {
        this.metadata = metadata;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public void setObjectId(int objectId) {
        this.objectId = objectId;
    }

    public void setObjectType(int objectType) {
        this.objectType = objectType;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeInt(num);
        dest.writeInt(exchangeNum);
        dest.writeInt(crystalNum);
        dest.writeString(name);
        dest.writeString(img);
        dest.writeInt(objectType);
        dest.writeInt(objectId);
        dest.writeInt(limitedStatus);
        // writeParcelable accepts a null metadata and writes a null marker that readParcelable
        // turns back into null.
        dest.writeParcelable(metadata, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<LimitGoods> CREATOR = new Creator<LimitGoods>() {
        @Override
        public LimitGoods createFromParcel(Parcel in) {
            return new LimitGoods(in);
        }

        @Override
        public LimitGoods[] newArray(int size) {
            return new LimitGoods[size];
        }
    };

    /**
     * Extra data for an item, holding only the vip_id value from JSON.
     */
    public static class Metadata implements Parcelable {
        @SerializedName("vip_id")
        private int vipId;


        /**
         * One int in the parcel, read in the same place writeToParcel writes it.
         */
        protected Metadata(Parcel in) {
            vipId = in.readInt();
        }


        public int getVipId() {
            return vipId;
        }

        public void setVipId(int vipId) {
            this.vipId = vipId;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(vipId);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<Metadata> CREATOR = new Creator<Metadata>() {
            @Override
            public Metadata createFromParcel(Parcel in) {
                return new Metadata(in);
            }

            @Override
            public Metadata[] newArray(int size) {
                return new Metadata[size];
            }
        };
    }
}
