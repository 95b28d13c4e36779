/*
 * Fills the views of one course list row from a YQCourseList: the course name, the sale-state line
 * with a date or countdown, the buyer count, the price, the background image, and whether the
 * group-buy, agreement, VIP and reward tags show. Each public method binds one view or a small
 * group of views and needs no particular call order. Private helpers choose string resources and
 * theme attributes, and pick night variants of the strings when night mode is on. The Context
 * given to the constructor supplies every string, theme colour and drawable lookup.
 */
package com.zalravia.coursesearch;

import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.request.RequestOptions;
import com.zalravia.R;
import com.zalravia.account.AppContext;
import com.zalravia.base.utils.AppConfig;
import com.zalravia.base.utils.AppState;
import com.zalravia.base.utils.GlideImageLoader;
import com.zalravia.base.utils.StringUtils;
import com.zalravia.base.utils.ThemeViewHelper;
import com.zalravia.base.utils.TimeUtils;
import com.zalravia.base.utils.UrlBuilder;
import com.zalravia.logicprocessor.model.course.YQCourse;
import com.zalravia.logicprocessor.model.course.YQCourseList;

import java.text.DecimalFormat;
import java.text.NumberFormat;

public class YQCourseBindViewHolderHelper {
    //时间状态常量
    private static final int STATE_ONE = 1;
    private static final int STATE_TWO = 2;
    private static final int STATE_THREE = 3;
    //证书水平标签常量
    private static final int LEVEL_ONE = 1;
    private static final int LEVEL_TWO = 2;
    private static final int LEVEL_THREE = 3;
    private static final int LEVEL_FOUR = 4;
    //夜间模式标记
    protected boolean nightMode = AppState.getInstance().isNightMode();

    /**
     * Used for all resource and theme lookups. The private helpers that take their own Context
     * parameter are always passed this same field.
     */
    private Context context;

    public YQCourseBindViewHolderHelper(Context context) {
        this.context = context;
    }

    /**
     * 设置购买人数
     *
     * @param course 课程数据
     * @param view
     */
    private void setBuyNumberText(YQCourseList course, TextView view, boolean showRestTime, Context context) {
        // A seat number of zero means the course has no seat limit, so the count is shown without
        // a total.
        boolean hasLimitNum = course.getCourseData().getSeatNumber() != 0;
        long seatNum = course.getCourseData().getSeatNumber();
        long peopleNum = course.getCourseData().getPeopleNumber();
        // This re-reads night mode from AppState on every call. Buyer counts therefore follow the
        // current mode, while the other texts use the nightMode field, which is read once when the
        // helper is created.
        boolean nightMode = AppState.getInstance().isNightMode();

        int buyNumberTextId;
        if (hasLimitNum) {

            // STATE_ONE and STATE_TWO resolve to the same day resource, and both branches use the
            // same night resource. The showRestTime flag therefore does not change the text that
            // is shown.
            if (showRestTime) {
                buyNumberTextId = AppState.getInstance().isNightMode() ? R.string.limit_buy_number_night :
                        getBuyNumberStringRes(STATE_ONE);
                // While seats remain, the text shows sold of total, for example 30 sold of 50
                // seats gives 30/50. When sales reach or pass the limit, the first number is
                // clamped to the seat count, so 52 sold of 50 seats shows 50/50.
                if (seatNum - peopleNum > 0) {
                    view.setText(UrlBuilder.fromHtmlCompat(context.getString(buyNumberTextId, peopleNum, seatNum)));
                } else {
                    view.setText(UrlBuilder.fromHtmlCompat(context.getString(buyNumberTextId, seatNum, seatNum)));
                }
            } else {
                buyNumberTextId = nightMode ? R.string.limit_buy_number_night :
                        getBuyNumberStringRes(STATE_TWO);
                if (seatNum - peopleNum > 0) {
                    view.setText(UrlBuilder.fromHtmlCompat(context.getString(buyNumberTextId, peopleNum, seatNum)));
                } else {
                    view.setText(UrlBuilder.fromHtmlCompat(context.getString(buyNumberTextId, seatNum, seatNum)));
                }
            }
        } else {
            // Unlimited courses show only how many people bought, with a single format argument.
            buyNumberTextId = nightMode ? R.string.already_bought_number_night :
                    getBuyNumberStringRes(STATE_THREE);
            view.setText(UrlBuilder.fromHtmlCompat(context.getString(buyNumberTextId, peopleNum)));
        }
    }

