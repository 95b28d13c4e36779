/*
 * Holds one voucher as Gson parses it from JSON, and lets Android components pass it between each
 * other as a Parcelable. The raw server status is kept in status. getVoucherStatus derives a
 * display state by checking used, then expired, then still usable. Each of those checks compares
 * the end time in seconds with the server time from TimeUtils, and an end time of 0 never expires.
 * Amounts are kept as integer fen and converted to yuan only when asked for. writeToParcel and the
 * Parcel constructor must keep the same field order for a voucher to round-trip.
 */
package com.zalravia.logicprocessor.model.voucher;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.zalravia.base.utils.TimeUtils;

import java.util.ArrayList;

/**
 * 优惠券基本信息
 */
public class YQVoucher implements Parcelable {

    /**
     * These are the values compared with objectType, including by the object-type filters in
     * YQVoucherMyModel.
     */
    public static final int OBJECT_TYPE_COURSE = 1;//课程
    public static final int OBJECT_TYPE_VIP = 3;//vip
    public static final int OBJECT_TYPE_COMMODITY = 4;//周边商品
    public static final int OBJECT_TYPE_PROTOCOL = 6;//协议
    public static final int OBJECT_TYPE_MAP = 7;//地图

    /**
     * Only getVoucherStatus returns STATUS_NORMAL or STATUS_DEFAULT. It reports a raw
     * STATUS_UNUSED voucher that is still in date as STATUS_NORMAL.
     */
    public static final int STATUS_DEFAULT = 4;//优惠券状态-默认
    public static final int STATUS_UNUSED = 0;//优惠券状态-未使用
    public static final int STATUS_USED = 1;//优惠券状态-已使用
    public static final int STATUS_PAST = 2;//优惠券状态-已过期
    public static final int STATUS_NORMAL = 3;//优惠券状态-正常显示

    private int id;//优惠券id

    private String name;//优惠券名字

    private String desc;//优惠券描述

    @SerializedName("start_time")
    private long startTime;//开始时间

    @SerializedName("end_time")
    private long endTime;//结束时间, 0则为永不过期

    /*优惠券减免金额（RMB分数）*/
    @SerializedName("deduct_value")
    private int deductValue;

    /*
     1：课程优惠券； 3：VIP优惠券；4：商品优惠券； 6: 协议优惠券； 7: 地图优惠券
     */
    @SerializedName("object_type")
    private int objectType;

    /*优惠券状态 0-未使用  1-使用  2-过期*/
    private int status;

    /*优惠券领取时间*/
    @SerializedName("receive_time")
    private long receiveTime;

    /**优惠券是否有效*/
    @SerializedName("is_available")
    private int isAvailable;

    /**允许的对象id列表*/
    @SerializedName("allowed_object_ids")
    private ArrayList<Integer> allowedObjectIds;

    /*提醒时间*/
    private long reminderTime;

    /*对象id*/
    private int objectId;

    @SerializedName("voucher_id")
    private int voucherId;

    public YQVoucher() {
    }

    /**
     * 判断是否过期
     *
     * @return
     */
    private boolean isPast() {
        // An unused, in-date voucher is never past. Any voucher that isUnUsed rejects falls to the
        // plain time test, e.g. status 0, endTime 1000 and server time 1001 gives false from
        // isUnUsed and 1001 > 1000, so it is past.
        if (isUnUsed()) {
            return false;
        }

        long currentTime = TimeUtils.getInstance().getServerTimeSeconds();
        return currentTime > getEndTime();
    }

    /**
     * 是否未使用
     *
     * @return
     */
    private boolean isUnUsed() {
        // The end time must be strictly ahead of the server time, unless it is 0. At the exact end
        // second, e.g. both 1000, this returns false and isPast also returns false.
        long currentTime = TimeUtils.getInstance().getServerTimeSeconds();
        return this.getStatus() == STATUS_UNUSED && (currentTime < getEndTime() || getEndTime() == 0);
    }

    /**
     * 是否已使用
     *
     * @return
     */
    private boolean isUsed() {
        return this.getStatus() == STATUS_USED;
    }

    /**
     * 對象ID列表
     *
     * @return
     */
    public ArrayList<Integer> getAllowedObjectIds() {
        // Creates and stores an empty list on the first call when none was parsed or set. Callers
        // therefore never get null, and items they add stay on this voucher.
        if (allowedObjectIds == null) {
            allowedObjectIds = new ArrayList<>();
        }
        return allowedObjectIds;
    }

    /**
     * 减免， 默认float double 都会精度不准，所以用整数
     *
     * @return 分 整数
     */
    public int getDeductValue() {
        return deductValue;
    }

    /**
     * get voucher desc
     *
     * @return
     */
    public String getDesc() {
        return desc;
    }

    /**
     * 结束时间
     *
     * @return 秒 整数
     */
    public long getEndTime() {
        return endTime;
    }

    /**
     * voucher id
     *
     * @return
     */
    public int getId() {
        return id;
    }

    /**
     * get name
     *
     * @return
     */
    public String getName() {
        return name;
    }

    /**
     * get object id
     *
     * @return
     */
    public int getObjectId() {
        return objectId;
    }

    /**
     * object type
     *
     * @return
     */
    public int getObjectType() {
        return objectType;
    }

    /**
     * 减免金额
     *
     * @return 元
     */
    public double getRMBDeductValue() {
        // Divides by 100.0 as a double, e.g. 1999 becomes 19.99. Use getDeductValue where exact
        // arithmetic is needed.
        return getDeductValue() / 100.d;
    }

    /*优惠券领取时间*/
    public long getReceiveTime() {
        return receiveTime;
    }

    /*提醒时间*/
    public long getReminderTime() {
        return reminderTime;
    }

