/*
 * Holds one order as Gson parses it from JSON, with keys mapped through @SerializedName, and
 * passes it between Android components as a Parcelable. getOrderType picks whether refund rules
 * come from protocolData or courseData. The refund-window checks compare those rules' start and
 * end seconds with the server clock from ServerTimeProvider. getOrderStatus and
 * getOrderRefundStatus fold refundStatus, status, refundApplyData and orderRefundData into single
 * codes, which several isShow methods reuse. Some getters store empty nested objects in place of
 * null, and a later parcel write then carries those objects.
 */
package com.zalravia.logicprocessor.model.order;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.zalravia.base.model.UserSession;
import com.zalravia.base.utils.ServerTimeProvider;
import com.zalravia.logicprocessor.model.common.YQDiscountInfo;
import com.zalravia.logicprocessor.model.common.YQExpress;
import com.zalravia.logicprocessor.model.common.YQReward;
import com.zalravia.logicprocessor.model.common.YQTargetInfoInProgress;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Instances come either from Gson through the no-argument constructor or from a Parcel through
 * CREATOR. Besides the lazy getters, only the refund-related setters near the end change state
 * after construction.
 */
public class YQOrder implements Parcelable {

    public static final String ORDER_GET_DEDUCTIONS_VOUCHER_TYPE = "voucher";
    public static final String ORDER_GET_DEDUCTIONS_PROMOTION_TYPE = "promotion";
    public static final String ORDER_GET_DEDUCTIONS_CRYSTALS_TYPE = "crystals";

    /**
     * Values of objectType that getOrderType, getObjectTypeString and isProtocolOrder branch on.
     * An objectType 1 order with a non-empty protocolId is handled like OBJECT_TYPE_PROTOCOL by
     * getOrderType and isProtocolOrder.
     */
    public static final int OBJECT_TYPE_COURSE = 1;
    public static final int OBJECT_TYPE_LESSON = 2;

    /**
     * 3 VIP特权
     */
    public static final int OBJECT_TYPE_VIP = 3;

    /**
     * 4 实物
     */
    public static final int OBJECT_TYPE_COMMODITY = 4;

    /**
     * getOrderType also returns this for every objectType other than a plain course, for example 2
     * or 7. That makes it the catch-all branch for the refund-rule lookups, which then read
     * protocolData.
     */
    public static final int OBJECT_TYPE_PROTOCOL = 6;

    /**
     * 7 题库
     */
    public static final int OBJECT_TYPE_QUESTION_BANK = 7;

    /**
     * 9 会员卡
     */
    public static final int OBJECT_TYPE_VIP_CARD = 9;

    private static final int ORDER_EXPIRATION_SECOND = 7200;

    /**
     * Value of hasAttachment that marks an order with a physical item. hasAttachment() and
     * getOrderTagList compare against the literal 1, not this constant, so a change here must also
     * be made in both of them.
     */
    public static final int ORDER_HAS_ATTACHMENT = 1;

    /**
     * Parcelled second, after orderId. getId returns this field, not orderId.
     */
    private int id;
    /**
     * isShowProtocolUpButton can return true only when this flag is exactly 1. Any other value,
     * including the default 0, hides that option.
     */
    @SerializedName("has_protocol_flag")
    private int hasProtocolFlag;
    /**
     * A non-empty protocol id turns an objectType 1 order into a protocol order for both
     * getOrderType and isProtocolOrder. TextUtils.isEmpty treats null and "" the same here.
     */
    @SerializedName("protocol_id")
    private String protocolId;

    /**
     * 1 = 未到退款开始时间
     */
    public static final int NO_DATE_TO_FILL_IN_THE_FORM = 1;

    /**
     * 0 = 未关联表单
     */
    public static final int NO_ASSOCIATED_FORM = 0;

    /**
     * 3 = 退款期内申请被拒绝
     */
    public static final int WITHIN_THE_TIME_ALLOWED_FOR_GRADE_SUBMISSION = 3;

    /**
     * 2 = 填表日期已到（未提交）
     */
    public static final int NEED_TO_FORM_STARTED_BUT_NOT_FILLED_OUT = 2;

    /**
     * 4 = 申请被拒绝且不在退款期内
     */
    public static final int SUBMITTING_HAS_PASSED = 4;

    /**
     * 5 = 退款成功
     */
    public static final int CURRENT_REFUND_SUCCESS = 5;

    /**
     * 6 = 退款失败
     */
    public static final int CURRENT_REFUND_FAILED = 6;

    /**
     * 7 = 等待审核
     */
    public static final int WAIT_PATIENTLY_FOR_THE_REVIEW = 7;

    /**
     * 退款 状态码 2 状态处于退款中 表示服务器状态的退款中
     */
    public static final int STATUS_REFUNDING_AS_SERVER = 2;

    private static final int REFUND_APPLICATION_IS_INVALID = -1;
    /**
     * Raw codes compared with refundStatus and with orderRefundData.getStatus(). -1 is a failed
     * audit, 0 is no refund, and 1 is a completed refund. For refundStatus, 2
     * (STATUS_REFUNDING_AS_SERVER) means the refund is in progress.
     */
    private static final int FAILED_AUDIT = -1;
    private static final int REFUND_STATUS_NO = 0;
    private static final int REFUND_SUCCESS = 1;
    /**
     * 抵扣内容
     */
    private List<Deductions> deductions;
    /**
     * When this equals 1 and orderRefundData is non-null, isShowRefundExpressNumber returns true.
     * It can also be changed after parsing through setRefundAttachment.
     */
    @SerializedName("refund_attachment")
    private int refundAttachment;
    private int orderId;
    /**
     * 支付渠道
     */
    private String channel;
    /**
     * 原价
     */
    @SerializedName("original_price")
    private int originalPrice;
    /**
     * 价格
     */
    private int price;
    /**
     * 订单状态 0:未支付 1:已支付 2:申请退款 有维权退款 3:已退款 4:导入订单
     */
    private int status;
    /**
     * 创建时间
     */
    @SerializedName("create_time")
    private long createTime;
    /**
     * 来源渠道
     */
    @SerializedName("client_type")
    private String clientType;
    /**
     * 订单描述
     */
    private String subject;
    /**
     * Read through getExtraInfo, which stores an empty ExtraInfo when this is null. After that
     * first call the field is non-null and is parcelled as an object.
     */
    @SerializedName("extra_info")
    private ExtraInfo extraInfo;
    /**
     * 支付时间
     */
    @SerializedName("pay_time")
    private long payTime;
    /**
     * Only the value 1 counts as having logistics data in isHasLogisticsMessage. Every other
     * value, including the default 0, reads as none.
     */
    @SerializedName("delivered_status")
    private int deliveredStatus;
    /**
     * 是否已发货（实物） 1：是
     */
    private int delivered;
    @SerializedName("object_id")
    private int objectId;
    /**
     * 订单类型 1:直播课 2:课件 3:VIP特权 4:实物 6:协议 7:题库 9:会员卡
     */
    @SerializedName("object_type")
    private int objectType;
    /**
     * 1 含实物
     */
    @SerializedName("has_attachment")
    private int hasAttachment;
    /**
     * Server refund code that getOrderStatus checks before anything else. Any non-zero value
     * overrides the payment status: -1, 1 and 2 map to specific codes, and every other non-zero
     * value maps to REFUND_STATUS_ING.
     */
    @SerializedName("refund_status")
    private int refundStatus;
    /**
     * 支付相关
     */
    private Charge charge;
    /**
     * 规则
     */
    private Rules rules;
    @SerializedName("charge_time")
    private long chargeTime;
    /**
     * Counted in the same seconds as ServerTimeProvider.getServerTimeSeconds(), because the
     * countdown getters subtract that value from this one.
     */
    @SerializedName("expire_time")
    private long expireTime;
    /**
     * A non-empty list adds the gift tag in getOrderTagList. A null list and an empty list both
     * add nothing.
     */
    private List<YQReward> rewards;
    @SerializedName("promotion_code")
    private String promotionCode;
    @SerializedName("discount_info")
    private YQDiscountInfo discountInfo;
    /**
     * 快递信息
     */
    private Express express;
    /**
     * 订单活动, 只是拼单信息
     */
    @SerializedName("activity_progress")
    private YQActivityProgress activityProgress;
    /**
     * 拼单0:普通单 1:拼单
     */
    private int type;
    /**
     * 协议实体
     */
    @SerializedName("protocol_data")
    private ProtocolData protocolData;
    /**
     * 退款申请实体
     */
    @SerializedName("refund_apply_data")
    private RefundApplyData refundApplyData;
    /**
     * 订单退款实体
     */
    @SerializedName("order_refund_data")
    private YQOrderRefundData orderRefundData;