    /**
     * 设置开卖时间/开课时间
     *
     * @param view
     * @param second
     * @param stringId
     * @param context
     */
    private void setDateText(TextView view, long second, int stringId, Context context) {
        // The time is formatted as month, day, hour and minute joined by colons. It is then split
        // into four parts, which fill the four placeholders of the given string resource in that
        // order.
        String dateStr = TimeUtils.getInstance().formatTime(second, "MM:dd:HH:mm");
        String[] dateArr = dateStr.split(":");
        view.setText(UrlBuilder.fromHtmlCompat(context.getString(stringId, dateArr[0], dateArr[1], dateArr[2], dateArr[3])));
    }

    /**
     * 设置剩余销售时间
     *
     * @param course
     * @return
     */
    private Spanned getRestSaleTimeText(YQCourseList course) {
        // Seconds left until sale end, measured against server time rather than the device clock.
        // The branches below pick the coarsest unit that fits.
        long interval = course.getCourseData().getEndSaleTime() - TimeUtils.getInstance().getServerTimeSeconds();
        Spanned restTime;
        // Example: 90000 seconds is more than 86400, so this shows 1 day and (90000 % 86400) /
        // 3600 = 1 hour. Exactly 86400 seconds falls to the next branch and shows 24 hours 0
        // minutes.
        if (interval > 24 * 3600) {//间隔超过一天
            long restDays = interval / (24 * 3600);
            long restHours = interval % (24 * 3600) / 3600;
            int stringId = nightMode ? R.string.rest_sale_day_night : getRestSaleStringRes(STATE_ONE);
            restTime = UrlBuilder.fromHtmlCompat(context.getString(stringId, restDays, restHours));
        } else if (interval <= 24 * 3600 && interval > 3600) {//间隔不超过一天、大于一小时
            long restHours = interval / 3600;
            long restMins = interval % 3600 / 60;
            int stringId = nightMode ? R.string.rest_sale_hour_night : getRestSaleStringRes(STATE_TWO);
            restTime = UrlBuilder.fromHtmlCompat(context.getString(stringId, restHours, restMins));
        } else if (interval <= 3600 && interval > 60) {//间隔不超过一小时、大于一分钟
            long restMins = interval / 60;
            int stringId = nightMode ? R.string.rest_sale_minute_night : getRestSaleStringRes(STATE_THREE);
            restTime = UrlBuilder.fromHtmlCompat(context.getString(stringId, restMins));
        } else if (interval <= 60 && interval > 0) {
            int stringId = nightMode ? R.string.rest_sale_minute_night : getRestSaleStringRes(STATE_THREE);
            restTime = UrlBuilder.fromHtmlCompat(context.getString(stringId, 1));
        } else {
            restTime = UrlBuilder.fromHtmlCompat(context.getString(R.string.beyond_sale_time));
        }
        return restTime;
    }

    /**
     * 获取"组团买"标签主题属性值
     *
     * @return
     */
    private TypedValue getCollageGroupBuyAttr() {
        // Only resourceId is used, as the drawable for the group-buy icon.
        return ThemeViewHelper.getInstance().resolveThemeValue(context, R.attr.act_course_list_collage_group_buy);
    }

