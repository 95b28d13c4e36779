/*
 * Binds course entries into shelf list rows. Each bind copies a YQCourseList's name, sale-state
 * time line, seat count, price, cover image and several badges into a CourseViewHolder.
 * onCreateViewHolder inflates the row and the holder caches its subviews, then onBindViewHolder
 * hands off to bindCourseItem, which calls a fixed series of update helpers. Most day/night text
 * choices use the nightMode flag captured when the adapter is built, while updateSeatInfo asks
 * AppState each time. Formatted strings mostly pass through UrlBuilder.fromHtmlCompat so they can
 * carry HTML markup, and time checks use the server clock from TimeUtils.
 */
package com.zalravia.shelf.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.os.Build;
import android.text.Spanned;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.request.RequestOptions;
import com.zalravia.R;
import com.zalravia.account.AppContext;
import com.zalravia.base.adapter.YQRecyclerViewAdapter;
import com.zalravia.base.utils.AppConfig;
import com.zalravia.base.utils.AppState;
import com.zalravia.base.utils.GlideImageLoader;
import com.zalravia.base.utils.StringUtils;
import com.zalravia.base.utils.ThemeViewHelper;
import com.zalravia.base.utils.TimeUtils;
import com.zalravia.base.utils.UrlBuilder;
import com.zalravia.logicprocessor.model.course.YQCourse;
import com.zalravia.logicprocessor.model.course.YQCourseList;
import com.zalravia.logicprocessor.model.course.shelf.YQTagListModel;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.List;

public class YQShelfCourseListAdapter extends YQRecyclerViewAdapter<YQCourseList, YQShelfCourseListAdapter.CourseViewHolder> {
    /**
     * VIP type codes matched by setVipIcon and getVipTypeName; for any other value, setVipIcon
     * leaves the image unchanged and getVipTypeName returns null.
     */
    private static final int VIP_CERTIFICATION_WRITTEN = 1;
    private static final int VIP_CERTIFICATION_INTERVIEW = 2;
    private static final int VIP_RECRUITMENT_WRITTEN = 3;
    private static final int VIP_RECRUITMENT_INTERVIEW = 4;

    /**
     * Selector codes for getRestSaleStringRes, which picks the day, hour or minute countdown
     * template.
     */
    private static final int REST_SALE_DAY = 1;
    private static final int REST_SALE_HOUR = 2;
    private static final int REST_SALE_MINUTE = 3;
    /**
     * Padding in dp added to the measured tag text width when updateTag sizes the tag shadow.
     */
    private static final int TAG_PADDING = 8;

    /**
     * Read once when the adapter is created, so a later mode switch is only reflected by a new
     * adapter.
     */
    protected boolean nightMode = AppState.getInstance().isNightMode();

    /**
     * Maps a seat-text selector to a day-mode template: 1 and 2 share the limit template and 3
     * gives the bought-count template. Any other value returns 0, which is not a valid resource
     * id.
     */
    private int getLimitBuyStringRes(int type){
        switch (type){
            case 1:
            case 2:
                return R.string.limit_buy_number;
            case 3:
                return R.string.already_bought_number;
            default:
                return 0;
        }
    }
    /**
     * Day-mode countdown template for a REST_SALE_* code, or 0 for an unknown code.
     */
    private int getRestSaleStringRes(int type){
        switch (type){
            case REST_SALE_DAY:
                return R.string.rest_sale_day;
            case REST_SALE_HOUR:
                return R.string.rest_sale_hour;
            case REST_SALE_MINUTE:
                return R.string.rest_sale_minute;
            default:
                return 0;
        }
    }
    /**
     * Day-mode template for the start line: 1 gives the sale start and 2 the course start;
     * anything else returns 0.
     */
    private int getStartTimeStringRes(int type){
        switch (type){
            case 1:
                //开售时间
                return R.string.sale_start_time;
            case 2:
                //开课时间
                return R.string.course_start_time;
            default:
                return 0;
        }
    }

    public YQShelfCourseListAdapter(Context context) {
        super(context);
    }

    public void setCourseList(List<YQCourseList> courseList) {
    }