    /**
     * Refund rules for plain course orders. The form, window and id getters read this only when
     * getOrderType returns OBJECT_TYPE_COURSE, and read protocolData otherwise.
     */
    @SerializedName("course_data")
    private YQCourseDataBean courseData;

    @SerializedName("vip_id")
    private int vipId;

    /**
     * Result codes of getOrderStatus for refund states, used together with the ORDER_IS_ codes
     * below. Callers compare against these derived codes, not against the raw status or
     * refundStatus values.
     */
    public static final int REFUND_STATUS_FAIL = 1004;
    public static final int REFUND_STATUS_SUCCESS = 1005;
    public static final int REFUND_STATUS_ING = 1006;
    public static final int REFUND_STATUS_PROTOCOL = 1007;
    public static final int REFUND_STATUS_PING_ING = 1008;

    /**
     * Returned by getOrderStatus while the refund window is open and a refund application exists.
     * A pending application (status 0) gives 1009, and a rejected one (status -1) gives 1010.
     */
    public static final int ORDER_IS_HAS_SUBMIT_RESULT_WAIT_REVIEW = 1009;
    public static final int ORDER_IS_HAS_REFUND_SUBMIT_RESULT_REQUEST = 1010;
    //拼团订单
    public static final int ORDER_IS_COLLAGE_ORDER = 1000;
    /**
     * Payment-state results of getOrderStatus when no refund or application applies: 1001 for
     * status 0, 1002 for status 1, and 1003 for any other status except 4.
     */
    public static final int ORDER_IS_WAIT_PAID = 1001;
    public static final int ORDER_IS_PAY_AFTER = 1002;
    public static final int ORDER_IS_HAS_REPAID = 1003;

    /**
     * Has the same value 1 as OBJECT_TYPE_COURSE.
     */
    public static final int OBJECT_TYPE_ORDINARY = 1;
    /**
     * Labels returned by getObjectTypeString. Protocol orders reuse the course label instead of
     * having one of their own.
     */
    public static final String OBJECT_TYPE_COURSE_STRING = "直播课";
    public static final String OBJECT_TYPE_LESSON_STRING = "课件";
    public static final String OBJECT_TYPE_VIP_STRING = "VIP特权";
    public static final String OBJECT_TYPE_COMMODITY_STRING = "实物";
    public static final String OBJECT_TYPE_QUESTION_BANK_STRING = "题库";
    public static final String OBJECT_TYPE_VIP_CARD_STRING = "会员卡";

    /**
     * No-argument constructor used when the object is built without a Parcel, as Gson does for
     * classes that declare one.
     */
    public YQOrder() {
    }

    public YQActivityProgress getActivityProgress() {
        return this.activityProgress;
    }

    public String getChannel() {
        return this.channel;
    }

    public Charge getCharge() {
        return charge;
    }

    public long getChargeTime() {
        return chargeTime;
    }

    public String getClientType() {
        return this.clientType;
    }

    public YQCourseDataBean getCourseData() {
        return courseData;
    }

    public long getCreateTime() {
        return createTime;
    }

    public List<Deductions> getDeductions() {
        return deductions;
    }

    public int getDelivered() {
        return delivered;
    }

    public YQDiscountInfo getDiscountInfo() {
        return discountInfo;
    }


    /**
     * 过期时间为空时以0替代
     *
     * @return 过期时间
     */
    public long getExpireTime() {
        if (TextUtils.isEmpty(String.valueOf(expireTime))) {
            expireTime = 0;
        }
        return expireTime;
    }

    /**
     * Creates and stores an empty Express on first use, so this never returns null. writeToParcel
     * then writes that stored object instead of a null marker.
     */
    public Express getExpress() {
        if (express == null) {
            express = new Express();
        }
        return express;
    }

    public ExtraInfo getExtraInfo() {
        // The empty ExtraInfo stays in the field, so later calls return the same instance and the
        // parcel includes it.
        if (extraInfo == null) {
            extraInfo = new ExtraInfo();
        }
        return extraInfo;
    }

    /**
     * Reads the form id from the same source isAssociatedForm uses: protocolData for protocol-type
     * orders, courseData otherwise. Returns 0 when that source is null, without falling back to
     * the other source.
     */
    public int getFormCollectId() {

        if (getOrderType() == OBJECT_TYPE_PROTOCOL) {
            if (protocolData == null) {
                return 0;
            }
            return protocolData.getFormCollectId();
        }
        if (courseData == null) {
            return 0;
        }
        return courseData.getFormCollectId();
    }

    public int getHasAttachment() {
        return hasAttachment;
    }

    /**
     * Whole hours left until expireTime. For example, 7384 seconds left gives 7384 / 3600 = 2. At
     * expiry or after it the result is 0.
     */
    public long getHourLeft() {
        long hourLeft;
        ServerTimeProvider serverTimeProvider = ServerTimeProvider.getInstance();
        long time = expireTime - serverTimeProvider.getServerTimeSeconds();
        if (time > 0) {
            hourLeft = time / 3600;
        } else {
            hourLeft = 0;
        }
        return hourLeft;
    }

    public int getId() {
        return id;
    }

    /**
     * Minutes within the current hour, not total minutes. With 7384 seconds left, 7384 % 3600 =
     * 184, and 184 / 60 = 3, which matches the 2 hours from getHourLeft. Clamped to 0 once
     * expired.
     */
    public long getMinuteLeft() {
        long minuteLeft;
        ServerTimeProvider serverTimeProvider = ServerTimeProvider.getInstance();
        long time = expireTime - serverTimeProvider.getServerTimeSeconds();
        if (time > 0) {
            minuteLeft = time % 3600 / 60;
        } else {
            minuteLeft = 0;
        }
        return minuteLeft;
    }

    public int getObjectId() {
        return objectId;
    }

    public int getObjectType() {
        return objectType;
    }

    /**
     * Maps objectType to a display label, and protocol orders get the course label. Any type
     * without a case, such as 0, returns null, so callers must handle a null label.
     */
    public String getObjectTypeString() {
        String result = null;
        switch (objectType) {
            case OBJECT_TYPE_COURSE:
            case OBJECT_TYPE_PROTOCOL:
                result = OBJECT_TYPE_COURSE_STRING;
                break;
            case OBJECT_TYPE_LESSON:
                result = OBJECT_TYPE_LESSON_STRING;
                break;
            case OBJECT_TYPE_VIP:
                result = OBJECT_TYPE_VIP_STRING;
                break;
            case OBJECT_TYPE_COMMODITY:
                result = OBJECT_TYPE_COMMODITY_STRING;
                break;
            case OBJECT_TYPE_QUESTION_BANK:
                result = OBJECT_TYPE_QUESTION_BANK_STRING;
                break;
            case OBJECT_TYPE_VIP_CARD:
                result = OBJECT_TYPE_VIP_CARD_STRING;
                break;
        }
        return result;
    }

