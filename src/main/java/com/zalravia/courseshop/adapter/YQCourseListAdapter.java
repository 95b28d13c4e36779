/*
 * Binds each YQCourseList item to a course card in a RecyclerView. onCreateViewHolder inflates the
 * card, and CourseHolder caches its views. onBindViewHolder hands off to bindItem, which fills in
 * the title, the sale-state time and seat lines, the cover image and the price by purchase status.
 * It also sets the reward, group-buy, agreement and tag badges. Remaining-sale time and the
 * group-buy check both use server time from TimeUtils. Day-mode string resources are picked
 * through the STATE_* codes and the get*StringRes helpers, while night mode uses dedicated night
 * strings.
 */
package com.zalravia.courseshop.adapter;

import android.content.Context;
import android.graphics.Paint;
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
import com.zalravia.base.adapter.YQRecyclerViewAdapter;
import com.zalravia.base.utils.AppState;
import com.zalravia.base.utils.AttrResolver;
import com.zalravia.base.utils.GlideImageLoader;
import com.zalravia.base.utils.ResourceHelper;
import com.zalravia.base.utils.StringUtils;
import com.zalravia.base.utils.TimeUtils;
import com.zalravia.base.utils.UrlBuilder;
import com.zalravia.framework.data.ConfigUtils;
import com.zalravia.logicprocessor.model.course.YQCourse;
import com.zalravia.logicprocessor.model.course.YQCourseList;
import com.zalravia.logicprocessor.model.course.shelf.YQTagListModel;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.List;

public class YQCourseListAdapter extends YQRecyclerViewAdapter<YQCourseList, YQCourseListAdapter.CourseHolder> {

    /**
     * Codes passed to getSeatStringRes, getSaleStringRes and getStartTimeStringRes to pick a
     * day-mode string resource; bindTimeText also uses them minus one as indexes into the split
     * time fields.
     */
    private static final int STATE_FIRST = 1;
    private static final int STATE_SECOND = 2;
    private static final int STATE_THIRD = 3;
    private static final int STATE_EIGHT = 8;

    /**
     * Read once when the adapter is created, so methods using this field do not see a later
     * night-mode switch; bindSeatInfo reads AppState again instead of using it.
     */
    protected boolean nightMode = AppState.getInstance().isNightMode();

    public YQCourseListAdapter(Context context) {
        super(context);
    }

    /**
     * 展示剩余可用时间
     */
    private Spanned formatRestSaleTime(YQCourseList courseList) {
        int timeResInt;
        long currentTime = TimeUtils.getInstance().getServerTimeSeconds();
        // Seconds left until the sale ends, by the server clock. Only the two largest units are
        // shown and the rest is dropped: 90061 s gives 1 day and 1 hour, with the 61 s left over
        // discarded.
        long sub = courseList.getCourseData().getEndSaleTime() - currentTime;

        // >24
        if (sub > 86400L) {
            long day = sub / 86400L;
            sub %= 86400L;

            long hour = sub / 3600L;
            timeResInt = nightMode ? R.string.rest_sale_day_night : getSaleStringRes(STATE_FIRST);
            return UrlBuilder.fromHtmlCompat(context.getString(timeResInt, day, hour));
        } else if (sub > 3600L) {
            // >1
            long hour = sub / 3600L;
            sub %= 3600L;

            // Exactly one day (86400 s) lands in this branch as 24 hours and 0 minutes, because
            // the day branch needs strictly more than 86400.
            long minute = sub / 60L;
            timeResInt = nightMode ? R.string.rest_sale_hour_night : getSaleStringRes(STATE_SECOND);
            return UrlBuilder.fromHtmlCompat(context.getString(timeResInt, hour, minute));
        } else if (sub > 60L) {
            // >1
            long minute = sub / 60L;
            // From 61 to 3600 s, minutes are truncated: 119 s shows 1 minute and 3600 s shows 60.
            timeResInt = nightMode ? R.string.rest_sale_minute_night : getSaleStringRes(STATE_THIRD);
            return UrlBuilder.fromHtmlCompat(context.getString(timeResInt, minute));
        } else if (sub > 0) {
            // Anything from 1 to 60 s is shown as a fixed 1 minute, so the text never reads zero
            // while the sale is still open.
            timeResInt = nightMode ? R.string.rest_sale_minute_night : getSaleStringRes(STATE_THIRD);
            return UrlBuilder.fromHtmlCompat(context.getString(timeResInt, 1));
        } else {
            // Zero or negative means the sale window has closed.
            return UrlBuilder.fromHtmlCompat(context.getString(R.string.beyond_sale_time));
        }
    }

