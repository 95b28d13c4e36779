/*
 * Holds one order being submitted for payment: its prices, its order type, the deductions applied
 * to it (promotions, crystal coins, vouchers), ids for lessons, reservations and protocols, and
 * delivery and source details. It is carried between Android components as a Parcelable. The
 * integer orderType feeds the is...Order checks, and those checks choose the key names that
 * getIdKey and getTypeKey return. isNoMorePay adds up the three nested deduction lists and
 * compares the total with currentPrice. writeToParcel and the Parcel constructor must handle
 * fields in exactly the same order, and each nested class repeats that pattern for its own ints.
 */
package com.zalravia.logicprocessor.model.pay;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.zalravia.logicprocessor.model.common.YQExpress;
import com.zalravia.logicprocessor.model.common.YQSourceInfo;
import com.zalravia.logicprocessor.model.common.YQTargetInfoInProgress;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class YQSubmitOrder implements Parcelable {

    private int id;
    private String name;

    /**
     * Free-form extra string pairs. writeToParcel writes this map's size without a null check, so
     * the map must be set before parceling. After unparceling it is always a HashMap, which may be
     * empty.
     */
    private Map<String, String> extraInfoMap;

    private boolean hasAttachment;
    private boolean isDirectAgree;

    // 能够支付的最大水晶币
    private int maxCrystalsPay;

    // 价格
    private int price;

    // 现价
    private int currentPrice;

    // 是否允许优惠
    private boolean isAllowPromotion;

    // 拼团的价格
    private int collagePrice;
    private boolean hasCollage;

    // 自定义对象
    private YQTargetInfoInProgress targetInfo;

    // 快递信息
    private YQExpress express;

    // 订单类型，后端使用的类型，可以对应课程、付费课程、vip、商品、入学协议、个人水晶币充值、预约
    private int orderType;

    // 优惠券 ---------

    // 优惠券码
    private String promotionCode;

    // 折扣
    private List<Promotion> promotionList;

    // 课程ID
    private int courseActivityId;

    // 备注
    private String remark;

    // 是否是拼团
    private boolean isCollageGroup;

    // 支付方式
    private String payChannel;

    /**
     * Written as the very last value of the parcel and read back last, after the three typed
     * lists.
     */
    private int orderId;

    // 课程ID
    private int lessonId;

    // 水晶币
    private List<Crystal> crystalList;

    // 初始预约 时间ID
    private int initReservationId;

    // 时间预约 时间ID
    private int timeReservationId;

    // 入学协议ID
    private int protocolId;

    /**
     * May stay null until getVoucherList creates it. isNoMorePay reads this field directly, so a
     * null list simply counts as zero.
     */
    private List<Voucher> voucherList;

    // 是够确认后的预约, 预约售后
    private int cancelReservationCrystalPrice;

///////////////////////////////////////////////////////////////////////////////////////
    // 课程管家
///////////////////////////////////////////////////////////////////////////////////////
    // 课程活动组id
    private int courseActivityGroupId;

///////////////////////////////////////////////////////////////////////////////////////
    // 学习中心
///////////////////////////////////////////////////////////////////////////////////////
    // 课程预约来源信息
    private YQSourceInfo sourceInfo;

    // 订单类型。
    static final int COURSE_ORDER = 1;
    /**
     * These values are compared with orderType by the is...Order helpers. An orderType that
     * matches none of them, such as the default 0, makes every helper return false.
     */
    public static final int PAYMENT_LESSON_ORDER = 2;
    static final int VIP_ORDER = 3;
    static final int COMMODITY_ORDER = 4;
    // 协议
    public static final int PROTOCOL_ORDER = 6;
    // 课程。
    public static final int LESSON_ORDER = 10;
    // 未支付
    public static final int PENDING_ORDER = 11;
    // 充值水晶币
    public static final int CRYSTAL_ORDER = 12;

    /**
     * Picks the parameter name for the order's id based on orderType. For example, type 4
     * (commodity) or 3 (VIP) gives "good_id", type 1 (course) gives "course_id", and every other
     * type, such as 10 or 12, falls through to an empty string.
     */
    public String getIdKey() {
        if (isCommodityOrder() || isVipOrder()) {
            return "good_id";
        } else if (isCourseOrder()) {
            return "course_id";
        } else {
            return "";
        }
    }

    /**
     * Only commodity and VIP orders get a type key. For any other orderType the result is an empty
     * string, just as in getIdKey.
     */
    public String getTypeKey() {
        if (isCommodityOrder() || isVipOrder()) {
            return "good_type";
        }
        return "";
    }

    public int getCancelReservationCrystalPrice() {
        return cancelReservationCrystalPrice;
    }

    public void setCancelReservationCrystalPrice(int cancelReservationCrystalPrice) {
        this.cancelReservationCrystalPrice = cancelReservationCrystalPrice;
    }

    public int getCollagePrice() {
        return collagePrice;
    }

    public int getCourseActivityGroupId() {
        return courseActivityGroupId;
    }

    public int getCourseActivityId() {
        return courseActivityId;
    }

    public List<Crystal> getCrystalList() {
        return crystalList;
    }

    public int getCurrentPrice() {
        return currentPrice;
    }

    public YQExpress getExpress() {
        return express;
    }

    public Map<String, String> getExtraInfoMap() {
        return extraInfoMap;
    }

    public int getId() {
        return id;
    }

    public int getInitReservationId() {
        return initReservationId;
    }

    public int getLessonId() {
        return lessonId;
    }

    public String getName() {
        return name;
    }

    public int getOrderType() {
        return orderType;
    }

    public String getPayChannel() {
        return payChannel;
    }

    public int getPrice() {
        return price;
    }

    public String getPromotionCode() {
        return promotionCode;
    }

    public List<Promotion> getPromotionList() {
        return promotionList;
    }

    public int getProtocolId() {
        return protocolId;
    }

    public String getRemark() {
        return remark;
    }

    public int getTimeReservationId() {
        return timeReservationId;
    }

    /**
     * Creates an empty ArrayList the first time it is called while the field is null, then returns
     * that same list object on later calls. Items a caller adds to the returned list are therefore
     * stored in this order.
     */
    public List<Voucher> getVoucherList() {
        if (this.voucherList == null) {
            this.voucherList = new ArrayList<>();
        }
        return voucherList;
    }

    public boolean isCollageGroup() {
        return isCollageGroup;
    }

    /**
     * Each of these type checks is a plain equality test against one constant, so at most one of
     * them can be true at a time.
     */
    public boolean isCommodityOrder() {
        return orderType == COMMODITY_ORDER;
    }

    public boolean isCourseOrder() {
        return orderType == COURSE_ORDER;
    }

    public boolean isCrystalOrder() {
        return orderType == CRYSTAL_ORDER;
    }

    public boolean isDirectAgree() {
        return isDirectAgree;
    }

    public boolean isHasAttachment() {
        return hasAttachment;
    }

    public boolean isHasCollage() {
        return hasCollage;
    }

    public boolean isLessonOrder() {
        return orderType == LESSON_ORDER;
    }

    /**
     * Decides whether the deductions already cover the current price. It totals each promotion's
     * promotionPrice, each crystal entry's amount and each voucher's price, then compares the sum
     * with currentPrice.
     */
    public boolean isNoMorePay() {
        int promotionsPrices = 0;
        // A null or empty list adds nothing. With all three lists null, the total is 0, and the
        // result is true only when currentPrice is 0 or less.
        if (promotionList != null && !promotionList.isEmpty()) {
            for (YQSubmitOrder.Promotion promotion : promotionList) {
                promotionsPrices += promotion.getPromotionPrice();
            }
        }

        int crystalPrice = 0;
        if (crystalList != null && !crystalList.isEmpty()) {
            for (YQSubmitOrder.Crystal crystal : crystalList) {
                crystalPrice += crystal.getAmount();
            }
        }

        int voucherPrice = 0;
        if (voucherList != null && !voucherList.isEmpty()) {
            for (YQSubmitOrder.Voucher voucher : voucherList) {
                voucherPrice += voucher.getPrice();
            }
        }

        // The test is >=, so an exact cover counts. Example: currentPrice 100, one promotion of
        // 30, crystals of 50 and a voucher of 20 sum to 100, giving true; with a voucher of 10
        // instead, the sum is 90 and the result is false.
        return (promotionsPrices + crystalPrice + voucherPrice) >= currentPrice;
    }

    public boolean isPendingOrder() {
        return orderType == PENDING_ORDER;
    }

    public boolean isVipOrder() {
        return orderType == VIP_ORDER;
    }

    public void setCollageGroup(boolean collageGroup) {
        isCollageGroup = collageGroup;
    }

    public void setCollagePrice(int collagePrice) {
        this.collagePrice = collagePrice;
    }

    public void setCourseActivityGroupId(int courseActivityGroupId) {
        this.courseActivityGroupId = courseActivityGroupId;
    }

    public int getOrderId() {
        return orderId;
    }

    public void setOrderId(int orderId) {
        this.orderId = orderId;
    }

    public YQTargetInfoInProgress getTargetInfo() {
        return targetInfo;
    }

    public YQSourceInfo getSourceInfo() {
        return sourceInfo;
    }

    public void setSourceInfo(YQSourceInfo sourceInfo) {
        this.sourceInfo = sourceInfo;
    }

    public void setTargetInfo(YQTargetInfoInProgress targetInfo) {
        this.targetInfo = targetInfo;
    }

    public void setCourseActivityId(int courseActivityId) {
        this.courseActivityId = courseActivityId;
    }

    public void setCrystalList(List<Crystal> crystalList) {
        this.crystalList = crystalList;
    }

    public void setCurrentPrice(int currentPrice) {
        this.currentPrice = currentPrice;
    }

    public void setDirectAgree(boolean directAgree) {
        isDirectAgree = directAgree;
    }

    public void setExpress(YQExpress express) {
        this.express = express;
    }

    public void setExtraInfoMap(Map<String, String> extraInfoMap) {
        this.extraInfoMap = extraInfoMap;
    }

    public void setHasAttachment(boolean hasAttachment) {
        this.hasAttachment = hasAttachment;
    }

    public void setHasCollage(boolean hasCollage) {
        this.hasCollage = hasCollage;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setInitReservationId(int initReservationId) {
        this.initReservationId = initReservationId;
    }

    public void setLessonId(int lessonId) {
        this.lessonId = lessonId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOrderType(int orderType) {
        this.orderType = orderType;
    }

    public void setPayChannel(String payChannel) {
        this.payChannel = payChannel;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public void setPromotionCode(String promotionCode) {
        this.promotionCode = promotionCode;
    }

    public void setPromotionList(List<Promotion> promotionList) {
        this.promotionList = promotionList;
    }

    public void setProtocolId(int protocolId) {
        this.protocolId = protocolId;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setTimeReservationId(int timeReservationId) {
        this.timeReservationId = timeReservationId;
    }

    /**
     * Replaces any existing crystal list with a new list holding one entry. That entry copies
     * orderType and id as they are at the time of the call, so set both of them first; otherwise
     * the entry keeps their current values, such as the defaults of 0.
     */
    public void setUserAddLessonByCrystal(int userAddLessonCrystal) {
        this.crystalList = new ArrayList<>();
        this.crystalList.add(new Crystal(userAddLessonCrystal, this.orderType, this.id));
    }

    public void setVoucherList(List<Voucher> vouchers) {
        this.voucherList = vouchers;
    }

    /**
     * One discount line. Gson maps it to the JSON keys object_id, object_type and promotion_price,
     * and isNoMorePay sums its promotionPrice.
     */
    public static class Promotion implements Parcelable {
        @SerializedName("object_id")
        private int objectId;
        @SerializedName("object_type")
        private int objectType;
        @SerializedName("promotion_price")
        private int promotionPrice;

        public Promotion(int promotionPrice, int objetType, int objectId) {
            this.promotionPrice = promotionPrice;
            this.objectType = objetType;
            this.objectId = objectId;
        }

        /**
         * Reads promotionPrice, then objectType, then objectId. This matches the order in
         * writeToParcel below, and any change must be made in both places.
         */
        protected Promotion(Parcel in) {
            promotionPrice = in.readInt();
            objectType = in.readInt();
            objectId = in.readInt();
        }

        public static final Creator<Promotion> CREATOR = new Creator<Promotion>() {
            @Override
            public Promotion createFromParcel(Parcel in) {
                return new Promotion(in);
            }

            @Override
            public Promotion[] newArray(int size) {
                return new Promotion[size];
            }
        };

        public int getObjectId() {
            return objectId;
        }

        public int getObjectType() {
            return objectType;
        }

        public int getPromotionPrice() {
            return promotionPrice;
        }

        public void setObjectId(int objectId) {
            this.objectId = objectId;
        }

        public void setObjectType(int objectType) {
            this.objectType = objectType;
        }

        public void setPromotionPrice(int promotionPrice) {
            this.promotionPrice = promotionPrice;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(promotionPrice);
            dest.writeInt(objectType);
            dest.writeInt(objectId);
        }
    }

    public static class Crystal implements Parcelable {

        @SerializedName("object_id")
        private int objectId;
        @SerializedName("object_type")
        private int objectType;
        private int amount;

        public Crystal(int amount, int objectType, int objectId) {
            this.amount = amount;
            this.objectType = objectType;
            this.objectId = objectId;
        }

        /**
         * Reads in the order amount, objectType, objectId, which mirrors writeToParcel.
         */
        protected Crystal(Parcel in) {
            amount = in.readInt();
            objectType = in.readInt();
            objectId = in.readInt();
        }

        public static final Creator<Crystal> CREATOR = new Creator<Crystal>() {
            @Override
            public Crystal createFromParcel(Parcel in) {
                return new Crystal(in);
            }

            @Override
            public Crystal[] newArray(int size) {
                return new Crystal[size];
            }
        };

        public int getAmount() {
            return amount;
        }

        public int getObjectId() {
            return objectId;
        }

        public int getObjectType() {
            return objectType;
        }
        public void setAmount(int amount) {
            this.amount = amount;
        }

        public void setObjectId(int objectId) {
            this.objectId = objectId;
        }

        public void setObjectType(int objectType) {
            this.objectType = objectType;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(amount);
            dest.writeInt(objectType);
            dest.writeInt(objectId);
        }
    }

    /**
     * One voucher applied to the order. Its price is what isNoMorePay counts toward covering
     * currentPrice.
     */
    public static class Voucher implements Parcelable {

        // 代金券的id
        @SerializedName("voucher_id")
        private int voucherId;

        // 课程、课程包等的id
        @SerializedName("object_id")
        private int objectId;

        // 课程、课程包等的类型
        @SerializedName("object_type")
        private int objectType;

        private int price;

        /**
         * The argument order here (voucherId, objectId, objectType, price) is different from the
         * parcel order, which puts objectType before objectId. Pass the arguments by position with
         * care.
         */
        public Voucher(int voucherId, int objectId, int objectType, int price) {
            this.voucherId = voucherId;
            this.objectId = objectId;
            this.objectType = objectType;
            this.price = price;
        }

        /**
         * Reads voucherId, objectType, objectId, then price. These four reads must line up with
         * the four writes in writeToParcel.
         */
        protected Voucher(Parcel in) {
            voucherId = in.readInt();
            objectType = in.readInt();
            objectId = in.readInt();
            price = in.readInt();
        }

        public static final Creator<Voucher> CREATOR = new Creator<Voucher>() {
            @Override
            public Voucher createFromParcel(Parcel in) {
                return new Voucher(in);
            }

            @Override
            public Voucher[] newArray(int size) {
                return new Voucher[size];
            }
        };

        public int getPrice() {
            return price;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(voucherId);
            dest.writeInt(objectType);
            dest.writeInt(objectId);
            dest.writeInt(price);
        }

    }

    /**
     * Leaves every list and the extra-info map null and every number at 0. Callers fill the fields
     * in through the setters.
     */
    public YQSubmitOrder() {
    }

///////////////////////////////////////////////////////////////////////////////////////
    // Parcelable
///////////////////////////////////////////////////////////////////////////////////////


    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The fields go out as one flat sequence. The Parcel constructor must read the same types in
     * the same order, because a single read out of step shifts every value after it.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.name);
        // The map is written as a count followed by alternating key and value strings. The
        // constructor uses that count to know how many pairs to read.
        dest.writeInt(this.extraInfoMap.size());
        for (Map.Entry<String, String> entry : this.extraInfoMap.entrySet()) {
            dest.writeString(entry.getKey());
            dest.writeString(entry.getValue());
        }
        // Booleans are stored as one byte, 1 or 0, and read back as true whenever the byte is not
        // zero.
        dest.writeByte(this.hasAttachment ? (byte) 1 : (byte) 0);
        dest.writeInt(this.maxCrystalsPay);
        dest.writeInt(this.price);
        dest.writeInt(this.currentPrice);
        dest.writeByte(this.isAllowPromotion ? (byte) 1 : (byte) 0);
        dest.writeInt(this.collagePrice);
        dest.writeByte(this.hasCollage ? (byte) 1 : (byte) 0);
        // writeParcelable accepts null here. readParcelable then returns null, so targetInfo,
        // express and sourceInfo may all be absent.
        dest.writeParcelable(this.targetInfo, flags);
        dest.writeParcelable(this.express, flags);
        dest.writeInt(this.courseActivityId);
        dest.writeString(this.remark);
        dest.writeByte(this.isCollageGroup ? (byte) 1 : (byte) 0);
        dest.writeInt(this.orderType);
        dest.writeString(this.payChannel);
        dest.writeInt(this.lessonId);
        dest.writeInt(initReservationId);
        dest.writeInt(this.timeReservationId);
        dest.writeInt(this.protocolId);
        dest.writeByte(this.isDirectAgree ? (byte) 1 : (byte) 0);
        dest.writeInt(this.courseActivityGroupId);
        dest.writeParcelable(sourceInfo, flags);
        // writeTypedList writes -1 for a null list, and createTypedArrayList turns that back into
        // null. A voucher list that was never created therefore reads back as null, and
        // getVoucherList will later replace it with an empty list.
        dest.writeTypedList(this.promotionList);
        dest.writeTypedList(this.crystalList);
        dest.writeTypedList(this.voucherList);
        dest.writeInt(this.orderId);
    }

    /**
     * Rebuilds an order from a parcel made by writeToParcel, field by field in the same order.
     */
    protected YQSubmitOrder(Parcel in) {
        this.id = in.readInt();
        this.name = in.readString();
        int extraInfoMapSize = in.readInt();
        // The HashMap is created with the written entry count as its initial capacity. A count of
        // 0 gives an empty map.
        this.extraInfoMap = new HashMap<>(extraInfoMapSize);
        for (int i = 0; i < extraInfoMapSize; i++) {
            String key = in.readString();
            String value = in.readString();
            this.extraInfoMap.put(key, value);
        }
        this.hasAttachment = in.readByte() != 0;
        this.maxCrystalsPay = in.readInt();
        this.price = in.readInt();
        this.currentPrice = in.readInt();
        this.isAllowPromotion = in.readByte() != 0;
        this.collagePrice = in.readInt();
        this.hasCollage = in.readByte() != 0;
        // Each nested Parcelable is read with its own class's loader, so its CREATOR can be found
        // when the parcel is unpacked.
        this.targetInfo = in.readParcelable(YQTargetInfoInProgress.class.getClassLoader());
        this.express = in.readParcelable(YQExpress.class.getClassLoader());
        this.courseActivityId = in.readInt();
        this.remark = in.readString();
        this.isCollageGroup = in.readByte() != 0;
        this.orderType = in.readInt();
        this.payChannel = in.readString();
        this.lessonId = in.readInt();
        this.initReservationId = in.readInt();
        this.timeReservationId = in.readInt();
        this.protocolId = in.readInt();
        // 与 writeToParcel 的写入顺序保持一致
        this.isDirectAgree = in.readByte() != 0;
        this.courseActivityGroupId = in.readInt();
        this.sourceInfo = in.readParcelable(YQSourceInfo.class.getClassLoader());
        // Each list is rebuilt through its nested class's CREATOR, which calls that class's Parcel
        // constructor once per element.
        this.promotionList = in.createTypedArrayList(Promotion.CREATOR);
        this.crystalList = in.createTypedArrayList(Crystal.CREATOR);
        this.voucherList = in.createTypedArrayList(Voucher.CREATOR);
        this.orderId = in.readInt();
    }

    /**
     * This is the entry point Android uses to unparcel an order. newArray only makes an array of
     * nulls of the given size.
     */
    public static final Creator<YQSubmitOrder> CREATOR = new Creator<YQSubmitOrder>() {
        @Override
        public YQSubmitOrder createFromParcel(Parcel in) {
            return new YQSubmitOrder(in);
        }

        @Override
        public YQSubmitOrder[] newArray(int size) {
            return new YQSubmitOrder[size];
        }
    };
}