    public YQOrderRefundData getOrderRefundData() {
        return orderRefundData;
    }

    /**
     * 有关联表单时:
     * 0 = 无对应状态
     * 1 = 未到退款开始时间
     * 2 = 退款期内未提交
     * 3 = 退款期内申请被拒绝
     * 4 = 申请被拒绝且不在退款期内
     * 5 = 退款成功
     * 6 = 退款失败
     * 7 = 等待审核
     * 未关联表单时只返回 0、5、6
     *
     * @return 订单状态
     */
    public int getOrderRefundStatus() {
        // Starts at 0, so a form-linked order with neither a refund record nor an application can
        // still return 0. For example, the window has already ended and nothing was submitted.
        int result = NO_ASSOCIATED_FORM;
        // With a form, the checks run in this order: window not yet open, then window open with no
        // application, then the refund record, then the application. Because isNoRefundTime comes
        // first, an unopened window returns 1 even when refund data already exists.
        if (isAssociatedForm()) {
            //未到退款开始时间
            if (isNoRefundTime()) {
                result = NO_DATE_TO_FILL_IN_THE_FORM;
            } else if (isRefundTimeExpired() && (refundApplyData == null)) {
                // 退款期内尚未提交
                result = NEED_TO_FORM_STARTED_BUT_NOT_FILLED_OUT;
            } else {
                // A refund record takes precedence over the application. Status -1 gives 6, status
                // 1 gives 5, and any other status, including 0, gives 7 (awaiting review).
                if (orderRefundData != null) {
                    if (orderRefundData.getStatus() == FAILED_AUDIT) {
                        result = CURRENT_REFUND_FAILED;
                    } else if (orderRefundData.getStatus() == REFUND_SUCCESS) {
                        result = CURRENT_REFUND_SUCCESS;
                    } else {
                        result = WAIT_PATIENTLY_FOR_THE_REVIEW;
                    }
                } else {
                    if (refundApplyData != null) {
                        // 申请被拒绝时 根据是否在退款期内区分
                        if (refundApplyData.getStatus() == -1) {
                            // A rejected application (-1) gives 3 while the window is still open
                            // and 4 once it is closed. isRefundTimeExpired is true inside the
                            // window.
                            if (isRefundTimeExpired()) {
                                result = WITHIN_THE_TIME_ALLOWED_FOR_GRADE_SUBMISSION;
                            } else {
                                result = SUBMITTING_HAS_PASSED;
                            }
                        } else {
                            // Any application status other than -1, such as a pending 0, counts as
                            // awaiting review.
                            result = WAIT_PATIENTLY_FOR_THE_REVIEW;
                        }
                    }
                }
            }
        } else {
            // Without a form, only the refund record matters, so the result is 5, 6 or the initial
            // 0. A record with any other status, for example 0, also leaves 0.
            if (orderRefundData != null) {
                if (orderRefundData.getStatus() == FAILED_AUDIT) {
                    result = CURRENT_REFUND_FAILED;
                } else if (orderRefundData.getStatus() == REFUND_SUCCESS) {
                    result = CURRENT_REFUND_SUCCESS;
                }
            }
        }
        return result;
    }

    /**
     * Folds the order into one display code, checked in priority order: refundStatus, then
     * refund-application state, then group buying, then payment status. For example, refundStatus
     * 0, no application, a null activityProgress and status 1 give ORDER_IS_PAY_AFTER (1002). The
     * same order with refundStatus 2 gives REFUND_STATUS_PING_ING (1008).
     */
    public int getOrderStatus() {
        if (refundStatus != REFUND_STATUS_NO) {
            if (refundStatus == FAILED_AUDIT) {
                // 退款失败
                return REFUND_STATUS_FAIL;
            } else if (refundStatus == REFUND_SUCCESS) {
                // Even after a successful refund, status 4 is reported as REFUND_STATUS_PROTOCOL.
                // The final else below applies the same status 4 test.
                if (status == YQOrder.SUBMITTING_HAS_PASSED) {
                    return REFUND_STATUS_PROTOCOL;
                }
                // 退款成功
                return REFUND_STATUS_SUCCESS;
            } else if (refundStatus == STATUS_REFUNDING_AS_SERVER) {
                // 退款中
                return REFUND_STATUS_PING_ING;
            } else {
                // 退款中
                return REFUND_STATUS_ING;
            }
        }
        // These application checks are reached only when refundStatus is 0, and both need the
        // refund window to be open.
        if (hasUserSubmitResult()) {
            return ORDER_IS_HAS_SUBMIT_RESULT_WAIT_REVIEW;
        }
        if (hasRefundUserSubmitResultRequest()) {
            return ORDER_IS_HAS_REFUND_SUBMIT_RESULT_REQUEST;
        }
        // A non-null activityProgress wins over status. Paid and unpaid group orders alike return
        // ORDER_IS_COLLAGE_ORDER, while isCollageOrder tests the type field instead.
        if (activityProgress != null) {
            return ORDER_IS_COLLAGE_ORDER;
        } else if (status == 1) {
            return ORDER_IS_PAY_AFTER;
        } else if (status == 0) {
            return ORDER_IS_WAIT_PAID;
        } else {
            // Any status other than 0 and 1, for example 2 or 3, gives 1003, unless the status
            // equals 4.
            if (status == SUBMITTING_HAS_PASSED) {
                return REFUND_STATUS_PROTOCOL;
            } else {
                return ORDER_IS_HAS_REPAID;
            }
        }
    }

    /**
     * Builds a new list on each call, so callers may change it freely. When both tags apply, the
     * gift tag comes before the physical-item tag.
     */
    public List<String> getOrderTagList() {
        List<String> tagList = new ArrayList<>();
        if (rewards != null && rewards.size() != 0) {
            tagList.add("含赠品");
        }
        if (getHasAttachment() == 1) {
            tagList.add("含实物");
        }
        return tagList;

    }

    /**
     * Splits objectType into two refund-rule families. Only objectType 1 with an empty protocolId
     * counts as a course. Type 6 and every other type, such as 2, 4 or 9, return
     * OBJECT_TYPE_PROTOCOL and so read protocolData.
     */
    public int getOrderType() {
        if (getObjectType() == OBJECT_TYPE_COURSE &&
                TextUtils.isEmpty(getProtocolId())) {
            return OBJECT_TYPE_COURSE;
        }
        return OBJECT_TYPE_PROTOCOL;
    }

    public int getOriginalPrice() {
        return this.originalPrice;
    }

    public long getPayTime() {
        return payTime;
    }

    public int getPrice() {
        return this.price;
    }

    public String getPromotionCode() {
        return promotionCode;
    }

    public ProtocolData getProtocolData() {
        return protocolData;
    }

    public String getProtocolId() {
        return protocolId;
    }

    public RefundApplyData getRefundApplyData() {
        return refundApplyData;
    }

    /**
     * Returns 0 when there is no refund application, so 0 stands for no application id.
     */
    public int getRefundApplyId() {
        if (refundApplyData == null) {
            return 0;
        }
        return refundApplyData.getId();
    }

    public int getRefundAttachment() {
        return refundAttachment;
    }

    /**
     * Uses the same protocolData-or-courseData choice as getFormCollectId. Returns 0 when the
     * chosen source is null, and the other source is never read.
     */
    public long getRefundEndTime() {

        if (getOrderType() == OBJECT_TYPE_PROTOCOL) {
            if (protocolData == null) {
                return 0;
            }
            return protocolData.getRefundEndTime();
        }
        if (courseData == null) {
            return 0;
        }
        return courseData.getRefundEndTime();

    }

