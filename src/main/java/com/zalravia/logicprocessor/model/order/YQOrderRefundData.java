/*
 * Holds one refund record for an order, filled by Gson from the JSON keys in the @SerializedName
 * annotations and carried between Android components as a Parcelable. The raw server fields stay
 * as ints, and getRefundStatus turns status, twoConfirmed and twoDealerTime into one of four
 * progress stages. The couldSubmit and getFormat helpers read those same fields for the screen.
 * The nested MetaData and UserReceiveAccount types are parcelled inside the record, so the
 * constructor and writeToParcel must keep the same field order.
 */
package com.zalravia.logicprocessor.model.order;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.zalravia.base.utils.TimeUtils;

public class YQOrderRefundData implements Parcelable {
    /**
     * Android finds this static field by name when unparcelling; createFromParcel hands off to the
     * Parcel constructor, so that constructor's read order decides how the record is rebuilt.
     */
    public static final Creator<YQOrderRefundData> CREATOR = new Creator<YQOrderRefundData>() {
        @Override
        public YQOrderRefundData createFromParcel(Parcel in) {
            return new YQOrderRefundData(in);
        }

        @Override
        public YQOrderRefundData[] newArray(int size) {
            return new YQOrderRefundData[size];
        }
    };
    /**
     * id : 订单退款号
     * refund_price : 退款价格
     * order_id : 订单号
     * refund_attachment : 退款附件
     * create_time : 订单创建时间
     * two_confirmed : 是否通过两级运营审核
     * two_dealer_time : 二级运营审核时间
     * status : 1:退款成功 -1：退款失败
     * refund_time : 退款时间
     * approved_time : 审核时间
     */

    @SerializedName("cancel_order")
    private int cancelOrder; // 1：可取消订单
    @SerializedName("refund_delay_day")
    private int refundDelayDay;
    /**
     * Gson fills private fields by reflection as readily as public ones; if the "metadata" key is
     * absent this stays null and getMetaData returns null.
     */
    @SerializedName("metadata")
    private MetaData metaData;


    @SerializedName("id")
    public int id;
    @SerializedName("refund_price")
    public int refundPrice;
    @SerializedName("order_id")
    public int orderId;
    @SerializedName("refund_attachment")
    public int refundAttachment;
    @SerializedName("create_time")
    public int createTime;
    @SerializedName("two_confirmed")
    public int twoConfirmed;
    @SerializedName("two_dealer_time")
    public int twoDealerTime;
    @SerializedName("status")
    public int status;
    @SerializedName("refund_time")
    public int refundTime;
    @SerializedName("approved_time")
    public int approvedTime;
    @SerializedName("courier_number")
    public String courierNumber;
    @SerializedName("user_receive_account")
    public UserReceiveAccount userReceiveAccount;
    public int withdrawn;

    // 退款进度状态
    public static final int REFUND_CUSTOMER_SERVICE_REVIEWING = 1;
    /**
     * These four stage values are what getRefundStatus returns, not the raw status field, which
     * uses 1 and -1.
     */
    public static final int REFUND_TREASURER_REVIEWING = 2;
    public static final int REFUND_SUCCESS = 3;
    public static final int REFUND_FAIL = 4;
    /**
     * No method here returns these two; REFUND_SHOW_CANCEL_ORDER shares the value 1 with
     * REFUND_CUSTOMER_SERVICE_REVIEWING, so a bare 1 does not say which set it belongs to.
     */
    public static final int REFUND_SHOW_CANCEL_ORDER = 1;  // 1：可取消订单
    public static final int REFUND_SHOW_BUY_AGAIN = 7; // 7：重新购买

    /**
     * Parcel stores values without names, so reads must follow writeToParcel exactly (id,
     * refundPrice, withdrawn, status, ...); changing the order or adding a field on one side only
     * shifts every later value.
     */
    protected YQOrderRefundData(Parcel in) {
        id = in.readInt();
        refundPrice = in.readInt();
        withdrawn = in.readInt();
        status = in.readInt();
        orderId = in.readInt();
        refundAttachment = in.readInt();
        createTime = in.readInt();
        twoConfirmed = in.readInt();
        twoDealerTime = in.readInt();
        refundTime = in.readInt();
        approvedTime = in.readInt();
        courierNumber = in.readString();
        // Each nested object is read with its own class's loader; a null written by
        // writeParcelable comes back as null.
        userReceiveAccount = in.readParcelable(UserReceiveAccount.class.getClassLoader());
        cancelOrder = in.readInt();
        refundDelayDay = in.readInt();
        metaData = in.readParcelable(MetaData.class.getClassLoader());
    }