    /**
     * 获取课程占位图主题属性值
     *
     * @return
     */
    private TypedValue getCoursePlaceImageAttr() {
        TypedValue value = new TypedValue();
        // resolveRefs is true, so resourceId holds the final drawable resource that Glide uses as
        // the placeholder.
        context.getTheme().resolveAttribute(R.attr.com_my_course_bg_course_place_image, value, true);
        return value;
    }

    /**
     * 设置灰色文本
     *
     * @param priceView
     */
    private void setGrayTextColor(TextView priceView) {
        // Resolves the gray colour attribute from the current theme, so the colour follows the
        // active theme.
        TypedValue typedValue = new TypedValue();
        context.getTheme().resolveAttribute(R.attr.color_666666_7c7c7c, typedValue, true);
        priceView.setTextColor(ContextCompat.getColor(context, typedValue.resourceId));
    }

    /**
     * 获取课程状态颜色属性
     *
     * @param context
     * @param status
     * @return
     */
    private TypedValue getStatusColorAttr(Context context, YQCourse.Status status) {
        TypedValue value = new TypedValue();
        // Only these two statuses resolve an attribute; any other status returns an unresolved
        // TypedValue. Every call in this class passes one of these two constants.
        switch (status) {
            case LOCAL_NO_ORDER_ADD:
                context.getTheme().resolveAttribute(R.attr.color_27c2b2_a0a0a0_38b0fb_a0a0a0, value, true);
                break;
            case LOCAL_NO_PRIVILEGE_ADD:
                context.getTheme().resolveAttribute(R.attr.color_fd6060_fd6060_fd6060_fd6060, value, true);
                break;
        }
        return value;
    }

    /**
     * 设置证书水平标签图标
     *
     * @param status
     * @param labelView
     * @param context
     */
    private void setCertificateIcon(int status, ImageView labelView, Context context) {
        // The Context is cast to Activity, so this helper needs an Activity context. A level
        // outside 1 to 4 leaves the image as it was.
        switch (status) {
            case LEVEL_ONE://书面
                ThemeViewHelper.getInstance().setImageViewByAttr((Activity) context, labelView, R.attr.act_course_list_certification_written_vip);
                break;
            case LEVEL_TWO://面试
                ThemeViewHelper.getInstance().setImageViewByAttr((Activity) context, labelView, R.attr.act_course_list_certification_interview_vip);
                break;
            case LEVEL_THREE:
                ThemeViewHelper.getInstance().setImageViewByAttr((Activity) context, labelView, R.attr.act_course_list_recruitment_written_vip);
                break;
            case LEVEL_FOUR:
                ThemeViewHelper.getInstance().setImageViewByAttr((Activity) context, labelView, R.attr.act_course_list_recruitment_interview_vip);
                break;
        }
    }

    /**
     * 获取"证书水平标签"
     *
     * @param status
     * @param context
     * @return
     */
    private String getRecruitmentLabel(int status, Context context) {
        String certificateLabel;
        // Returns null for any level outside 1 to 4, so callers must handle a missing label.
        switch (status) {
            case LEVEL_ONE:
                certificateLabel = context.getString(R.string.certification_written);
                break;
            case LEVEL_TWO:
                certificateLabel = context.getString(R.string.certification_interview);
                break;
            case LEVEL_THREE:
                certificateLabel = context.getString(R.string.recruitment_written);
                break;
            case LEVEL_FOUR:
                certificateLabel = context.getString(R.string.recruitment_interview);
                break;
            default:
                certificateLabel = null;
                break;
        }
        return certificateLabel;
    }

    /**
     * 设置同意方案标签
     *
     * @param course
     * @param agreeTagView
     */
    public void setAgreeTagVisibility(YQCourseList course, ImageView agreeTagView) {
        // Only the course flag decides this. setPriceText may hide the same view again when the
        // app context is not ready.
        agreeTagView.setVisibility(course.isShowAgreeTag() ? View.VISIBLE : View.GONE);
    }