    /**
     * Returns the id of the protocol or course record that getOrderType selects, with 0 when that
     * record is null.
     */
    public int getRefundId() {
        if (getOrderType() == OBJECT_TYPE_PROTOCOL) {
            if (protocolData == null) {
                return 0;
            }
            return protocolData.getId();
        }
        if (courseData == null) {
            return 0;
        }
        return courseData.getId();
    }

    public int getRefundStatus() {
        return refundStatus;
    }

    /**
     * Uses the application's message only when it is non-empty. Otherwise it returns an empty
     * string, never null.
     */
    public String getRefuseReason() {
        if (refundApplyData != null && !TextUtils.isEmpty(refundApplyData.getMessage())) {
            return refundApplyData.getMessage();
        }
        return "";
    }

    public List<YQReward> getRewards() {
        return rewards;
    }

    public Rules getRules() {
        return rules;
    }

    /**
     * For 60 seconds or more, the result is time % 3600 % 60, which equals time % 60. For example,
     * 7384 seconds gives 4, completing 2 h 3 min 4 s. Below 60 it returns the raw difference, so
     * at or after expiry the value is zero or negative, not clamped like the hour and minute
     * getters.
     */
    public long getSecondLeft() {
        long secondLeft;
        ServerTimeProvider serverTimeProvider = ServerTimeProvider.getInstance();
        long time = expireTime - serverTimeProvider.getServerTimeSeconds();
        if (time < 60) {
            // 少于60秒时直接返回剩余秒数
            secondLeft = time;
            return secondLeft;
        } else {
            if (time > 0) {
                secondLeft = time % 3600 % 60;
            } else {
                secondLeft = 0;
            }
            return secondLeft;
        }
    }

    /**
     * price holds hundredths of the shown amount, and the "#.##" pattern drops trailing zeros. So
     * 1999 shows as 19.99, 1250 as 12.5 and 1500 as 15. The decimal separator follows the default
     * locale.
     */
    public String getShowPrice() {
        DecimalFormat df = new DecimalFormat("#.##");
        return df.format(price / 100.0);
    }

    public int getStatus() {
        return this.status;
    }

    public String getSubject() {
        return this.subject;
    }

    /**
     * No null can occur along this chain, because getExtraInfo and getTargetInfo both store empty
     * objects when their fields are null.
     */
    public String getTargetInfoString() {
        return getExtraInfo().getTargetInfo().getSegmentAndCourseString();
    }

    public int getType() {
        return type;
    }

    public int getVipId() {
        return vipId;
    }
    /**
     * Same formatting as getShowPrice, applied to originalPrice. For example, 2990 shows as 29.9.
     */
    public String getoriginShowPrice() {
        DecimalFormat df = new DecimalFormat("#.##");
        return df.format(originalPrice / 100.0);
    }

    /**
     * Boolean form of the attachment flag, where only exactly 1 counts.
     */
    public boolean hasAttachment() {
        return hasAttachment == 1;
    }

    /**
     * True for a rejected application (-1) while the refund window is open. getOrderStatus maps
     * this to 1010, and isShowReapplyButton runs the same test.
     */
    public boolean hasRefundUserSubmitResultRequest() {
        if (refundApplyData == null) {
            return false;
        }
        if (!isRefundTimeExpired()) {
            return false;
        }
        return refundApplyData.getStatus() == -1;
    }

    /**
     * True for a pending application (0) while the refund window is open. getOrderStatus checks
     * this before the rejected case and maps it to 1009.
     */
    public boolean hasUserSubmitResult() {
        if (refundApplyData == null) {
            return false;
        }
        if (!isRefundTimeExpired()) {
            return false;
        }
        return refundApplyData.getStatus() == 0;
    }

    /**
     * 协议或课程数据带有表单 ID 时视为关联表单
     */
    public boolean isAssociatedForm() {
        // Uses the same source choice as getFormCollectId. A null source and a form id of 0 both
        // mean no form, so the result equals getFormCollectId() != 0.
        if (getOrderType() == OBJECT_TYPE_PROTOCOL) {
            if (protocolData == null) {
                return false;
            } else if (protocolData.getFormCollectId() == 0) {
                return false;
            }

        } else {
            if (courseData == null) {
                return false;
            } else if (courseData.getFormCollectId() == 0) {
                return false;
            }
        }
        return true;
    }

    /**
     * clientType must be non-null here, because equals is called on it. The comparison is exact,
     * with no trimming.
     */
    public boolean isChannelAdd() {
        return clientType.equals("渠道加课");
    }

    /**
     * Looks only at type 1. getOrderStatus and isShowCollageDetailsButton use activityProgress
     * instead.
     */
    public boolean isCollageOrder() {
        return this.type == 1;
    }

    public boolean isHasLogisticsMessage() {
        return deliveredStatus == 1;
    }

    public boolean isHasOrderRefundData() {
        return orderRefundData != null;
    }

    /**
     * True only before the refund window opens, that is, when the start time is strictly after
     * now. A null source returns false, so an order without rules never counts as not yet started.
     */
    public boolean isNoRefundTime() {
        ServerTimeProvider serverTimeProvider = ServerTimeProvider.getInstance();
        long now = serverTimeProvider.getServerTimeSeconds();

        if (getOrderType() == OBJECT_TYPE_PROTOCOL) {
            if (protocolData == null) {
                return false;
            }
            return protocolData.getRefundStartTime() > now;
        }
        if (courseData == null) {
            return false;
        }
        return courseData.getRefundStartTime() > now;
    }

    public boolean isProtocolOrder() {
        return (objectType == OBJECT_TYPE_COURSE || objectType == OBJECT_TYPE_PROTOCOL)
                && !TextUtils.isEmpty(protocolId);
    }

    /**
     * True while now lies inside the refund window, with both ends included. With start 100 and
     * end 200, now = 100 and now = 200 give true and now = 201 gives false. A null source returns
     * false.
     */
    public boolean isRefundTimeExpired() {
        ServerTimeProvider serverTimeProvider = ServerTimeProvider.getInstance();
        long now = serverTimeProvider.getServerTimeSeconds();

        if (getOrderType() == OBJECT_TYPE_PROTOCOL) {
            if (protocolData == null) {
                return false;
            }
            return (protocolData.getRefundStartTime() <= now) && (now <= protocolData.getRefundEndTime());
        }

        if (courseData == null) {
            return false;
        }

        return (courseData.getRefundStartTime() <= now) && (now <= courseData.getRefundEndTime());
    }

    /**
     * Status 3 is the refunded state in the status field's documentation. It hides the agreement
     * and protocol-upgrade options.
     */
    public boolean isReturnedOrder() {
        return status == 3;
    }
    /**
     * Needs a non-protocol order whose getOrderStatus is REFUND_STATUS_SUCCESS and whose refund
     * record has a delay of exactly 7 days. Status 4 turns a success into REFUND_STATUS_PROTOCOL
     * and so never passes.
     */
    public boolean isShowBuyAgainButton() {

        if (!isProtocolOrder()) {
            if (getOrderStatus() == REFUND_STATUS_SUCCESS) {
                if (orderRefundData != null && orderRefundData.getRefundDelayDay() == 7) {
                    return true;
                }
            }
        }
        return false;
    }