    /**
     * Only exactly 1 counts as confirmed; 0, -1 or any other value reads as not confirmed.
     */
    private boolean isTwoConfirmed() {
        return getTwoConfirmed() == 1;
    }

    /**
     * Returns true when there is no account at all, or when either userName or alipayNumber is
     * blank. The nested getters turn null into "", so a null field also counts as blank; for
     * example, name "x" with number null gives true.
     */
    public boolean couldSubmitAlipayInfo() {
        if (userReceiveAccount == null) {
            return true;
        }

        return TextUtils.isEmpty(userReceiveAccount.getUserName())
                || TextUtils.isEmpty(userReceiveAccount.getAlipayNumber());
    }

    /**
     * Compares the raw status field with REFUND_CUSTOMER_SERVICE_REVIEWING (1), not the stage from
     * getRefundStatus, so it gives false only when status is exactly 1, and true for 0 or -1.
     */
    public boolean couldSubmitExpressNumber(){
        return getStatus() != REFUND_CUSTOMER_SERVICE_REVIEWING;
    }

    public int getApprovedTime() {
        return approvedTime;
    }

    public int getCancelOrder() {
        return cancelOrder;
    }

    public String getCourierNumber() {
        // Null and empty both become "", so callers can show the value without a null check.
        return TextUtils.isEmpty(courierNumber) ? "" : courierNumber;
    }

    public int getCreateTime() {
        return createTime;
    }

    /**
     * Formatting is left to the TimeUtils singleton; the stored int is passed as is.
     */
    public String getFormatCreateTime() {
        return TimeUtils.getInstance().formatDateTimeMinute(getCreateTime());
    }

    /**
     * The failure time is taken from approvedTime, not refundTime, which the success time uses.
     */
    public String getFormatRefundFailTime() {
        return TimeUtils.getInstance().formatDateTimeMinute(getApprovedTime());
    }

    public String getFormatRefundSuccessTime() {
        return TimeUtils.getInstance().formatDateTimeMinute(getRefundTime());
    }

    /**
     * Uses twoDealerTime, the same field whose being above 0 selects REFUND_TREASURER_REVIEWING in
     * getRefundStatus.
     */
    public String getFormatTreasurerReviewingTime() {
        return TimeUtils.getInstance().formatDateTimeMinute(getTwoDealerTime());
    }

    public int getId() {
        return id;
    }

    public MetaData getMetaData() {
        return metaData;
    }

    public int getOrderId() {
        return orderId;
    }

    public int getRefundAttachment() {
        return refundAttachment;
    }

    public int getRefundDelayDay() {
        return refundDelayDay;
    }

    public int getRefundPrice() {
        return refundPrice;
    }

    /**
     * The checks run in order and the first match wins. For example, status 1 gives REFUND_SUCCESS
     * (3) whatever the review fields hold, and status -1 gives REFUND_FAIL (4). With status 0,
     * twoConfirmed 1 and twoDealerTime 1600 the result is REFUND_TREASURER_REVIEWING (2). With
     * twoConfirmed 1 but twoDealerTime 0 it falls through to REFUND_CUSTOMER_SERVICE_REVIEWING
     * (1).
     */
    public int getRefundStatus() {
        if (getStatus() == 1) {
            return REFUND_SUCCESS;
        }

        if (getStatus() == -1) {
            return REFUND_FAIL;
        }

        if (isTwoConfirmed() && getTwoDealerTime() > 0) {
            return REFUND_TREASURER_REVIEWING;
        }

        return REFUND_CUSTOMER_SERVICE_REVIEWING;
    }

    public int getRefundTime() {
        return refundTime;
    }

    public int getStatus() {
        return status;
    }

    public int getTwoConfirmed() {
        return twoConfirmed;
    }

    public int getTwoDealerTime() {
        return twoDealerTime;
    }

    public UserReceiveAccount getUserReceiveAccount() {
        return userReceiveAccount;
    }

    public int getWithdrawn() {
        return withdrawn;
    }

    /**
     * True only for exactly 1.
     */
    public boolean isWithDrawn() {
        return getWithdrawn() == 1;
    }

    public void setApprovedTime(int approvedTime) {
        this.approvedTime = approvedTime;
    }

    public void setCancelOrder(int cancelOrder) {
        this.cancelOrder = cancelOrder;
    }

    public void setCourierNumber(String courierNumber) {
        this.courierNumber = courierNumber;
    }