    /**
     * 设置组团买标签的可见性、图标
     *
     * @param course
     * @param collageGroupBuyView
     * @param collageGroupBuyIconView
     */
    public void setCollageGroupVisibility(YQCourseList course, LinearLayout collageGroupBuyView, ImageView collageGroupBuyIconView) {
        // Expiry is compared with server time, the same clock the sale countdown uses.
        long now = TimeUtils.getInstance().getServerTimeSeconds();
        // For group-buy courses the tag shows when there is no progress or the course is not
        // bought. It also shows when the purchase and every VIP period have both expired, or when
        // the purchase came through a group activity (group id above zero). It is hidden only for
        // a still-valid purchase made outside a group.
        if (course.getCourseData().isCollageGroup()) {
            if (course.getProgress() == null) {
                collageGroupBuyView.setVisibility(View.VISIBLE);
            } else if (course.getProgress().getIsBought() != 1) {
                collageGroupBuyView.setVisibility(View.VISIBLE);
            } else if (course.getProgress().getIsBought() == 1) {
                if ((course.getProgress().getExpiration() < now && course.getUserMaxEndTimeInCourseVips() < now)) {
                    collageGroupBuyView.setVisibility(View.VISIBLE);
                } else if (course.getProgress().getCourseActivityGroupId() > 0) {
                    collageGroupBuyView.setVisibility(View.VISIBLE);
                } else {
                    collageGroupBuyView.setVisibility(View.GONE);
                }
            }
        } else {
            collageGroupBuyView.setVisibility(View.GONE);
        }
        // The icon is set on every call, even when the tag is hidden.
        collageGroupBuyIconView.setImageResource(getCollageGroupBuyAttr().resourceId);
    }

    /**
     * 设置课程名
     *
     * @param course
     * @param nameView
     */
    public void setCourseNameText(YQCourseList course, TextView nameView) {
        // Picks the title by class type, purchase state and protocol data. A bought course prefers
        // its after-purchase name when that is not empty. Otherwise the title falls back to the
        // course name, or to the protocol name when protocol classes exist.
        boolean isBought = course.isUserBoughtCourse();
        if (course.getCourseData().showNormalClass()) {
            if (course.isShowProtocolClass()) {
                // The protocol name replaces the course name here only when protocol classes are
                // shown, the protocol list is non-null and non-empty, and the user has bought the
                // course.
                if (course.getCourseData().getCourseProtocolDatas() != null
                        && !course.getCourseData().getCourseProtocolDatas().isEmpty() && isBought) {
                    //存在协议班
                    nameView.setText(course.getCourseData().getCourseProtocolData().getName());
                } else {
                    //已购人显示购课名称
                    if (isBought) {
                        if (!TextUtils.isEmpty(course.getCourseData().getAfterName())) {
                            nameView.setText(course.getCourseData().getAfterName());
                        } else {
                            nameView.setText(course.getCourseData().getName());
                        }
                    } else {
                        //未购人显示课程名
                        nameView.setText(course.getCourseData().getName());
                    }
                }
            } else {
                //已购人显示购课名称
                if (isBought) {
                    if (!TextUtils.isEmpty(course.getCourseData().getAfterName())) {
                        nameView.setText(course.getCourseData().getAfterName());
                    } else {
                        nameView.setText(course.getCourseData().getName());
                    }
                } else {
                    //未购人显示课程名
                    nameView.setText(course.getCourseData().getName());
                }
            }
        } else {
            //协议班
            if (course.getCourseData().getCourseProtocolDatas().isEmpty()) {
                //已购人显示购课名称
                if (isBought) {
                    if (!TextUtils.isEmpty(course.getCourseData().getAfterName())) {
                        nameView.setText(course.getCourseData().getAfterName());
                    } else {
                        nameView.setText(course.getCourseData().getName());
                    }
                } else {
                    nameView.setText(course.getCourseData().getName());
                }
            } else {
                //已购人显示购课名称
                if (isBought) {
                    if (!TextUtils.isEmpty(course.getCourseData().getAfterName())) {
                        // When protocol data exists, a bought course without an after-purchase
                        // name falls back to the protocol name, not to the course name.
                        nameView.setText(course.getCourseData().getAfterName());
                    } else {
                        nameView.setText(course.getCourseData().getCourseProtocolData().getName());
                    }
                } else {
                    nameView.setText(course.getCourseData().getCourseProtocolData().getName());
                }
            }
        }
    }