    public boolean isShowCancelRefundButton() {
        // 判断是否显示 撤销退款 只限普通订单
        // 待审核
        // 在退款中
        if (!isProtocolOrder() && getObjectType() == OBJECT_TYPE_COURSE) {
            // Both accepted codes come only from a non-zero refundStatus other than -1 and 1. The
            // test therefore reduces to that refundStatus range, plus the refund record's cancel
            // flag being exactly 1.
            if (getOrderStatus() == REFUND_STATUS_PING_ING
                    || getOrderStatus() == REFUND_STATUS_ING) {
                if (orderRefundData != null && orderRefundData.getCancelOrder() == 1) {
                    return true;
                }
            }
        }
        return false;

    }

    /**
     * Shown for any group order whose user activity status is neither 2 nor 3. A null
     * activityProgress hides it.
     */
    public boolean isShowCollageDetailsButton() {
        return activityProgress != null &&
                (activityProgress.getUserActivityStatus() != 2 &&
                        activityProgress.getUserActivityStatus() != 3);
    }

    /**
     * Only protocol orders that are not refunded (status 3) show the agreement button.
     */
    public boolean isShowMyAgreementButton() {
        return isProtocolOrder() && !isReturnedOrder();
    }

    /**
     * 是否显示协议升级选项
     *
     * @return result
     */
    public boolean isShowProtocolUpButton() {
        // Needs the flag at exactly 1, plus either no group activity or a user activity status of
        // 1. A refunded order returns false even when both of those hold.
        if (this.hasProtocolFlag == 1) {
            if (activityProgress == null || activityProgress.getUserActivityStatus() == 1) {
                return !isReturnedOrder();
            }
        }
        return false;
    }

    /**
     * Same test as hasRefundUserSubmitResultRequest: a rejected application inside the open refund
     * window.
     */
    public boolean isShowReapplyButton() {
        if (refundApplyData == null) {
            return false;
        }
        if (!isRefundTimeExpired()) {
            return false;
        }
        return refundApplyData.getStatus() == -1;
    }

    /**
     * Unlike the reapply button, this ignores the refund window, so the rejection reason stays
     * visible after the window closes.
     */
    public boolean isShowReapplyFailureCause() {
        if (refundApplyData == null) {
            return false;
        }
        return refundApplyData.getStatus() == -1;
    }

    public boolean isShowRefundExpressNumber() {
        if (orderRefundData != null && refundAttachment == 1) {
            return true;
        }
        return false;
    }

    /**
     * True only when no application exists yet, a form is linked, no refund is in progress (2) or
     * finished (1), the order is not unpaid (status 0), and the refund window is open. Each failed
     * check returns false at once.
     */
    public boolean isShowSubmitResultButton() {
        if (refundApplyData != null) {
            return false;
        }
        // Repeats the isAssociatedForm test inline. Any change to how a linked form is detected
        // must be made in both places.
        if (getOrderType() == OBJECT_TYPE_PROTOCOL) {
            if (protocolData == null) {
                return false;
            } else if (protocolData.getFormCollectId() == 0) {
                return false;
            }
        } else {
            if (courseData == null) {
                return false;
            } else if (courseData.getFormCollectId() == 0) {
                return false;
            }
        }

        // A refundStatus of -1 (failed audit) does not block submission here. Only 2 and 1 do.
        if (refundStatus == STATUS_REFUNDING_AS_SERVER
                || refundStatus == REFUND_SUCCESS) {
            return false;
        }
        if (status == 0) {
            return false;
        }
        return isRefundTimeExpired();
    }

    /**
     * These setters replace refund-related data after parsing. getOrderType, the window checks and
     * the status codes read the fields directly, so their results change as soon as a setter runs.
     */
    public void setCourseData(YQCourseDataBean courseData) {
        this.courseData = courseData;
    }

    public void setOrderRefundData(YQOrderRefundData orderRefundData) {
        this.orderRefundData = orderRefundData;
    }

    public void setProtocolData(ProtocolData protocolData) {
        this.protocolData = protocolData;
    }

    public void setRefundApplyData(RefundApplyData refundApplyData) {
        this.refundApplyData = refundApplyData;
    }

    public void setRefundAttachment(int refundAttachment) {
        this.refundAttachment = refundAttachment;
    }

    /**
     * 快递信息JavaBean
     */
    public static class Express implements Parcelable {
        /**
         * Rebuilds an Express through the Parcel constructor. newArray only allocates an array of
         * null entries.
         */
        public static final Creator<Express> CREATOR = new Creator<Express>() {
            @Override
            public Express createFromParcel(Parcel source) {
                return new Express(source);
            }

            @Override
            public Express[] newArray(int size) {
                return new Express[size];
            }
        };
        /**
         * 快递公司
         */
        private String company;
        /**
         * （例：到站｜签收）
         */
        private String contents;
        @SerializedName("send_time")
        private String sendTime;
        /**
         * 快递单号
         */
        private String number;

        public Express() {
        }

        public String getCompany() {
            return company;
        }

        public String getContents() {
            return contents;
        }

        public String getNumber() {
            return number;
        }

        public String getSendTime() {
            return sendTime;
        }

        public void setCompany(String company) {
            this.company = company;
        }

        public void setContents(String contents) {
            this.contents = contents;
        }

        public void setNumber(String number) {
            this.number = number;
        }

        public void setSendTime(String sendTime) {
            this.sendTime = sendTime;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Writes company, contents, number and sendTime in that order, which differs from the
         * declaration order. The Parcel constructor must read in this exact order or the strings
         * end up in the wrong fields.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.company);
            dest.writeString(this.contents);
            dest.writeString(this.number);
            dest.writeString(this.sendTime);
        }