    public void setCreateTime(int createTime) {
        this.createTime = createTime;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setMetaData(MetaData metaData) {
        this.metaData = metaData;
    }

    public void setOrderId(int orderId) {
        this.orderId = orderId;
    }

    public void setRefundAttachment(int refundAttachment) {
        this.refundAttachment = refundAttachment;
    }

    public void setRefundDelayDay(int refundDelayDay) {
        this.refundDelayDay = refundDelayDay;
    }

    public void setRefundPrice(int refundPrice) {
        this.refundPrice = refundPrice;
    }

    public void setRefundTime(int refundTime) {
        this.refundTime = refundTime;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setTwoConfirmed(int twoConfirmed) {
        this.twoConfirmed = twoConfirmed;
    }

    public void setTwoDealerTime(int twoDealerTime) {
        this.twoDealerTime = twoDealerTime;
    }

    public void setUserReceiveAccount(UserReceiveAccount userReceiveAccount) {
        this.userReceiveAccount = userReceiveAccount;
    }

    public void setWithdrawn(int withdrawn) {
        this.withdrawn = withdrawn;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeInt(refundPrice);
        dest.writeInt(withdrawn);
        dest.writeInt(status);
        dest.writeInt(orderId);
        dest.writeInt(refundAttachment);
        dest.writeInt(createTime);
        dest.writeInt(twoConfirmed);
        dest.writeInt(twoDealerTime);
        dest.writeInt(refundTime);
        dest.writeInt(approvedTime);
        dest.writeString(courierNumber);
        dest.writeParcelable(userReceiveAccount, flags);
        dest.writeInt(cancelOrder);
        dest.writeInt(refundDelayDay);
        dest.writeParcelable(metaData, flags);
    }


    /**
     * Carries two explanation texts from the "metadata" object; either may be null when its key is
     * missing, and the getters return it unchanged.
     */
    public static class MetaData implements Parcelable {
        @SerializedName("progress_explain")
        private String progressExplain;
        @SerializedName("transport_order_explain")
        private String transportOrderExplain;

        public MetaData() {

        }

        /**
         * Reads transportOrderExplain before progressExplain, the reverse of declaration order, to
         * match writeToParcel below.
         */
        protected MetaData(Parcel in) {
            transportOrderExplain = in.readString();
            progressExplain = in.readString();
        }

        public static final Creator<MetaData> CREATOR = new Creator<MetaData>() {
            @Override
            public MetaData createFromParcel(Parcel in) {
                return new MetaData(in);
            }

            @Override
            public MetaData[] newArray(int size) {
                return new MetaData[size];
            }
        };

        public String getProgressExplain() {
            return progressExplain;
        }

        public String getTransportOrderExplain() {
            return transportOrderExplain;
        }

        public void setProgressExplain(String progressExplain) {
            this.progressExplain = progressExplain;
        }

        public void setTransportOrderExplain(String transportOrderExplain) {
            this.transportOrderExplain = transportOrderExplain;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(transportOrderExplain);
            dest.writeString(progressExplain);
        }
    }

    /**
     * Holds the receiving account that couldSubmitAlipayInfo checks; parcelled as two strings,
     * userName then alipayNumber, in both directions.
     */
    public static class UserReceiveAccount implements Parcelable {
        public static final Creator<UserReceiveAccount> CREATOR = new Creator<UserReceiveAccount>() {
            @Override
            public UserReceiveAccount createFromParcel(Parcel in) {
                return new UserReceiveAccount(in);
            }

            @Override
            public UserReceiveAccount[] newArray(int size) {
                return new UserReceiveAccount[size];
            }
        };
        /**
         * user_name : user_name
         * alipay_number : alipay_number
         */

        @SerializedName("user_name")
        private String userName;
        @SerializedName("alipay_number")
        private String alipayNumber;

        public UserReceiveAccount() {

        }

        protected UserReceiveAccount(Parcel in) {
            userName = in.readString();
            alipayNumber = in.readString();
        }

        /**
         * Both getters return "" for null or empty, so callers never get null from them.
         */
        public String getAlipayNumber() {
            return TextUtils.isEmpty(alipayNumber) ? "" : alipayNumber;
        }

        public String getUserName() {
            return TextUtils.isEmpty(userName) ? "" : userName;
        }

        public void setAlipayNumber(String alipayNumber) {
            this.alipayNumber = alipayNumber;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(userName);
            dest.writeString(alipayNumber);
        }
    }
}