    /**
     * 设置销售状态text
     *
     * @param course
     * @param stateText
     * @param buyNumberText
     */
    public void setSaleStateText(YQCourseList course, TextView stateText, TextView buyNumberText) {
        // Any exception while binding is caught and printed. The views then keep whatever text
        // they had before, and no error reaches the caller.
        try {
            switch (course.getCourseSaleState()) {
                // Before sale opens, the state line shows the date sale starts. Before class
                // starts, it shows the class start date. Each case also refreshes the buyer count.
                case BEFORE_SALE_TIME:
                    int saleStartTimeId = nightMode ? R.string.sale_start_time_night : getStartTimeStringRes(STATE_ONE);
                    setDateText(stateText, course.getCourseData().getStartSaleTime(), saleStartTimeId, context);
                    setBuyNumberText(course, buyNumberText, false, context);
                    break;
                case BEFORE_START_TIME:
                    int startTimeId = nightMode ? R.string.course_start_time_night : getStartTimeStringRes(STATE_TWO);
                    setDateText(stateText, course.getCourseData().getStartTime(), startTimeId, context);
                    setBuyNumberText(course, buyNumberText, true, context);
                    break;
                case ON_SELLING:
                    // While the course is on sale, the state line is the countdown built by
                    // getRestSaleTimeText.
                    stateText.setText(getRestSaleTimeText(course));
                    setBuyNumberText(course, buyNumberText, true, context);
                    break;
                case ON_STARTING:
                    stateText.setText(R.string.already_start_lesson);
                    setBuyNumberText(course, buyNumberText, true, context);
                    break;
                case BEYOND_SALE_TIME:
                    stateText.setText(R.string.beyond_sale_time);
                    setBuyNumberText(course, buyNumberText, true, context);
                    break;
                case BEYOND_SALE_SEAT:
                    stateText.setText(R.string.sale_out);
                    setBuyNumberText(course, buyNumberText, true, context);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置课程的价格
     *
     * @param course
     * @param priceView
     */
    public void setPriceText(YQCourseList course, TextView priceView, ImageView agreeTagView) {
        // When the app context is not ready, the agreement tag is hidden. The strike-through bit
        // is also cleared by masking it out of the current paint flags, so a recycled view does
        // not keep a crossed-out price.
        if (!AppContext.getInstance().isReady()) {
            agreeTagView.setVisibility(View.GONE);
            priceView.getPaint().setFlags(priceView.getPaintFlags() & (~Paint.STRIKE_THRU_TEXT_FLAG));
        }
        // Statuses not listed in this switch leave the price text and colour unchanged.
        switch (course.getStatus()) {
            case COURSE_BUY_PRICE:
            case COURSE_PRIVILEGE_USER_HAS:
            case LOCAL_HAD_PRIVILEGE_ADD:
            case LOCAL_NO_PRIVILEGE_ADD:
            case COURSE_NOVICE_TRYING:
                // The number pattern comes from a string resource. Prices pass through
                // AppConfig.yuanValue before formatting, and every amount branch below applies the
                // same styling call.
                NumberFormat formatter = new DecimalFormat(context.getString(R.string.decimal_format));
                if (course.isShowAgreeTag()) {
                    //现价加方案价
                    if (course.getCourseData().getCourseProtocolData() != null && !course.getCourseData().showNormalClass()) {
                        String price = formatter.format(AppConfig.getInstance().yuanValue(course.getCourseData().getCourseProtocolData().getPrice() + course.getCourseData().getCurrentPrice()));
                        String priceFront = context.getString(R.string.rmb_price_spacing, price);
                        CharSequence priceCharSequence = StringUtils.getInstance().sizeAndBoldTail(context, priceFront, 0, 1, 0.6f);
                        priceView.setText(priceCharSequence);
                    } else {
                        String price = formatter.format(AppConfig.getInstance().yuanValue(course.getCourseData().getCurrentPrice()));
                        String priceFront = context.getString(R.string.rmb_price_spacing, price);
                        CharSequence priceCharSequence = StringUtils.getInstance().sizeAndBoldTail(context, priceFront, 0, 1, 0.6f);
                        priceView.setText(priceCharSequence);
                    }
                } else {
                    String price = formatter.format(AppConfig.getInstance().yuanValue(course.getCourseData().getCurrentPrice()));
                    String priceFront = context.getString(R.string.rmb_price_spacing, price);
                    CharSequence priceCharSequence = StringUtils.getInstance().sizeAndBoldTail(context, priceFront, 0, 1, 0.6f);
                    priceView.setText(priceCharSequence);
                }
                // All purchasable statuses share the price colour resolved from
                // LOCAL_NO_PRIVILEGE_ADD.
                TypedValue colorValue = getStatusColorAttr(context, YQCourse.Status.LOCAL_NO_PRIVILEGE_ADD);
                priceView.setTextColor(ContextCompat.getColor(context, colorValue.resourceId));
                break;
            case LOCAL_HAD_ORDER_ADD:
            case LOCAL_NO_ORDER_ADD:
                TypedValue value;
                // For courses already ordered, a normal class with visible, non-empty protocol
                // classes shows the protocol price in the price colour. Otherwise it shows the
                // bought text in the colour resolved from LOCAL_NO_ORDER_ADD.
                if (course.getCourseData().showNormalClass() && course.isShowProtocolClass() && course.getCourseData().showNormalClass() && course.getCourseData().getCourseProtocolDatas() != null
                        && !course.getCourseData().getCourseProtocolDatas().isEmpty()) {
                    NumberFormat protocolformatter = new DecimalFormat(context.getString(R.string.decimal_format));
                    String price = protocolformatter.format(AppConfig.getInstance().yuanValue(course.getCourseData().getCourseProtocolData().getPrice()));
                    String priceFront = context.getString(R.string.rmb_price_spacing, price);
                    CharSequence priceCharSequence = StringUtils.getInstance().sizeAndBoldTail(context, priceFront, 0, 1, 0.6f);
                    priceView.setText(priceCharSequence);
                    value = getStatusColorAttr(context, YQCourse.Status.LOCAL_NO_PRIVILEGE_ADD);
                } else {
                    priceView.setText(R.string.bought);
                    value = getStatusColorAttr(context, YQCourse.Status.LOCAL_NO_ORDER_ADD);
                }
                priceView.setTextColor(ContextCompat.getColor(context, value.resourceId));
                break;
            // Free courses show the free text in the same colour as priced courses.
            case COURSE_BUY_FREE://"免费"
                priceView.setText(R.string.free_free);
                TypedValue val = getStatusColorAttr(context, YQCourse.Status.LOCAL_NO_PRIVILEGE_ADD);
                priceView.setTextColor(ContextCompat.getColor(context, val.resourceId));
                break;
            // All three not-yet-on-sale statuses show the coming-soon text in gray, whatever the
            // privilege state.
            case COURSE_NOT_ON_SALE_NO_PRIVILEGE_FREE:
            case COURSE_NOT_ON_SALE_NO_PRIVILEGE:
            case COURSE_NOT_ON_SALE_HAD_PRIVILEGE://未开卖灰色
                priceView.setText(R.string.coming_sale);
                setGrayTextColor(priceView);
                break;
            // Sold-out and sale-ended states also use gray, so only courses that can be bought or
            // are owned get the status colour.
            case COURSE_HAS_FULL:
                priceView.setText(R.string.sale_out);
                //课程售罄用灰色
                setGrayTextColor(priceView);
                break;
            case COURSE_BEYOND_SALE_TIME:
                priceView.setText(R.string.sale_end);
                setGrayTextColor(priceView);
                break;
        }
    }

    /**
     * 加载课程背景图
     *
     * @param course    课程数据
     * @param bgImgView 课程背景图ImageView
     */
    public void loadCourseBackground(YQCourseList course, ImageView bgImgView) {
        // The same theme placeholder serves both while the image loads and when loading fails.
        RequestOptions options = new RequestOptions()
                .placeholder(getCoursePlaceImageAttr().resourceId)
                .error(getCoursePlaceImageAttr().resourceId);
        GlideImageLoader.getInstance().loadUrlWithOptionsInContext(context, course.getCourseData().getBgUrl(), options, bgImgView);
    }

    /**
     * 设置背景图alpha通道
     *
     * @param nightImgView
     */
    public void setNightImageAlpha(ImageView nightImgView) {
        // Uses the nightMode value read when the helper was created. In night mode the image is
        // drawn at alpha 165 of 255, roughly 65 percent opacity; otherwise it is fully opaque.
        if (nightMode) {
            nightImgView.setImageAlpha(165);
        } else {
            nightImgView.setImageAlpha(255);
        }
    }

    /**
     * 设置奖励标签的可见性
     *
     * @param course
     * @param bonusLayout
     */
    public void setRewardsVisibility(YQCourseList course, View bonusLayout) {
        // A null or empty rewards list hides the bonus layout.
        if (course.getCourseData().getRewards() != null && course.getCourseData().getRewards().size() > 0) {
            bonusLayout.setVisibility(View.VISIBLE);
        } else {
            bonusLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 设置VIP标签的可见性
     *
     * @param course
     * @param yqIcon
     * @param vipTag
     */
    public void setVipVisibility(YQCourseList course, ImageView yqIcon, View vipTag) {
        // yqIcon is only ever made visible here. For non-VIP courses its visibility is left as it
        // was.
        if (!course.getCourseData().isVip()) {
            vipTag.setVisibility(View.GONE);
        } else {
            vipTag.setVisibility(View.VISIBLE);
            yqIcon.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 购买人数text
     *
     * @param type
     * @return
     */
    private int getBuyNumberStringRes(int type) {
        // STATE_ONE and STATE_TWO share the limited-seat resource. Any other type returns 0, which
        // is not a valid string id.
        int stringId = 0;
        switch (type) {
            case STATE_ONE:
            case STATE_TWO:
                stringId = R.string.limit_buy_number;
                break;
            case STATE_THREE:
                stringId = R.string.already_bought_number;
                break;
        }
        return stringId;
    }

    /**
     * 剩余销售时间
     *
     * @param type
     * @return
     */
    private int getRestSaleStringRes(int type) {
        // Maps day, hour and minute granularity to the day-mode countdown strings. An unknown type
        // returns 0.
        int stringId = 0;
        switch (type) {
            case STATE_ONE:
                stringId = R.string.rest_sale_day;
                break;
            case STATE_TWO:
                stringId = R.string.rest_sale_hour;
                break;
            case STATE_THREE:
                stringId = R.string.rest_sale_minute;
                break;
        }
        return stringId;
    }

    /**
     * 开卖时间/开课时间
     * @param type
     * @return
     */
    private int getStartTimeStringRes(int type) {
        // STATE_ONE is the sale start string and STATE_TWO is the class start string. STATE_THREE
        // and any other value return 0.
        int stringId = 0;
        switch (type) {
            case STATE_ONE:
                stringId = R.string.sale_start_time;
                break;
            case STATE_TWO:
                stringId = R.string.course_start_time;
                break;
        }
        return stringId;
    }
}