        protected Express(Parcel in) {
            this.company = in.readString();
            this.contents = in.readString();
            this.number = in.readString();
            this.sendTime = in.readString();
        }
    }
    /**
     * Refund application. The outer class tests status 0 as pending and -1 as rejected, and
     * getRefuseReason shows message.
     */
    public static class RefundApplyData implements Parcelable{

        public static final Creator<RefundApplyData> CREATOR = new Creator<RefundApplyData>() {
            @Override
            public RefundApplyData createFromParcel(Parcel source) {
                return new RefundApplyData(source);
            }

            @Override
            public RefundApplyData[] newArray(int size) {
                return new RefundApplyData[size];
            }
        };
        /**
         * id : 1
         * order_id : 0
         * message :
         * status : 0
         */

        private int id;
        private int orderId;
        private String message;
        private int status;

        /**
         * Reads id, orderId, message and status in the same order writeToParcel writes them. A new
         * field must be added at the same position in both.
         */
        protected RefundApplyData(Parcel in) {
            this.id = in.readInt();
            this.orderId = in.readInt();
            this.message = in.readString();
            this.status = in.readInt();
        }

        public int getId() {
            return id;
        }

        public String getMessage() {
            return message;
        }

        public int getOrderId() {
            return orderId;
        }

        public int getStatus() {
            return status;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setMessage(String message) {
            this.message = message;
        }

        public void setOrderId(int orderId) {
            this.orderId = orderId;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(this.id);
            dest.writeInt(this.orderId);
            dest.writeString(this.message);
            dest.writeInt(this.status);
        }
    }
    /**
     * Refund rules for protocol-type orders: a window from refundStartTime to refundEndTime, in
     * server seconds, and a form id where 0 means no form.
     */
    public static class ProtocolData implements Parcelable {
        public static final Creator<ProtocolData> CREATOR = new Creator<ProtocolData>() {
            @Override
            public ProtocolData createFromParcel(Parcel source) {
                return new ProtocolData(source);
            }

            @Override
            public ProtocolData[] newArray(int size) {
                return new ProtocolData[size];
            }
        };
        /**
         * id : 2
         * name : 直播课
         * refund_start_time : 0
         * refund_end_time : 0
         * form_collect_id : 1
         * course_id : 2
         */

        private int id;
        private String name;
        @SerializedName("refund_start_time")
        private long refundStartTime;
        @SerializedName("refund_end_time")
        private long refundEndTime;
        @SerializedName("form_collect_id")
        private int formCollectId;
        @SerializedName("course_id")
        private int courseId;

        /**
         * Reads in the same order writeToParcel writes: id, name, start, end, form id and course
         * id.
         */
        protected ProtocolData(Parcel in) {
            this.id = in.readInt();
            this.name = in.readString();
            this.refundStartTime = in.readLong();
            this.refundEndTime = in.readLong();
            this.formCollectId = in.readInt();
            this.courseId = in.readInt();
        }

        public int getCourseId() {
            return courseId;
        }

        public int getFormCollectId() {
            return formCollectId;
        }

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public long getRefundEndTime() {
            return refundEndTime;
        }

        public long getRefundStartTime() {
            return refundStartTime;
        }

        public void setCourseId(int courseId) {
            this.courseId = courseId;
        }

        public void setFormCollectId(int formCollectId) {
            this.formCollectId = formCollectId;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setRefundEndTime(long refundEndTime) {
            this.refundEndTime = refundEndTime;
        }

        public void setRefundStartTime(long refundStartTime) {
            this.refundStartTime = refundStartTime;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(this.id);
            dest.writeString(this.name);
            dest.writeLong(this.refundStartTime);
            dest.writeLong(this.refundEndTime);
            dest.writeInt(this.formCollectId);
            dest.writeInt(this.courseId);
        }
    }
    /**
     * 支付相关
     */
    public static class Charge implements Parcelable {
        /**
         * Payment charge record that the order only stores, exposes through getters and parcels.
         * It has no setters.
         */
        public static final Creator<Charge> CREATOR = new Creator<Charge>() {
            @Override
            public Charge createFromParcel(Parcel source) {
                return new Charge(source);
            }

            @Override
            public Charge[] newArray(int size) {
                return new Charge[size];
            }
        };
        /**
         * id : ch_XXXX
         * object : charge
         * created : 1542092924
         * livemode : false
         * paid : false
         * refunded : false
         * reversed : false
         * app : app_XXXX
         * channel : wx
         * order_no : XXXX
         * client_ip : 192.168.0.100
         * amount : 100
         * amountSettle : 0
         * currency : cny
         * subject : 测试商品
         * body : 这是一个测试商品
         * extra : {}
         * time_paid : null
         * time_expire : 1542092924
         * time_settle : null
         * transaction_no : null
         * refunds : {"object":"list","url":"/v1/charges/ch_XXXX/refunds","has_more":false,"data":[]}
         * amount_refunded : 0
         * failure_code : null
         * failure_msg : null
         * metadata : {}
         * credential : {"object":"credential","wx":{"appId":"XXXX","partnerId":"XXXX","prepayId":"XXXX","packageValue":"XXXX","nonceStr":"XXXX","timeStamp":0,"sign":"XXXX"}}
         * description :
         */

        private String id;
        private String object;
        private long created;
        private boolean livemode;
        private boolean paid;
        private boolean refunded;
        private boolean reversed;
        private String app;
        private String channel;
        @SerializedName("order_no")
        private String orderNo;
        @SerializedName("client_ip")
        private String clientIp;
        private int amount;
        @SerializedName("amountSettle")
        private int amountSettle;
        private String currency;
        private String subject;
        private String body;
        private Extra extra;
        /**
         * Fields typed Object hold whatever JSON value Gson produced, and each can be null. They
         * are parcelled with writeValue and readValue, which tag the runtime type so the same kind
         * of value comes back.
         */
        @SerializedName("time_paid")
        private Object timePaid;
        @SerializedName("time_expire")
        private long timeExpire;
        @SerializedName("time_settle")
        private Object timeSettle;
        @SerializedName("transaction_no")
        private Object transactionNo;
        private Refunds refunds;
        @SerializedName("amount_refunded")
        private int amountRefunded;
        @SerializedName("failure_code")
        private Object failureCode;
        @SerializedName("failure_msg")
        private Object failureMsg;
        /**
         * The JSON key "metadata" maps onto the field metaData.
         */
        @SerializedName("metadata")
        private Metadata metaData;
        private Credential credential;
        private String description;

        public Charge() {
        }

        public int getAmount() {
            return amount;
        }

        public int getAmountRefunded() {
            return amountRefunded;
        }

        public int getAmountSettle() {
            return amountSettle;
        }

        public String getApp() {
            return app;
        }

        public String getBody() {
            return body;
        }

        public String getChannel() {
            return channel;
        }

        public String getClientIp() {
            return clientIp;
        }

        public long getCreated() {
            return created;
        }

        public Credential getCredential() {
            return credential;
        }

        public String getCurrency() {
            return currency;
        }

        public String getDescription() {
            return description;
        }

        public Extra getExtra() {
            return extra;
        }

        public Object getFailureCode() {
            return failureCode;
        }

        public Object getFailureMsg() {
            return failureMsg;
        }

        public String getId() {
            return id;
        }

        public Metadata getMetaData() {
            return metaData;
        }

        public String getObject() {
            return object;
        }

        public String getOrderNo() {
            return orderNo;
        }

        public Refunds getRefunds() {
            return refunds;
        }

        public String getSubject() {
            return subject;
        }

        public long getTimeExpire() {
            return timeExpire;
        }

        public Object getTimePaid() {
            return timePaid;
        }

        public Object getTimeSettle() {
            return timeSettle;
        }

        public Object getTransactionNo() {
            return transactionNo;
        }

        public boolean isLivemode() {
            return livemode;
        }

        public boolean isPaid() {
            return paid;
        }

        public boolean isRefunded() {
            return refunded;
        }

        public boolean isReversed() {
            return reversed;
        }


        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Each boolean goes out as a single byte, 1 or 0, and is read back as != 0. Nested objects
         * use writeParcelable, so a null writes only a null marker and reads back as null.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.id);
            dest.writeString(this.object);
            dest.writeLong(this.created);
            dest.writeByte(this.livemode ? (byte) 1 : (byte) 0);
            dest.writeByte(this.paid ? (byte) 1 : (byte) 0);
            dest.writeByte(this.refunded ? (byte) 1 : (byte) 0);
            dest.writeByte(this.reversed ? (byte) 1 : (byte) 0);
            dest.writeString(this.app);
            dest.writeString(this.channel);
            dest.writeString(this.orderNo);
            dest.writeString(this.clientIp);
            dest.writeInt(this.amount);
            dest.writeInt(this.amountSettle);
            dest.writeString(this.currency);
            dest.writeString(this.subject);
            dest.writeString(this.body);
            dest.writeParcelable(this.extra, flags);
            dest.writeValue(this.timePaid);
            dest.writeLong(this.timeExpire);
            dest.writeValue(this.timeSettle);
            dest.writeValue(this.transactionNo);
            dest.writeParcelable(this.refunds, flags);
            dest.writeInt(this.amountRefunded);
            dest.writeValue(this.failureCode);
            dest.writeValue(this.failureMsg);
            dest.writeParcelable(this.metaData, flags);
            dest.writeParcelable(this.credential, flags);
            dest.writeString(this.description);
        }

        /**
         * Mirrors writeToParcel field for field. Adding a field means inserting it at the same
         * position in both methods.
         */
        protected Charge(Parcel in) {
            this.id = in.readString();
            this.object = in.readString();
            this.created = in.readLong();
            this.livemode = in.readByte() != 0;
            this.paid = in.readByte() != 0;
            this.refunded = in.readByte() != 0;
            this.reversed = in.readByte() != 0;
            this.app = in.readString();
            this.channel = in.readString();
            this.orderNo = in.readString();
            this.clientIp = in.readString();
            this.amount = in.readInt();
            this.amountSettle = in.readInt();
            this.currency = in.readString();
            this.subject = in.readString();
            this.body = in.readString();
            this.extra = in.readParcelable(Extra.class.getClassLoader());
            this.timePaid = in.readValue(Object.class.getClassLoader());
            this.timeExpire = in.readLong();
            this.timeSettle = in.readValue(Object.class.getClassLoader());
            this.transactionNo = in.readValue(Object.class.getClassLoader());
            this.refunds = in.readParcelable(Refunds.class.getClassLoader());
            this.amountRefunded = in.readInt();
            this.failureCode = in.readValue(Object.class.getClassLoader());
            this.failureMsg = in.readValue(Object.class.getClassLoader());
            this.metaData = in.readParcelable(Metadata.class.getClassLoader());
            this.credential = in.readParcelable(Credential.class.getClassLoader());
            this.description = in.readString();
        }

        /**
         * Payment credential holding the Wx parameters, parcelled as object and then wx.
         */
        public static class Credential implements Parcelable {
            public static final Creator<Credential> CREATOR = new Creator<Credential>() {
                @Override
                public Credential createFromParcel(Parcel source) {
                    return new Credential(source);
                }

                @Override
                public Credential[] newArray(int size) {
                    return new Credential[size];
                }
            };
            /**
             * object : credential
             * wx : {"appId":"XXXX","partnerId":"XXXX","prepayId":"XXXX","packageValue":"XXXX","nonceStr":"XXXX","timeStamp":0,"sign":"XXXX"}
             */

            private String object;
            private Wx wx;

            public Credential() {
            }

            public String getObject() {
                return object;
            }

            public Wx getWx() {
                return wx;
            }

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeString(this.object);
                dest.writeParcelable(this.wx, flags);
            }

            protected Credential(Parcel in) {
                this.object = in.readString();
                this.wx = in.readParcelable(Wx.class.getClassLoader());
            }

            /**
             * Payment parameters, with timeStamp held as an int. Write and read order both follow
             * the declaration order.
             */
            public static class Wx implements Parcelable {
                public static final Creator<Wx> CREATOR = new Creator<Wx>() {
                    @Override
                    public Wx createFromParcel(Parcel source) {
                        return new Wx(source);
                    }

                    @Override
                    public Wx[] newArray(int size) {
                        return new Wx[size];
                    }
                };
                /**
                 * appId : XXXX
                 * partnerId : XXXX
                 * prepayId : XXXX
                 * packageValue : XXXX
                 * nonceStr : XXXX
                 * timeStamp : 0
                 * sign : XXXX
                 */

                private String appId;
                private String partnerId;
                private String prepayId;
                private String nonceStr;
                private int timeStamp;
                private String packageValue;
                private String sign;

                public Wx() {
                }

                public String getAppId() {
                    return appId;
                }

                public String getNonceStr() {
                    return nonceStr;
                }

                public String getPackageValue() {
                    return packageValue;
                }

                public String getPartnerId() {
                    return partnerId;
                }

                public String getPrepayId() {
                    return prepayId;
                }

                public String getSign() {
                    return sign;
                }

                public int getTimeStamp() {
                    return timeStamp;
                }

                @Override
                public int describeContents() {
                    return 0;
                }

                @Override
                public void writeToParcel(Parcel dest, int flags) {
                    dest.writeString(this.appId);
                    dest.writeString(this.partnerId);
                    dest.writeString(this.prepayId);
                    dest.writeString(this.nonceStr);
                    dest.writeInt(this.timeStamp);
                    dest.writeString(this.packageValue);
                    dest.writeString(this.sign);
                }

                protected Wx(Parcel in) {
                    this.appId = in.readString();
                    this.partnerId = in.readString();
                    this.prepayId = in.readString();
                    this.nonceStr = in.readString();
                    this.timeStamp = in.readInt();
                    this.packageValue = in.readString();
                    this.sign = in.readString();
                }
            }
        }

        /**
         * Carries no fields. writeToParcel writes nothing and the Parcel constructor reads
         * nothing, so the class name from the enclosing writeParcelable is all that goes into the
         * parcel.
         */
        public static class Metadata implements Parcelable {
            public static final Creator<Metadata> CREATOR = new Creator<Metadata>() {
                @Override
                public Metadata createFromParcel(Parcel source) {
                    return new Metadata(source);
                }

                @Override
                public Metadata[] newArray(int size) {
                    return new Metadata[size];
                }
            };

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
            }

            protected Metadata(Parcel in) {
            }
        }

        /**
         * data holds elements of unknown type. writeList and readArrayList with the Object class
         * loader carry only elements that Parcel can write by value.
         */
        public static class Refunds implements Parcelable {
            public static final Creator<Refunds> CREATOR = new Creator<Refunds>() {
                @Override
                public Refunds createFromParcel(Parcel source) {
                    return new Refunds(source);
                }

                @Override
                public Refunds[] newArray(int size) {
                    return new Refunds[size];
                }
            };
            /**
             * object : list
             * url : /v1/charges/ch_XXXX/refunds
             * has_more : false
             * data : []
             */

            private String object;
            private String url;
            @SerializedName("has_more")
            private boolean hasMore;
            private List<?> data;

            public Refunds() {
            }

            public List<?> getData() {
                return data;
            }

            public String getObject() {
                return object;
            }

            public String getUrl() {
                return url;
            }

            public boolean isHasMore() {
                return hasMore;
            }

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeString(this.object);
                dest.writeString(this.url);
                dest.writeByte(this.hasMore ? (byte) 1 : (byte) 0);
                dest.writeList(this.data);
            }

            protected Refunds(Parcel in) {
                this.object = in.readString();
                this.url = in.readString();
                this.hasMore = in.readByte() != 0;
                this.data = in.readArrayList(Object.class.getClassLoader());
            }
        }

        /**
         * extra 对象
         */
        public static class Extra implements Parcelable {
            /**
             * Has no fields, like Metadata, and writes and reads nothing. Unlike Metadata it
             * declares a public no-argument constructor.
             */
            public static final Creator<Extra> CREATOR = new Creator<Extra>() {
                @Override
                public Extra createFromParcel(Parcel source) {
                    return new Extra(source);
                }

                @Override
                public Extra[] newArray(int size) {
                    return new Extra[size];
                }
            };

            public Extra() {
            }

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
            }

            protected Extra(Parcel in) {
            }
        }
    }
    /**
     * Holds maxCrystalsPay, parcelled as a single int. It stays 0 when the JSON omits the key.
     */
    public static class Rules implements Parcelable {
        public static final Creator<Rules> CREATOR = new Creator<Rules>() {
            @Override
            public Rules createFromParcel(Parcel source) {
                return new Rules(source);
            }

            @Override
            public Rules[] newArray(int size) {
                return new Rules[size];
            }
        };
        /**
         * max_crystals_pay : 0
         */
        @SerializedName("max_crystals_pay")
        private int maxCrystalsPay;

        public Rules() {
        }

        public int getMaxCrystalsPay() {
            return maxCrystalsPay;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(this.maxCrystalsPay);
        }

        protected Rules(Parcel in) {
            this.maxCrystalsPay = in.readInt();
        }
    }
    /**
     * Extra order details. The getters for express, targetInfo and cateLogs store empty objects on
     * first use, so of the object fields only remark can come back null.
     */
    public static class ExtraInfo implements Parcelable {


        public static final Creator<ExtraInfo> CREATOR = new Creator<ExtraInfo>() {
            @Override
            public ExtraInfo createFromParcel(Parcel source) {
                return new ExtraInfo(source);
            }

            @Override
            public ExtraInfo[] newArray(int size) {
                return new ExtraInfo[size];
            }
        };

        @SerializedName("is_sign")
        private boolean isSign;
        private YQExpress express;
        private String remark;
        @SerializedName("target_info")
        private YQTargetInfoInProgress targetInfo;
        @SerializedName("catelogs")
        private List<YQCateLogs> cateLogs;

        public ExtraInfo() {
        }

        public List<YQCateLogs> getCatelogs() {
            if (cateLogs == null) {
                cateLogs = new ArrayList<>();
            }
            return cateLogs;
        }

        public YQExpress getExpress() {
            if (express == null) {
                express = new YQExpress();
            }
            return express;
        }

        public String getRemark() {
            return remark;
        }

        public YQTargetInfoInProgress getTargetInfo() {
            if (targetInfo == null) {
                targetInfo = new YQTargetInfoInProgress();
            }
            return targetInfo;
        }

        public boolean isSign() {
            return isSign;
        }

        /**
         * 地址是否不正确
         *
         * @return 地址是否不正确
         */
        public boolean isUnCorrectAddress() {
            // The getExpress call fills the express field as a side effect, so express is non-null
            // in the checks below.
            if (express == null) {
                getExpress();
            }
            // Short-circuits: when UserSession rejects the address, the address and recipient are
            // not read. Otherwise either one being blank after trimming, such as an address of
            // only spaces, marks the address incorrect.
            return !UserSession.getInstance().isExpressAddressValid(express) ||
                    TextUtils.isEmpty(express.getAddress().trim()) ||
                    TextUtils.isEmpty(express.getRecipient().trim());
        }

        public void setSign(boolean sign) {
            isSign = sign;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Writes remark before isSign, unlike the declaration order, and the Parcel constructor
         * reads the same sequence. cateLogs travels as a typed list that is rebuilt with
         * YQCateLogs.CREATOR.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.remark);
            dest.writeByte(this.isSign ? (byte) 1 : (byte) 0);
            dest.writeParcelable(this.express, flags);
            dest.writeParcelable(this.targetInfo, flags);
            dest.writeTypedList(this.cateLogs);
        }

        protected ExtraInfo(Parcel in) {
            this.remark = in.readString();
            this.isSign = in.readByte() != 0;
            this.express = in.readParcelable(YQExpress.class.getClassLoader());
            this.targetInfo = in.readParcelable(YQTargetInfoInProgress.class.getClassLoader());
            this.cateLogs = in.createTypedArrayList(YQCateLogs.CREATOR);
        }
    }

    //抵扣相关信息
    public static class Deductions implements Parcelable {

        /**
         * One deduction applied to the order: an int amount and a type string, parcelled in that
         * order.
         */
        public static final Creator<Deductions> CREATOR = new Creator<Deductions>() {
            @Override
            public Deductions createFromParcel(Parcel source) {
                return new Deductions(source);
            }

            @Override
            public Deductions[] newArray(int size) {
                return new Deductions[size];
            }
        };
        private int amount;
        /**
         * 抵扣的类型
         */
        private String type;

        public Deductions() {
        }

        public int getAmount() {
            return amount;
        }

        public String getType() {
            return type;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(this.amount);
            dest.writeString(this.type);
        }

        protected Deductions(Parcel in) {
            this.amount = in.readInt();
            this.type = in.readString();
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes orderId before id and keeps a fixed order that the Parcel constructor mirrors
     * exactly. Nested objects go through writeParcelable and lists through writeTypedList, and
     * both accept null. After getExpress or getExtraInfo has run, the stored empty object is
     * written instead of null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.orderId);
        dest.writeInt(this.id);
        dest.writeInt(this.objectType);
        dest.writeInt(this.objectId);
        dest.writeString(this.channel);
        dest.writeInt(this.originalPrice);
        dest.writeInt(this.price);
        dest.writeInt(this.status);
        dest.writeLong(this.createTime);
        dest.writeString(this.clientType);
        dest.writeString(this.subject);
        dest.writeParcelable(this.extraInfo, flags);
        dest.writeLong(this.payTime);
        dest.writeInt(this.delivered);
        dest.writeInt(this.hasAttachment);
        dest.writeParcelable(this.rules, flags);
        dest.writeLong(this.chargeTime);
        dest.writeLong(this.expireTime);
        dest.writeParcelable(this.charge, flags);
        dest.writeString(this.promotionCode);
        dest.writeTypedList(this.rewards);
        dest.writeTypedList(this.deductions);
        dest.writeParcelable(this.discountInfo, flags);
        dest.writeParcelable(this.express, flags);
        dest.writeParcelable(this.activityProgress, flags);
        dest.writeInt(this.type);
        dest.writeInt(this.hasProtocolFlag);
        dest.writeString(this.protocolId);
        dest.writeInt(this.deliveredStatus);
        dest.writeInt(this.refundStatus);
        dest.writeParcelable(this.protocolData, flags);
        dest.writeParcelable(this.refundApplyData, flags);
        dest.writeParcelable(this.courseData, flags);
        dest.writeParcelable(this.orderRefundData, flags);
        dest.writeInt(this.refundAttachment);
        dest.writeInt(this.vipId);
    }

    /**
     * Reads fields in exactly the writeToParcel order. A single mismatch shifts every later value,
     * for example reading a long where an int was written.
     */
    protected YQOrder(Parcel in) {
        this.orderId = in.readInt();
        this.id = in.readInt();
        this.objectType = in.readInt();
        this.objectId = in.readInt();
        this.channel = in.readString();
        this.originalPrice = in.readInt();
        this.price = in.readInt();
        this.status = in.readInt();
        this.createTime = in.readLong();
        this.clientType = in.readString();
        this.subject = in.readString();
        this.extraInfo = in.readParcelable(ExtraInfo.class.getClassLoader());
        this.payTime = in.readLong();
        this.delivered = in.readInt();
        this.hasAttachment = in.readInt();
        this.rules = in.readParcelable(Rules.class.getClassLoader());
        this.chargeTime = in.readLong();
        this.expireTime = in.readLong();
        this.charge = in.readParcelable(Charge.class.getClassLoader());
        this.promotionCode = in.readString();
        this.rewards = in.createTypedArrayList(YQReward.CREATOR);
        this.deductions = in.createTypedArrayList(Deductions.CREATOR);
        this.discountInfo = in.readParcelable(YQDiscountInfo.class.getClassLoader());
        this.express = in.readParcelable(Express.class.getClassLoader());
        this.activityProgress = in.readParcelable(YQActivityProgress.class.getClassLoader());
        this.type = in.readInt();
        this.hasProtocolFlag = in.readInt();
        this.protocolId = in.readString();
        this.deliveredStatus = in.readInt();
        this.refundStatus = in.readInt();
        this.protocolData = in.readParcelable(ProtocolData.class.getClassLoader());
        this.refundApplyData = in.readParcelable(RefundApplyData.class.getClassLoader());
        this.courseData = in.readParcelable(YQCourseDataBean.class.getClassLoader());
        this.orderRefundData = in.readParcelable(YQOrderRefundData.class.getClassLoader());
        this.refundAttachment = in.readInt();
        this.vipId = in.readInt();
    }

    /**
     * Entry point when an order is read back from a Parcel. It delegates to the protected Parcel
     * constructor.
     */
    public static final Creator<YQOrder> CREATOR = new Creator<YQOrder>() {
        @Override
        public YQOrder createFromParcel(Parcel source) {
            return new YQOrder(source);
        }

        @Override
        public YQOrder[] newArray(int size) {
            return new YQOrder[size];
        }
    };
}