    /**
     * Looks up each row subview once per inflated row, so binding does not repeat findViewById.
     * Every id must exist in item_shelf_course_lesson_list.
     */
    class CourseViewHolder extends YQRecyclerViewAdapter.BaseViewHolder {
        TextView courseName;
        ImageView courseImage;
        TextView courseTime;
        TextView courseSeat;
        TextView coursePrice;
        View rewardIcon;
        ImageView vipIcon;
        ImageView vipFree;
        View vipLayout;
        LinearLayout collageGroupBuyLayout;
        ImageView collageGroupBuyIcon;
        ImageView agreementImage;
        TextView tagName;
        RelativeLayout tagParent;
        View tagShadow;
        CardView contentLayout;

        View rootView;

        CourseViewHolder(View itemView) {
            super(itemView);
            courseName = itemView.findViewById(R.id.course_name);
            courseImage = itemView.findViewById(R.id.course_image);
            courseTime = itemView.findViewById(R.id.course_time);
            courseSeat = itemView.findViewById(R.id.course_seat);
            coursePrice = itemView.findViewById(R.id.course_price);
            rewardIcon = itemView.findViewById(R.id.icon_reward);
            vipIcon = itemView.findViewById(R.id.ic_vip);
            vipFree = itemView.findViewById(R.id.vip_free);
            vipLayout = itemView.findViewById(R.id.vip_layout);
            collageGroupBuyLayout = itemView.findViewById(R.id.collage_group_buy_ll);
            collageGroupBuyIcon = itemView.findViewById(R.id.collage_group_buy_icon);
            agreementImage = itemView.findViewById(R.id.agreement_image);
            tagName = itemView.findViewById(R.id.tag_name);
            tagParent = itemView.findViewById(R.id.tag_parent);
            tagShadow = itemView.findViewById(R.id.tag_shadow);

            contentLayout = itemView.findViewById(R.id.layout_content);
            // Only the card content area is registered with the holder as its click listener, so
            // taps elsewhere in the row are not routed through the holder.
            contentLayout.setOnClickListener(this);

            // Kept so bindCourseItem can tag the row root with this holder.
            rootView = itemView;
        }
    }

    /**
     * Builds the time left in the sale from getEndSaleTime minus the server time in seconds, using
     * the largest unit that fits. For example, 90061 s is over 86400, so day = 1 and hour = 3661 /
     * 3600 = 1. 7260 s gives 2 hours and (7260 % 3600) / 60 = 1 minute. The checks use strict
     * greater-than, so exactly 86400 s shows as 24 hours 0 minutes, and zero or negative time
     * shows the sale-ended text.
     */
    private Spanned formatSaleCountdown(YQCourseList course) {
        long diffInSec = course.getCourseData().getEndSaleTime() - TimeUtils.getInstance().getServerTimeSeconds();
        if (diffInSec > 86400) {
            long day = diffInSec / 86400;
            long hour = (diffInSec % 86400) / 3600;
            String dayString;
            // Night templates are fixed resources; day templates go through getRestSaleStringRes.
            if (nightMode){
                dayString = context.getString(R.string.rest_sale_day_night, day, hour);
            }else {
                dayString = context.getString(getRestSaleStringRes(REST_SALE_DAY), day, hour);
            }
            return UrlBuilder.fromHtmlCompat(dayString);
        } else if (diffInSec > 3600) {
            long hour = diffInSec / 3600;
            long min = (diffInSec % 3600) / 60;
            String hourString;
            if (nightMode){
                hourString = context.getString(R.string.rest_sale_hour_night, hour, min);
            }else {
                hourString = context.getString(getRestSaleStringRes(REST_SALE_HOUR), hour, min);
            }
            return UrlBuilder.fromHtmlCompat(hourString);
        } else if (diffInSec > 60) {
            long min = diffInSec / 60;
            String minString;
            if (nightMode){
                minString = context.getString(R.string.rest_sale_minute_night, min);
            }else {
                minString = context.getString(getRestSaleStringRes(REST_SALE_MINUTE), min);
            }
            return UrlBuilder.fromHtmlCompat(minString);
        } else if (diffInSec > 0) {
            String secString;
            if (nightMode){
                secString = context.getString(R.string.rest_sale_minute_night, 1);
            }else {
                secString = context.getString(getRestSaleStringRes(REST_SALE_MINUTE), 1);
            }
            return UrlBuilder.fromHtmlCompat(secString);
        } else {
            return UrlBuilder.fromHtmlCompat(context.getString(R.string.beyond_sale_time));
        }
    }

    private void updateAgreeTag(YQCourseList item, CourseViewHolder holder) {
        holder.agreementImage.setVisibility(item.isShowAgreeTag() ? View.VISIBLE : View.GONE);
    }