    /**
     * 开始时间
     *
     * @return 秒 整数
     */
    public long getStartTime() {
        return startTime;
    }

    /**
     * 优惠券状态 0-未使用  1-使用  2-过期
     *
     * @return 参考上边
     */
    public int getStatus() {
        return status;
    }

    /**
     * get voucher id
     *
     * @return
     */
    public int getVoucherId() {
        return voucherId;
    }

    /**
     * 获取VoucherStatus
     *
     * @return
     */
    public int getVoucherStatus() {
        // The order matters: used wins over expiry, and the expiry test runs before the unused
        // test. With status 0 and endTime 1000, time 999 gives STATUS_NORMAL, time 1001 gives
        // STATUS_PAST, and time exactly 1000 passes no test and gives STATUS_DEFAULT.
        if (isUsed()) {
            return STATUS_USED;
        }

        if (isPast()) {
            return STATUS_PAST;
        }

        if (isUnUsed()) {
            return STATUS_NORMAL;
        }

        return STATUS_DEFAULT;
    }

    /**
     * 是否有效
     *
     * @return 是 true 否 false
     */
    public boolean isAvailable() {
        // Only the exact value 1 counts as available; 0 or any other value gives false.
        return isAvailable == 1;
    }

    /**
     * 是否永不过期 没有结束时间
     *
     * @return
     */
    public boolean isNoEndTime() {
        return getEndTime() == 0;
    }

    /**
     * 是否还未开始
     *
     * @return
     */
    public boolean isNotStart() {
        boolean result;
        long currentTime = TimeUtils.getInstance().getServerTimeSeconds();
        // True only for an unused, in-date voucher whose positive start time is still ahead of the
        // server time. A startTime of 0 always gives false.
        result = isUnUsed() && (currentTime < getStartTime())
                && getStartTime() > 0;
        return result;
    }

    /**
     * 设置对象ID列表
     *
     * @param allowedObjectIds
     */
    public void setAllowedObjectIds(ArrayList<Integer> allowedObjectIds) {
        // Stores the given list as it is, so null here makes the next getAllowedObjectIds call
        // create a new empty list.
        this.allowedObjectIds = allowedObjectIds;
    }

    /**
     * set deduct value
     *
     * @param deductValue 分 整数
     */
    public void setDeductValue(int deductValue) {
        this.deductValue = deductValue;
    }

    /**
     * set desc
     *
     * @param desc
     */
    public void setDesc(String desc) {
        this.desc = desc;
    }

    /**
     * set end time
     *
     * @param endTime
     */
    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    /**
     * set id
     *
     * @param id
     */
    public void setId(int id) {
        this.id = id;
    }

    /**
     * 设置可用
     *
     * @param isAvailable
     */
    public void setIsAvailable(int isAvailable) {
        this.isAvailable = isAvailable;
    }

    /**
     * set name
     *
     * @param name
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * set object id
     *
     * @param objectId
     */
    public void setObjectId(int objectId) {
        this.objectId = objectId;
    }

    /**
     * set object type
     *
     * @param objectType
     */
    public void setObjectType(int objectType) {
        this.objectType = objectType;
    }

    /**
     * set receive time
     *
     * @param receiveTime
     */
    public void setReceiveTime(long receiveTime) {
        this.receiveTime = receiveTime;
    }

    /**
     * 设置提醒时间
     *
     * @param reminderTime
     */
    public void setReminderTime(long reminderTime) {
        this.reminderTime = reminderTime;
    }

    /**
     * set start time
     *
     * @param startTime
     */
    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    /**
     * set status
     *
     * @param status
     */
    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * set voucher id
     *
     * @param voucherId
     */
    public void setVoucherId(int voucherId) {
        this.voucherId = voucherId;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so the contents flag is 0.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Fields are written in a fixed order that the Parcel constructor reads back one for one.
        // Adding, removing or reordering a field must be done on both sides, or later values are
        // read from the wrong positions.
        dest.writeInt(this.id);
        dest.writeString(this.name);
        dest.writeString(this.desc);
        dest.writeLong(this.startTime);
        dest.writeLong(this.endTime);
        dest.writeInt(this.deductValue);
        dest.writeInt(this.objectType);
        dest.writeInt(this.status);
        dest.writeLong(this.receiveTime);
        dest.writeInt(this.isAvailable);
        dest.writeList(this.allowedObjectIds);
        dest.writeLong(this.reminderTime);
        dest.writeInt(this.objectId);
        dest.writeInt(this.voucherId);
    }

    protected YQVoucher(Parcel in) {
        this.id = in.readInt();
        this.name = in.readString();
        this.desc = in.readString();
        this.startTime = in.readLong();
        this.endTime = in.readLong();
        this.deductValue = in.readInt();
        this.objectType = in.readInt();
        this.status = in.readInt();
        this.receiveTime = in.readLong();
        this.isAvailable = in.readInt();
        // A fresh list is filled from the parcel, so allowedObjectIds is non-null after
        // unparceling.
        this.allowedObjectIds = new ArrayList<Integer>();
        in.readList(this.allowedObjectIds, Integer.class.getClassLoader());
        this.reminderTime = in.readLong();
        this.objectId = in.readInt();
        this.voucherId = in.readInt();
    }

    /**
     * Android uses this to rebuild vouchers from a Parcel; createFromParcel hands the Parcel to
     * the protected constructor.
     */
    public static final Creator<YQVoucher> CREATOR = new Creator<YQVoucher>() {
        @Override
        public YQVoucher createFromParcel(Parcel source) {
            return new YQVoucher(source);
        }

        @Override
        public YQVoucher[] newArray(int size) {
            return new YQVoucher[size];
        }
    };
}