    /**
     * 协议课程标签显隐
     */
    private void updateAgreeTag(YQCourseList courseList, CourseHolder courseHolder) {
        courseHolder.agreementImage.setVisibility(courseList.isShowAgreeTag() ? View.VISIBLE : View.GONE);
    }

    /**
     * 团购标签样式
     */
    private TypedValue resolveCollageGroupBuyAttr() {
        AttrResolver attr = AttrResolver.getInstance();
        // The resourceId of this theme attribute is used as the drawable for the group-buy badge
        // icon.
        return attr.resolveThemeValue(context, R.attr.act_course_list_collage_group_buy);
    }

    /**
     * 是否是团购课程？控制标签显隐以及样式修改
     */
    private void updateCollageGroupBuy(YQCourseList courseList, CourseHolder holder) {

        // The badge shows only for group-buy courses where one of three things holds. The user has
        // no progress record or has not bought the course. Or the user bought it but both the
        // course expiry and the latest course-VIP end time are in the past. Or the user bought it
        // with a positive courseActivityGroupId. A null progress makes the first clause true, so
        // the later clauses that dereference progress are not evaluated.
        long timeBaseSeconds = TimeUtils.getInstance().getServerTimeSeconds();
        if (courseList.getCourseData().isCollageGroup() &&
            // 不包含-课程进度或未购买
            ((courseList.getProgress() == null || courseList.getProgress().getIsBought() != 1) ||

                // 已购买但是课程的到期时间小于当前、同时课代的到期时间也小于当前
                (courseList.getProgress().getIsBought() == 1 && courseList.getProgress().getExpiration() < timeBaseSeconds && courseList.getUserMaxEndTimeInCourseVips() < timeBaseSeconds) ||

                // 课程已购买但是 courseActivityGroupId 大于0
                (courseList.getProgress().getIsBought() == 1 && courseList.getProgress().getCourseActivityGroupId() > 0))) {
            holder.collageGroupBuyLayout.setVisibility(View.VISIBLE);
        } else {
            holder.collageGroupBuyLayout.setVisibility(View.GONE);
        }

        // The icon is set whether or not the badge is visible, so it follows the current theme in
        // both cases.
        TypedValue attr = resolveCollageGroupBuyAttr();
        holder.collageGroupBuyIcon.setImageResource(attr.resourceId);

    }