    /**
     * Resolves the group-buy icon through a theme attribute, so the drawable follows the active
     * theme.
     */
    private TypedValue getCollageGroupBuyAttr(){
        return ThemeViewHelper.getInstance().resolveThemeValue(context, R.attr.act_course_list_collage_group_buy);
    }

    /**
     * Shows the group-buy badge only for group-buy courses. The badge is visible when there is no
     * progress record or the user has not bought the course. For buyers, it shows only when both
     * the purchase expiration and the latest VIP end time are already past. For example, a bought
     * course with expiration still ahead and group id 5 is shown; the same course with group id 0
     * is hidden.
     */
    private void updateCollageGroupBuy(YQCourseList item, CourseViewHolder holder) {
        long now = TimeUtils.getInstance().getServerTimeSeconds();
        if (item.getCourseData().isCollageGroup()) {
            if (item.getProgress() == null){
                holder.collageGroupBuyLayout.setVisibility(View.VISIBLE);
            }else {
                if (!(item.getProgress().getIsBought() == 1)){
                    holder.collageGroupBuyLayout.setVisibility(View.VISIBLE);
                }else {
                    if (item.getProgress().getIsBought() == 1 && item.getProgress().getExpiration() < now
                            && item.getUserMaxEndTimeInCourseVips() < now){
                        holder.collageGroupBuyLayout.setVisibility(View.VISIBLE);
                    }else {
                        holder.collageGroupBuyLayout.setVisibility(View.GONE);
                    }
                    // Runs after the expiry check, so a positive activity group id overrides a
                    // GONE set just above.
                    if (item.getProgress().getIsBought() == 1 && item.getProgress().getCourseActivityGroupId() > 0){
                        holder.collageGroupBuyLayout.setVisibility(View.VISIBLE);
                    }
                }
            }
        } else {
            holder.collageGroupBuyLayout.setVisibility(View.GONE);
        }
        // The icon is set on every bind, even when its layout is hidden.
        holder.collageGroupBuyIcon.setImageResource(getCollageGroupBuyAttr().resourceId);
    }