    /**
     * 课程销售状态
     * 课程销售时间及状态 - 与剩余座位综合处理
     **/
    private void bindSaleState(YQCourseList courseList, CourseHolder courseHolder) {
        // Any exception while binding is printed and swallowed. courseTime and courseSeat then
        // keep whatever they held before, which may be a recycled row's text.
        try {
            switch (courseList.getCourseSaleState()) {
                case BEFORE_SALE_TIME: {
                    // 即将开售状态→显示预售时间
                    int timeResInt = nightMode ? R.string.sale_start_time_night : getStartTimeStringRes(STATE_FIRST);
                    bindTimeText(courseHolder.courseTime, courseList.getCourseData().getStartSaleTime(),
                        timeResInt, context);
                    // Passing false selects the not-yet-on-sale seat string in bindSeatInfo; every
                    // other state passes true.
                    bindSeatInfo(courseList, courseHolder.courseSeat, false, context);
                    break;
                }
                case BEFORE_START_TIME: {
                    // 未开课状态→显示开课时间
                    int timeResInt = nightMode ? R.string.course_start_time_night : getStartTimeStringRes(STATE_SECOND);
                    bindTimeText(courseHolder.courseTime, courseList.getCourseData().getStartTime(),
                        timeResInt, context);
                    bindSeatInfo(courseList, courseHolder.courseSeat, true, context);
                    break;
                }
                case ON_SELLING: {
                    // 销售中状态→展示剩余可用时间
                    courseHolder.courseTime.setText(formatRestSaleTime(courseList));
                    bindSeatInfo(courseList, courseHolder.courseSeat, true, context);
                    break;
                }
                case ON_STARTING: {
                    // 已开课
                    courseHolder.courseTime.setText(R.string.already_start_lesson);
                    bindSeatInfo(courseList, courseHolder.courseSeat, true, context);
                    break;
                }
                case BEYOND_SALE_TIME: {
                    // 停售状态
                    courseHolder.courseTime.setText(R.string.beyond_sale_time);
                    bindSeatInfo(courseList, courseHolder.courseSeat, true, context);
                    break;
                }
                case BEYOND_SALE_SEAT: {
                    // 售完状态
                    courseHolder.courseTime.setText(R.string.sale_out);
                    bindSeatInfo(courseList, courseHolder.courseSeat, true, context);
                    break;
                }
                // Unlisted states leave both the time and the seat text as they were.
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 课程购买状态
     */
    private void bindPriceStatus(YQCourseList courseList, CourseHolder courseHolder) {

        // 默认处理
        if (!ConfigUtils.getInstance().isLogin()) {
            // 没有登录的时候，不显示vip金
            courseHolder.vipFree.setVisibility(View.GONE);
            // 价格不划线
            courseHolder.coursePrice.getPaint().setFlags(courseHolder.coursePrice.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
        }

        // Each status sets the price text and its color. Bought, privilege, on-sale and free
        // states take their color from resolveStatusColor, and off-sale, sold-out and stopped
        // states use applyGrayTextColor.
        switch (courseList.getStatus()) {
            // Falls through, so both order states show the same bought label and color.
            case LOCAL_HAD_ORDER_ADD:
                // 已购买状态
            case LOCAL_NO_ORDER_ADD: {
                // 已购买状态→已购买
                courseHolder.coursePrice.setText(R.string.bought);
                TypedValue typedValue = resolveStatusColor(context, YQCourse.Status.LOCAL_NO_ORDER_ADD);
                courseHolder.coursePrice.setTextColor(
                    ContextCompat.getColor(context, typedValue.resourceId));
                break;
            }

            case LOCAL_HAD_PRIVILEGE_ADD:
                // 免费权益→权益免费红色
            case COURSE_PRIVILEGE_USER_HAS:
            // Logged out, these privilege states show the current price struck through in gray,
            // plus the VIP icon. Logged in, they show the privilege-free label in the status
            // color.
            case LOCAL_NO_PRIVILEGE_ADD: {

                // 没有登录的时候，显示价格而不显示”权益免费“
                if (!ConfigUtils.getInstance().isLogin()) {
                    // yuanValue converts the stored price, then DecimalFormat applies the pattern
                    // read from the decimal_format string before it goes into rmb_price.
                    NumberFormat decimalFormat = new DecimalFormat(context.getString(R.string.decimal_format));
                    courseHolder.coursePrice.setText(context.getString(R.string.rmb_price,
                        decimalFormat.format(ResourceHelper.getInstance().yuanValue(courseList.getCourseData().getCurrentPrice()))));
                    // 添加画线
                    courseHolder.coursePrice.getPaint().setFlags(courseHolder.coursePrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

                    TypedValue grayValue = AttrResolver.getInstance().resolveThemeValue(context, R.attr.color_666666_414141);
                    courseHolder.coursePrice.setTextColor(ContextCompat.getColor(context, grayValue.resourceId));

                    // 显示会员金icon，且只有 Free 状态显示
                    courseHolder.vipFree.setVisibility(View.VISIBLE);
                } else {
                    courseHolder.coursePrice.setText(R.string.privilege_enjoy_free);
                    TypedValue typedValue = resolveStatusColor(context, YQCourse.Status.LOCAL_NO_PRIVILEGE_ADD);
                    courseHolder.coursePrice.setTextColor(
                        ContextCompat.getColor(context, typedValue.resourceId));
                }

                break;
            }
            // All three off-sale states share the coming-soon label in gray.
            case COURSE_NOT_ON_SALE_NO_PRIVILEGE_FREE:
            case COURSE_NOT_ON_SALE_NO_PRIVILEGE:
            case COURSE_NOT_ON_SALE_HAD_PRIVILEGE: {
                // 下架状态→即将发售灰色
                courseHolder.coursePrice.setText(R.string.coming_sale);
                applyGrayTextColor(courseHolder);
                break;
            }
            case COURSE_HAS_FULL: {
                // 售罄状态→已售完灰色
                courseHolder.coursePrice.setText(R.string.sale_out);
                applyGrayTextColor(courseHolder);
                break;
            }
            case COURSE_BEYOND_SALE_TIME: {
                // 停售状态→停售灰色
                courseHolder.coursePrice.setText(R.string.sale_end);
                applyGrayTextColor(courseHolder);
                break;
            }
            // On-sale and novice-trial statuses both render a numeric price.
            case COURSE_BUY_PRICE:
            case COURSE_NOVICE_TRYING:{
                NumberFormat decimalFormat = new DecimalFormat(context.getString(R.string.decimal_format));

                if (courseList.isShowAgreeTag()) {
                    // 在售状态with合练协议课程数据
                    if (courseList.getCourseData().getCourseProtocolData() != null && !courseList.getCourseData().showNormalClass()) {
                        // 价格为协议课价格+课程现价
                        courseHolder.coursePrice.setText(context.getString(R.string.rmb_price,
                            decimalFormat.format(ResourceHelper.getInstance().yuanValue(
                                courseList.getCourseData().getCourseProtocolData().getPrice()
                                    + courseList.getCourseData().getCurrentPrice()))));
                    } else {
                        // 在售状态without合练协议课程数据
                        courseHolder.coursePrice.setText(context.getString(R.string.rmb_price,
                            decimalFormat.format(ResourceHelper.getInstance().yuanValue(courseList.getCourseData().getCurrentPrice()))));
                    }
                } else {
                    // 在售状态
                    if (courseList.getCourseData().getCurrentPrice() < courseList.getCourseData().getPrice()) {

                        // Reached only when the current price is strictly below the list price.
                        // Both prices are formatted and passed together to strikethroughPriceBold
                        // with two resolved theme values. Equal prices fall through to the plain
                        // current price.
                        TypedValue attr = AttrResolver.getInstance()
                            .resolveThemeValue(context, R.attr.color_ff8f64_fd6060_ff7f79_fd6060);
                        TypedValue grayValue = AttrResolver.getInstance().resolveThemeValue(context, R.attr.color_666666_7c7c7c);

                        String currentPrice = context.getString(R.string.rmb_price,
                            decimalFormat.format(ResourceHelper.getInstance().yuanValue(courseList.getCourseData().getCurrentPrice())));

                        String originPrice = context.getString(R.string.rmb_price,
                            decimalFormat.format(ResourceHelper.getInstance().yuanValue(courseList.getCourseData().getPrice())));

                        courseHolder.coursePrice.setText(
                            StringUtils.getInstance().strikethroughPriceBold(context,
                                grayValue, currentPrice, originPrice, attr));
                    } else {
                        // 购买价
                        courseHolder.coursePrice.setText(context.getString(R.string.rmb_price,
                            decimalFormat.format(ResourceHelper.getInstance().yuanValue(courseList.getCourseData().getCurrentPrice()))));
                    }
                }

                // Every branch of this case ends with the same status color, applied after the
                // text is set.
                TypedValue typedValue = resolveStatusColor(context, YQCourse.Status.LOCAL_NO_PRIVILEGE_ADD);
                courseHolder.coursePrice.setTextColor(
                    ContextCompat.getColor(context, typedValue.resourceId));
                break;
            }
            case COURSE_BUY_FREE: {
                // 免费价状态→免费红色
                courseHolder.coursePrice.setText(R.string.free_free);
                TypedValue typedValue = resolveStatusColor(context, YQCourse.Status.LOCAL_NO_PRIVILEGE_ADD);
                courseHolder.coursePrice.setTextColor(
                    ContextCompat.getColor(context, typedValue.resourceId));
                break;
            }
            default:
                break;
        }
    }

    /**
     * Resolves the theme's course placeholder image; bindItem uses its resourceId for both the
     * loading placeholder and the error image.
     */
    private TypedValue resolvePlaceholderAttr() {
        TypedValue typedValue = new TypedValue();
        context.getTheme().resolveAttribute(R.attr.com_my_course_bg_course_place_image, typedValue,
            true);

        return typedValue;
    }

    /**
     * 如果是夜间模式，则需要设置图片透明度
     */
    private void applyImageAlpha(CourseHolder courseHolder) {
        // An alpha of 165 out of 255 dims covers in night mode. The explicit 255 restores full
        // opacity on a recycled holder that was dimmed before.
        if (nightMode) {
            courseHolder.courseImage.setImageAlpha(165);
        } else {
            courseHolder.courseImage.setImageAlpha(255);
        }
    }

    /**
     * 更新奖品图标
     */
    private void updateRewardIcon(YQCourseList courseList, CourseHolder courseHolder) {
        // Visible only for a non-null, non-empty rewards list.
        if (courseList.getCourseData().getRewards() != null
            && courseList.getCourseData().getRewards().size() > 0) {
            courseHolder.rewardIcon.setVisibility(View.VISIBLE);
        } else {
            courseHolder.rewardIcon.setVisibility(View.GONE);
        }
    }

    /**
     * 非在售状态，价格颜色更改为灰色
     */
    private void applyGrayTextColor(CourseHolder courseHolder) {
        // Resolved from the current theme on each call, so the gray matches day or night theme.
        TypedValue typedValue = new TypedValue();
        context.getTheme().resolveAttribute(R.attr.color_666666_7c7c7c, typedValue, true);
        courseHolder.coursePrice.setTextColor(ContextCompat.getColor(context, typedValue.resourceId));
    }

    /**
     * 根据状态解析价格颜色
     */
    private TypedValue resolveStatusColor(Context context, YQCourse.Status state) {
        // Only the two statuses that bindPriceStatus passes are mapped. For any other status the
        // TypedValue is returned unresolved, and its resourceId stays 0.
        TypedValue typedValue = new TypedValue();
        switch (state) {
            case LOCAL_NO_ORDER_ADD:
                context.getTheme().resolveAttribute(
                    R.attr.color_27c2b2_a0a0a0_38b0fb_a0a0a0, typedValue, true);
                break;
            case LOCAL_NO_PRIVILEGE_ADD:
                context.getTheme().resolveAttribute(
                    R.attr.color_fd6060_fd6060_fd6060_fd6060, typedValue, true);
                break;
            default:
        }

        return typedValue;
    }

    /**
     * 处理课程标签
     */
    private void bindTag(YQCourseList courseList, CourseHolder courseHolder) {

        YQTagListModel tagListModel = courseList.getTag();

        // A null tag hides the whole tag container.
        if (tagListModel != null) {
            courseHolder.tagParent.setVisibility(View.VISIBLE);
            courseHolder.tagName.setText(tagListModel.getName());

            // A new params object is created on each bind, so any shadow size left on a recycled
            // row is replaced.
            RelativeLayout.LayoutParams shadowParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            // Posted so it runs after layout, when tagName has a measured width. The shadow then
            // becomes that width plus 8 dp, 5 dp tall, and pinned to the bottom of its parent.
            courseHolder.tagName.post(new Runnable() {
                @Override
                public void run() {

                    shadowParams.width = courseHolder.tagName.getMeasuredWidth()
                        + ResourceHelper.getInstance().dpToPxApply(8.0F);
                    shadowParams.height = ResourceHelper.getInstance().dpToPxApply(5.0F);
                    shadowParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    courseHolder.tagShadow.setLayoutParams(shadowParams);
                }
            });
        } else {
            courseHolder.tagParent.setVisibility(View.GONE);
        }
    }

    private void bindItem(@NonNull final CourseHolder courseHolder, int position) {

        // items comes from the base adapter; the position is expected to be in range.
        YQCourseList courseList = items.get(position);

        // The title is the plain course name unless the course carries agreement data. In that
        // case getCourseProtocolData supplies the name, but only when the agreement list is not
        // empty.
        if (courseList.getCourseData().showNormalClass()) {
            // 没有合练协议课程数据
            courseHolder.courseName.setText(courseList.getCourseData().getName());
        } else {
            // 有合练协议课程数据
            if (courseList.getCourseData().getCourseProtocolDatas().isEmpty()) {
                // 只展示课代的课程
                courseHolder.courseName.setText(courseList.getCourseData().getName());
            } else {
                // 课代包含协议课，展示协议课的名称
                courseHolder.courseName.setText(courseList.getCourseData().getCourseProtocolData().getName());
            }
        }

        bindSaleState(courseList, courseHolder);

        // The same placeholder attribute is used both while loading and on error.
        RequestOptions options = new RequestOptions()
            .placeholder(resolvePlaceholderAttr().resourceId)
            .error(resolvePlaceholderAttr().resourceId);
        GlideImageLoader.getInstance().loadUrlWithOptionsInContext(context,
            courseList.getCourseData().getBgUrl(), options, courseHolder.courseImage);
        // The alpha is set on the ImageView itself, so it applies to whatever Glide draws into it
        // later.
        applyImageAlpha(courseHolder);

        bindPriceStatus(courseList, courseHolder);
        updateRewardIcon(courseList, courseHolder);
        updateCollageGroupBuy(courseList, courseHolder);
        updateAgreeTag(courseList, courseHolder);
        bindTag(courseList, courseHolder);

        // The holder is stored as the root view's tag, so code that starts from the view can get
        // back to it.
        courseHolder.rootView.setTag(courseHolder);
    }


    /**
     * 处理剩余课程座位数
     */
    private void bindSeatInfo(YQCourseList courseList, TextView seatTextView, boolean startState,
                              Context context) {
        // A seat number of 0 means there is no limit. With a limit of 50 and 12 buyers, the text
        // gets (12, 50). Once buyers reach or pass 50 it gets (50, 50), so the count shown never
        // exceeds the limit.
        boolean limitSeat = courseList.getCourseData().getSeatNumber() != 0;
        long seatNumber = courseList.getCourseData().getSeatNumber();
        long peopleNumber = courseList.getCourseData().getPeopleNumber();

        // Read from AppState on each call, not from the nightMode field.
        boolean nightMode = AppState.getInstance().isNightMode();

        if (limitSeat) {
            int seatResStr = R.string.limit_buy_number_night;
            // Both branches pass the same arguments and differ only in the day-mode resource.
            // getSeatStringRes maps STATE_FIRST and STATE_SECOND to the same string.
            if (startState) {
                // 销售状态下→仅显示限购数
                seatResStr = AppState.getInstance().isNightMode() ? R.string.limit_buy_number_night
                    : getSeatStringRes(STATE_FIRST);
                seatTextView.setText(UrlBuilder.fromHtmlCompat(
                    seatNumber - peopleNumber > 0 ? context.getString(seatResStr, peopleNumber, seatNumber)
                        : context.getString(seatResStr, seatNumber, seatNumber)));
            } else {
                // 未开售状态下→仅显示限购数，售罄显示已有数
                seatResStr = nightMode ? R.string.limit_buy_number_night
                    : getSeatStringRes(STATE_SECOND);
                seatTextView.setText(UrlBuilder.fromHtmlCompat(
                    seatNumber - peopleNumber > 0 ? context.getString(seatResStr, peopleNumber, seatNumber)
                        : context.getString(seatResStr, seatNumber, seatNumber)));
            }
        } else {
            // 不限量→显示已购数
            seatTextView.setText(UrlBuilder.fromHtmlCompat(context.getString(
                nightMode ? R.string.already_bought_number_night : getSeatStringRes(
                    STATE_THIRD), peopleNumber)));
        }
    }

    /**
     * 对时间进行格式化显示
     */
    private void bindTimeText(TextView textView, long time, int timeResInt, Context context) {
        // Fields come out as month, day, hour and minute in that order, so index 0 is the month
        // and index 3 the minute. The string resource must take four format arguments in that
        // order.
        String timeStr = TimeUtils.getInstance().formatWithPattern(time, "MM:dd:HH:mm");
        String times[] = timeStr.split(":");
        textView.setText(UrlBuilder.fromHtmlCompat(
            context.getString(timeResInt, times[STATE_FIRST - 1], times[STATE_SECOND - 1],
                times[STATE_THIRD - 1], times[3])));
    }

    public void setCourseList(List<YQCourseList> courseLists) {

    }

    @Override
    public void onBindViewHolder(@NonNull CourseHolder holder, int position) {
        bindItem(holder, position);
    }

    @NonNull
    @Override
    public CourseHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated against the parent but not attached, as RecyclerView expects for item views.
        return new CourseHolder(LayoutInflater.from(context).inflate(
            R.layout.item_course_lesson_list, parent, false));
    }

    public void removeItem(int position) {
        // A null list and out-of-range positions are ignored. Only the backing list changes; no
        // notify call is made here, so the caller has to refresh the view.
        if (items == null || position < 0 || position >= items.size()) {
            return;
        }
        items.remove(position);
    }

    /**
     * Looks up the card's views once per inflation, so binding can reuse the references.
     */
    class CourseHolder extends YQRecyclerViewAdapter.BaseViewHolder {

        TextView courseName;
        ImageView courseImage;
        TextView courseTime;
        TextView courseSeat;
        TextView coursePrice;
        View rewardIcon;

        View pinkIcon;
        View orangeIcon;
        View purpleIcon;
        View blueIcon;

        ImageView vipFree;
        View vipLayout;
        LinearLayout collageGroupBuyLayout;
        ImageView collageGroupBuyIcon;
        ImageView agreementImage;
        TextView tagName;
        RelativeLayout tagParent;
        View tagShadow;

        CardView layoutContent;

        View rootView;

        CourseHolder(View view) {
            super(view);
            courseName = view.findViewById(R.id.course_name);
            courseImage = view.findViewById(R.id.course_image);
            courseTime = view.findViewById(R.id.course_time);
            courseSeat = view.findViewById(R.id.course_seat);
            coursePrice = view.findViewById(R.id.course_price);
            rewardIcon = view.findViewById(R.id.icon_reward);
            pinkIcon = view.findViewById(R.id.icon_pink);
            orangeIcon = view.findViewById(R.id.icon_orange);
            purpleIcon = view.findViewById(R.id.icon_purple);
            blueIcon = view.findViewById(R.id.icon_blue);

            vipFree = view.findViewById(R.id.vip_free);
            vipLayout = view.findViewById(R.id.vip_layout);

            collageGroupBuyLayout = view.findViewById(R.id.collage_group_buy_ll);
            collageGroupBuyIcon = view.findViewById(R.id.collage_group_buy_icon);

            agreementImage = view.findViewById(R.id.agreement_image);

            tagName = view.findViewById(R.id.tag_name);
            tagParent = view.findViewById(R.id.tag_parent);
            tagShadow = view.findViewById(R.id.tag_shadow);

            layoutContent = view.findViewById(R.id.layout_content);
            // The holder itself is the click listener, so taps on the card body go through the
            // base holder.
            layoutContent.setOnClickListener(this);

            rootView = view;
        }
    }

    /**
     * Maps a state code to a day-mode seat string. The first two codes share the purchase-limit
     * string, the third gives the bought-count string, and any other code returns 0.
     */
    private int getSeatStringRes(int state) {
        int result = 0;
        switch (state) {
            case STATE_FIRST:
            case STATE_SECOND:
                result = R.string.limit_buy_number;
                break;
            case STATE_THIRD:
                result = R.string.already_bought_number;
                break;
            default:
        }
        return result;
    }

    /**
     * STATE_FIRST, STATE_SECOND and STATE_THIRD select the day, hour and minute remaining-sale
     * strings that formatRestSaleTime uses; any other code returns 0.
     */
    private int getSaleStringRes(int state) {
        int result = 0;
        switch (state) {
            case STATE_FIRST:
                result = R.string.rest_sale_day;
                break;
            case STATE_SECOND:
                result = R.string.rest_sale_hour;
                break;
            case STATE_THIRD:
                result = R.string.rest_sale_minute;
                break;
            default:
        }
        return result;
    }

    /**
     * Returns the sale-start string for STATE_FIRST and the course-start string for STATE_SECOND,
     * and 0 for any other code.
     */
    private int getStartTimeStringRes(int state) {
        int result = 0;
        switch (state) {
            case STATE_FIRST:
                result = R.string.sale_start_time;
                break;
            case STATE_SECOND:
                result = R.string.course_start_time;
                break;
            default:
        }
        return result;
    }
}