    /**
     * Fills the time line and seat line from the course's sale state. Only the before-sale state
     * passes startBuy false to updateSeatInfo; every other state passes true. Any exception from
     * these calls is caught and only printed, so bindCourseItem goes on with the remaining
     * updates.
     */
    private void updateSaleState(YQCourseList item, CourseViewHolder holder){
        try {
            // A state with no case here leaves courseTime and courseSeat unchanged.
            switch (item.getCourseSaleState()) {
                case BEFORE_SALE_TIME:
                    //是否为夜间模式
                    //获取开售时间字段
                    int startTimeRes;
                    if (nightMode){
                        startTimeRes = R.string.sale_start_time_night;
                    }else {
                        startTimeRes = getStartTimeStringRes(1);
                    }
                    // setSaleTimeText splits this timestamp into month, day, hour and minute for
                    // the template.
                    setSaleTimeText(holder.courseTime, item.getCourseData().getStartSaleTime(), startTimeRes, context);
                    updateSeatInfo(item, holder.courseSeat, false, context);
                    break;
                case BEFORE_START_TIME:
                    //是否为夜间模式
                    //获取开课时间字段
                    if (nightMode){
                        startTimeRes = R.string.course_start_time_night;
                    }else {
                        startTimeRes = getStartTimeStringRes(2);
                    }
                    setSaleTimeText(holder.courseTime, item.getCourseData().getStartTime(), startTimeRes, context);
                    updateSeatInfo(item, holder.courseSeat, true, context);
                    break;
                case ON_SELLING:
                    // Only the on-sale state shows the countdown from formatSaleCountdown.
                    holder.courseTime.setText(formatSaleCountdown(item));
                    updateSeatInfo(item, holder.courseSeat, true, context);
                    break;
                case ON_STARTING:
                    holder.courseTime.setText(R.string.already_start_lesson);
                    updateSeatInfo(item, holder.courseSeat, true, context);
                    break;
                case BEYOND_SALE_TIME:
                    holder.courseTime.setText(R.string.beyond_sale_time);
                    updateSeatInfo(item, holder.courseSeat, true, context);
                    break;
                case BEYOND_SALE_SEAT:
                    holder.courseTime.setText(R.string.sale_out);
                    updateSeatInfo(item, holder.courseSeat, true, context);
                    break;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Writes the price label and its color from the item's status.
     */
    private void updatePriceText(YQCourseList item, CourseViewHolder holder) {
        //appContext未初始化
        if (!AppContext.getInstance().isReady()){
            //隐藏vip免费标签
            holder.vipFree.setVisibility(View.GONE);
            //取消中划线
            holder.coursePrice.getPaint().setFlags(holder.coursePrice.getPaintFlags() & (~ Paint.STRIKE_THRU_TEXT_FLAG));
        }
        // Statuses that fall to default leave the price text and color as they were.
        switch (item.getStatus()) {
            case LOCAL_HAD_ORDER_ADD:
            case LOCAL_NO_ORDER_ADD:
                // Bought courses: when a protocol variant applies, the protocol price is shown
                // through sizeAndBoldTail. A protocol variant applies when the normal class is
                // shown, protocol display is on and the protocol list is non-empty. Otherwise the
                // bought label is shown, each case in its own status color.
                NumberFormat timeFormat = new DecimalFormat(context.getString(R.string.decimal_format));
                TypedValue statusAttr = null;
                if (item.getCourseData().showNormalClass() && item.isShowProtocolClass() && item.getCourseData().getCourseProtocolDatas() != null && !item.getCourseData().getCourseProtocolDatas().isEmpty()){
                    String priceString = context.getString(R.string.rmb_price_spacing, timeFormat.format(AppConfig.getInstance().toDisplayPrice(item.getCourseData().getCourseProtocolData().getPrice())));
                    holder.coursePrice.setText(StringUtils.getInstance().sizeAndBoldTail(context, priceString, 0, 1,0.6f));
                    statusAttr = getStatusTextColorAttr(context, YQCourse.Status.LOCAL_NO_PRIVILEGE_ADD);
                }else {
                    holder.coursePrice.setText(R.string.bought);
                    statusAttr = getStatusTextColorAttr(context, YQCourse.Status.LOCAL_NO_ORDER_ADD);
                }
                // Both branches above assign statusAttr before its resourceId is read here.
                holder.coursePrice.setTextColor(ContextCompat.getColor(context, statusAttr.resourceId));
                break;
            // Not-yet-on-sale, ended and full courses all use the gray theme color through
            // setGrayTextColor.
            case COURSE_NOT_ON_SALE_NO_PRIVILEGE_FREE:
            case COURSE_NOT_ON_SALE_NO_PRIVILEGE:
            case COURSE_NOT_ON_SALE_HAD_PRIVILEGE:
                holder.coursePrice.setText(R.string.coming_sale);
                setGrayTextColor(holder);
                break;
            case COURSE_BEYOND_SALE_TIME:
                holder.coursePrice.setText(R.string.sale_end);
                setGrayTextColor(holder);
                break;
            case COURSE_HAS_FULL:
                holder.coursePrice.setText(R.string.sale_out);
                setGrayTextColor(holder);
                break;
            case COURSE_BUY_FREE:
                holder.coursePrice.setText(R.string.free_free);
                statusAttr = getStatusTextColorAttr(context, YQCourse.Status.LOCAL_NO_PRIVILEGE_ADD);
                holder.coursePrice.setTextColor(ContextCompat.getColor(context, statusAttr.resourceId));
                break;
            // Purchasable statuses show a price. With the agreement tag, a mixed protocol course
            // shows protocol price plus current price, summed before toDisplayPrice; for example,
            // raw 100 and 50 become 150 and are then converted. A course counts as mixed protocol
            // when protocol data is present and the normal class is not shown. Otherwise the tag
            // shows the current price alone.
            case LOCAL_HAD_PRIVILEGE_ADD:
            case COURSE_PRIVILEGE_USER_HAS:
            case LOCAL_NO_PRIVILEGE_ADD:
            case COURSE_NOVICE_TRYING:
            case COURSE_BUY_PRICE:
                NumberFormat format = new DecimalFormat(context.getString(R.string.decimal_format));
                if (item.isShowAgreeTag()) {
                    if (item.getCourseData().getCourseProtocolData() != null && !item.getCourseData().showNormalClass()){
                        //混合课，电子协议课
                        holder.coursePrice.setText(context.getString(R.string.rmb_price, format.format(AppConfig.getInstance().toDisplayPrice(item.getCourseData().getCourseProtocolData().getPrice() + item.getCourseData().getCurrentPrice()))));
                    }else {
                        holder.coursePrice.setText(context.getString(R.string.rmb_price, format.format(AppConfig.getInstance().toDisplayPrice(item.getCourseData().getCurrentPrice()))));
                    }
                } else if (item.getCourseData().getCurrentPrice() < item.getCourseData().getPrice()) {
                    //原价划线
                    TypedValue priceRedColor = ThemeViewHelper.getInstance().resolveThemeValue(context, R.attr.color_ff8f64_fd6060_ff7f79_fd6060);
                    // When the current price is below the original, both prices are formatted and
                    // passed with two theme colors to strikethroughPriceBold, which builds one
                    // styled string.
                    TypedValue priceGrayColor = ThemeViewHelper.getInstance().resolveThemeValue(context, R.attr.color_666666_7c7c7c);
                    String result = context.getString(R.string.rmb_price, format.format(AppConfig.getInstance().toDisplayPrice(item.getCourseData().getCurrentPrice())));
                    String originPrice = context.getString(R.string.rmb_price, format.format(AppConfig.getInstance().toDisplayPrice(item.getCourseData().getPrice())));
                    holder.coursePrice.setText(
                            StringUtils.getInstance().strikethroughPriceBold(context, priceGrayColor, result, originPrice, priceRedColor));
                } else {
                    // No discount and no agreement tag: only the current price is shown.
                    holder.coursePrice.setText(context.getString(R.string.rmb_price, format.format(AppConfig.getInstance().toDisplayPrice(item.getCourseData().getCurrentPrice()))));
                }
                // All purchasable statuses share the same price color.
                statusAttr = getStatusTextColorAttr(context, YQCourse.Status.LOCAL_NO_PRIVILEGE_ADD);
                holder.coursePrice.setTextColor(ContextCompat.getColor(context, statusAttr.resourceId));
                break;
            default:
                break;
        }
    }

    /**
     * Resolves the cover placeholder drawable from the theme; bindCourseItem uses it for both the
     * placeholder and the error image.
     */
    private TypedValue getPlaceholderAttr(){
        TypedValue placeHolderAttr = new TypedValue();
        context.getTheme().resolveAttribute(R.attr.com_my_course_bg_course_place_image, placeHolderAttr, true);
        return placeHolderAttr;
    }

    /**
     * Sets the cover alpha to 165 out of 255 in night mode and to full opacity otherwise. API 16
     * and above use setImageAlpha; older versions use setAlpha(int).
     */
    private void updateImageAlpha(CourseViewHolder holder){
        if (Build.VERSION.SDK_INT >= 16){
            if (nightMode) {
                holder.courseImage.setImageAlpha(165);
            }
            else {
                holder.courseImage.setImageAlpha(255);
            }
        }else {
            if (nightMode) {
                holder.courseImage.setAlpha(165);
            }
            else {
                holder.courseImage.setAlpha(255);
            }
        }
    }

    /**
     * The reward icon shows only for a non-null, non-empty reward list.
     */
    private void updateRewardIcon(YQCourseList item, CourseViewHolder holder){
        if (item.getCourseData().getRewards() != null && item.getCourseData().getRewards().size() > 0) {
            holder.rewardIcon.setVisibility(View.VISIBLE);
        } else {
            holder.rewardIcon.setVisibility(View.GONE);
        }
    }

    /**
     * vipLayout follows isVip, while vipIcon is only ever made visible here.
     */
    private void updateVipViews(YQCourseList item, CourseViewHolder holder){
        if (!item.getCourseData().isVip()) {
            holder.vipLayout.setVisibility(View.GONE);
        } else {
            holder.vipLayout.setVisibility(View.VISIBLE);
            holder.vipIcon.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Resolves the gray theme color again on each call and applies it to the price.
     */
    private void setGrayTextColor(CourseViewHolder holder){
        TypedValue valueG = new TypedValue();
        context.getTheme().resolveAttribute(R.attr.color_666666_7c7c7c, valueG, true);
        holder.coursePrice.setTextColor(ContextCompat.getColor(context, valueG.resourceId));
    }

    /**
     * Resolves the price color for the two statuses used as color keys. Any other status returns
     * an empty TypedValue whose resourceId is 0.
     */
    private TypedValue getStatusTextColorAttr(Context context, YQCourse.Status courseStatus){
        TypedValue value = new TypedValue();
        switch (courseStatus){
            case LOCAL_NO_ORDER_ADD:
                context.getTheme().resolveAttribute(R.attr.color_27c2b2_a0a0a0_38b0fb_a0a0a0, value, true);
                break;
            case LOCAL_NO_PRIVILEGE_ADD:
                context.getTheme().resolveAttribute(R.attr.color_fd6060_fd6060_fd6060_fd6060, value, true);
                break;
            default:
                break;
        }
        return value;
    }

    /**
     * Shows the tag row when the item has a tag and sizes the shadow under it. The width is read
     * in a posted Runnable because the text's measured width is only known after layout. For
     * example, if dpToPxApply(8) returns 24, text measured at 120 px gives a 144 px shadow, pinned
     * to the parent's bottom.
     */
    private void updateTag(YQCourseList item, CourseViewHolder holder){
        YQTagListModel tag = item.getTag();
        if (tag != null){
            holder.tagParent.setVisibility(View.VISIBLE);
            holder.tagName.setText(tag.getName());
            // New LayoutParams are built on each bind and replace the shadow's params when the
            // Runnable runs.
            final RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            // 等标签文字测量完成后再按其宽度设置底部阴影
            holder.tagName.post(new Runnable() {
                @Override
                public void run() {
                    layoutParams.width = holder.tagName.getMeasuredWidth() + AppConfig.getInstance().dpToPxApply(TAG_PADDING);
                    layoutParams.height = AppConfig.getInstance().dpToPxApply(5);
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    holder.tagShadow.setLayoutParams(layoutParams);
                }
            });
        }else {
            holder.tagParent.setVisibility(View.GONE);
        }
    }

    /**
     * Sets the VIP badge drawable from a theme attribute chosen by VIP type. The context is cast
     * to Activity, so it must be one; unknown types leave the image unchanged.
     */
    private void setVipIcon(int vipType, ImageView imageView, Context context){
        switch (vipType){
            case VIP_CERTIFICATION_WRITTEN:
                ThemeViewHelper.getInstance().setImageViewByAttr((Activity) context, imageView, R.attr.act_course_list_certification_written_vip);
                break;
            case VIP_CERTIFICATION_INTERVIEW:
                ThemeViewHelper.getInstance().setImageViewByAttr((Activity) context, imageView, R.attr.act_course_list_certification_interview_vip);
                break;
            case VIP_RECRUITMENT_WRITTEN:
                ThemeViewHelper.getInstance().setImageViewByAttr((Activity) context, imageView, R.attr.act_course_list_recruitment_written_vip);
                break;
            case VIP_RECRUITMENT_INTERVIEW:
                ThemeViewHelper.getInstance().setImageViewByAttr((Activity) context, imageView, R.attr.act_course_list_recruitment_interview_vip);
                break;
        }
    }

    /**
     * Display name for a VIP type, or null for any code other than 1 to 4.
     */
    private String getVipTypeName(int type, Context context){
        String vipName = null;
        switch (type){
            case VIP_CERTIFICATION_WRITTEN:
                vipName = context.getString(R.string.certification_written);
                break;
            case VIP_CERTIFICATION_INTERVIEW:
                vipName = context.getString(R.string.certification_interview);
                break;
            case VIP_RECRUITMENT_WRITTEN:
                vipName = context.getString(R.string.recruitment_written);
                break;
            case VIP_RECRUITMENT_INTERVIEW:
                vipName = context.getString(R.string.recruitment_interview);
                break;
        }
        return vipName;
    }

    /**
     * Binds one row in order: name, then sale state, cover image and alpha, then price, and
     * finally the badge helpers.
     */
    private void bindCourseItem(@NonNull final CourseViewHolder holder, final int position) {
        final YQCourseList item = items.get(position);
        boolean isBought = item.isUserBoughtCourse();
        // The protocol course name is used only when the normal class is shown, protocol display
        // is on, the protocol list is non-empty and the user bought the course. Every other case
        // uses the course's own name.
        if (item.getCourseData().showNormalClass()){
            if (item.isShowProtocolClass() && item.getCourseData().getCourseProtocolDatas() != null
                    && !item.getCourseData().getCourseProtocolDatas().isEmpty() && isBought){
                holder.courseName.setText(item.getCourseData().getCourseProtocolData().getName());
            }else {
                holder.courseName.setText(item.getCourseData().getName());
            }
        }else {
            holder.courseName.setText(item.getCourseData().getName());
        }
        updateSaleState(item, holder);
        // Placeholder and error images both come from the themed placeholder attribute.
        RequestOptions options = new RequestOptions()
                .placeholder(getPlaceholderAttr().resourceId)
                .error(getPlaceholderAttr().resourceId);
        GlideImageLoader.getInstance().loadUrlWithOptionsInContext(context, item.getCourseData().getBgUrl(), options, holder.courseImage);
        updateImageAlpha(holder);
        updatePriceText(item, holder);
        updateRewardIcon(item, holder);
        updateVipViews(item, holder);
        updateCollageGroupBuy(item, holder);
        updateAgreeTag(item, holder);
        updateTag(item, holder);
        // Tags the row root with its holder, so code that has only the row view can get the holder
        // back.
        holder.rootView.setTag(holder);
    }

    /**
     * Writes the seat line. A seat number of 0 means no limit, and only the bought count is shown.
     * Otherwise it shows used out of limit, with used capped at limit when seats run out. For
     * example, limit 50 and used 30 give (30, 50), while used 55 gives (50, 50). Selectors 1 and 2
     * both resolve to the same day template.
     */
    private void updateSeatInfo(YQCourseList item, TextView seatTextView, boolean startBuy, Context context){
        boolean noLimit = true;
        if (item.getCourseData().getSeatNumber() != 0) {
            noLimit = false;
        }
        //若不为0，则显示销售总量与限制的分母
        long limit = item.getCourseData().getSeatNumber();
        long used = item.getCourseData().getPeopleNumber();
        boolean isNight = AppState.getInstance().isNightMode();
        if (!noLimit){
            //显示限购文字
            if (startBuy){
                int resText = R.string.limit_buy_number_night;
                if (!AppState.getInstance().isNightMode()){
                    resText = getLimitBuyStringRes(1);
                }
                String textSeat;
                if (limit - used > 0) {
                    textSeat = context.getResources().getString(resText, used, limit);
                } else {
                    textSeat = context.getResources().getString(resText, limit, limit);
                }
                seatTextView.setText(UrlBuilder.fromHtmlCompat(textSeat));
            }else {
                int resText = R.string.limit_buy_number_night;
                if (!isNight){
                    resText = getLimitBuyStringRes(2);
                }
                String textSeat;

                if (limit - used > 0) {
                    textSeat = context.getResources().getString(resText, used, limit);
                }else {
                    textSeat = context.getResources().getString(resText, limit, limit);
                }
                seatTextView.setText(UrlBuilder.fromHtmlCompat(textSeat));
            }
        }else{
            //已购
            String textBought;
            int resText = R.string.already_bought_number_night;
            if (!isNight){
                resText = getLimitBuyStringRes(3);
            }
            textBought = context.getResources().getString(resText, used);
            seatTextView.setText(UrlBuilder.fromHtmlCompat(textBought));
        }
    }

    /**
     * Formats the timestamp with pattern MM:dd:HH:mm and splits it on colons. Month, day, hour and
     * minute are passed as four arguments, so the template at resId must take four.
     */
    private void setSaleTimeText(TextView textView, long startSaleTime, int resId, Context context){
        String saleTime = TimeUtils.getInstance().formatWithPattern(startSaleTime, "MM:dd:HH:mm");
        String[] saleTimeArr = saleTime.split(":");
        //假如是日间模式，获取日间模式的文字描述，夜间模式获取夜间模式的描述
        String textStartSaleTime = context.getResources().getString(resId, saleTimeArr[0], saleTimeArr[1], saleTimeArr[2], saleTimeArr[3]);
        textView.setText(UrlBuilder.fromHtmlCompat(textStartSaleTime));
    }

    @Override
    public void onBindViewHolder(@NonNull CourseViewHolder holder, int position) {
        bindCourseItem(holder,position);
    }

    @NonNull
    @Override
    public CourseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot false lets the RecyclerView add the row itself while the parent's layout
        // params still apply.
        return new CourseViewHolder(LayoutInflater.from(context).
                inflate(R.layout.item_shelf_course_lesson_list, parent, false));
    }

    /**
     * Ignores a null list and out-of-range positions. It sends no adapter notification, so the
     * caller has to notify the change.
     */
    public void removeItem(int position){
        if (items != null && position >= 0 && position < items.size()) {
            items.remove(position);
        }
    }
}
