/*
 * Shows a browse history of courses as a two-level expandable list, with date-style headings for
 * groups and a course card under each heading for every child query. getChildView inflates or
 * reuses a card row, caches its views in a CourseLessonHolder, and then bindChildView runs a fixed
 * series of binders. Each binder reads one YQCourseQuery and picks strings, theme colors and
 * visibility, with night-mode variants chosen from a flag read at construction. The groups and
 * children lists are shared state that setGroups and setChildren replace, and children is indexed
 * by group position, so the two must stay aligned. Tapping a card first reports its query to the
 * registered CourseClickListener and then routes to the course details screen when the network is
 * available.
 */
package com.zalravia.courseshop.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Paint;
import android.text.Spanned;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;

import com.alibaba.android.arouter.launcher.ARouter;
import com.bumptech.glide.request.RequestOptions;
import com.zalravia.R;
import com.zalravia.account.AppContext;
import com.zalravia.base.utils.NetworkUtils;
import com.zalravia.base.utils.StringUtils;
import com.zalravia.base.utils.TimeUtils;
import com.zalravia.base.utils.GlideImageLoader;
import com.zalravia.base.utils.AppConfig;
import com.zalravia.base.utils.AppState;
import com.zalravia.base.utils.ThemeViewHelper;
import com.zalravia.base.utils.UrlBuilder;
import com.zalravia.courseshop.view.YQCourseWatchBrowseActivity;
import com.zalravia.logicprocessor.model.course.YQCourse;
import com.zalravia.logicprocessor.model.course.YQCourseQuery;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.ArrayList;

/**
 * Acts as both the adapter and the single click listener for every card's content layout.
 */
public class CourseBrowseAdapter extends BaseExpandableListAdapter implements View.OnClickListener {

    private static final int VIP_TYPE_CERTIFICATION_WRITTEN = 1;
    private static final int VIP_TYPE_CERTIFICATION_INTERVIEW = 2;
    private static final int VIP_TYPE_RECRUITMENT_WRITTEN = 3;
    private static final int VIP_TYPE_RECRUITMENT_INTERVIEW = 4;
    /**
     * Selectors for getLimitBuyStringRes, getRestSaleStringRes and getStartTimeStringRes. The same
     * selector maps to a different day-mode string resource in each helper.
     */
    private static final int STRING_TYPE_FIRST = 1;
    private static final int STRING_TYPE_SECOND = 2;
    private static final int STRING_TYPE_THIRD = 3;
    /**
     * One entry per heading, and children.get(i) holds the rows shown under groups.get(i). Both
     * lists are held by reference, so changes made by the owner show up on the next redraw.
     */
    private ArrayList<YQCourseQuery> groups;
    private ArrayList<ArrayList<YQCourseQuery>> children;
    private final Context context;
    private CourseClickListener listener;
    /**
     * Read once in the constructor, so binders that use this field keep the mode the adapter was
     * created with. setSeatText asks AppState again on every call.
     */
    protected boolean nightMode;
    private final LayoutInflater inflater;

    /**
     * The lists are stored as given, without copying, so either one may be null; the count methods
     * treat null as empty.
     */
    public CourseBrowseAdapter(ArrayList<YQCourseQuery> groups, ArrayList<ArrayList<YQCourseQuery>> lessonQueries, Context context) {
        this.groups = groups;
        this.children = lessonQueries;
        this.context = context;
        nightMode = AppState.getInstance().isNightMode();
        inflater = LayoutInflater.from(context);
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // A bad group or child index, or a null inner list, throws here. The exception is logged
        // and the method returns null.
        try {
            return children.get(groupPosition).get(childPosition);
        } catch (Exception exception) {
            exception.printStackTrace();
        }

        return null;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
            ViewGroup parent) {
        CourseLessonHolder holder;
        // Standard view-holder reuse: the row is inflated and its views are looked up only on
        // first use. Later calls get the holder back from the view tag.
        if (null == convertView) {
            holder = new CourseLessonHolder();
            convertView = inflater.inflate(R.layout.item_course_browse_lesson_list, parent, false);
            holder.courseName = convertView.findViewById(R.id.course_name);
            holder.courseImage = convertView.findViewById(R.id.course_image);
            holder.timeText = convertView.findViewById(R.id.course_time);
            holder.seatText = convertView.findViewById(R.id.course_seat);
            holder.priceText = convertView.findViewById(R.id.course_price);
            holder.rewardIcon = convertView.findViewById(R.id.icon_reward);
            holder.pinkIcon = convertView.findViewById(R.id.icon_pink);
            holder.orangeIcon = convertView.findViewById(R.id.icon_orange);
            holder.purpleIcon = convertView.findViewById(R.id.icon_purple);
            holder.blueIcon = convertView.findViewById(R.id.icon_blue);
            holder.vipFreeImage = convertView.findViewById(R.id.vip_free);
            holder.vipLayout = convertView.findViewById(R.id.vip_layout);
            holder.collageGroupBuyLayout = convertView.findViewById(R.id.collage_group_buy_ll);
            holder.collageGroupBuyIcon = convertView.findViewById(R.id.collage_group_buy_icon);
            holder.agreementImage = convertView.findViewById(R.id.agreement_image);
            holder.contentLayout = convertView.findViewById(R.id.layout_content);
            // Every card shares this adapter as its listener. onClick learns which course was
            // tapped from the tag that bindChildView puts on contentLayout.
            holder.contentLayout.setOnClickListener(this);

            convertView.setTag(holder);
            holder.itemView = convertView;
        }

        // Binding runs for both new and recycled rows. Each binder therefore has to set every
        // text, color and visibility it controls, or a recycled row shows the previous course's
        // state.
        bindChildView((CourseLessonHolder) convertView.getTag(), groupPosition, childPosition);

        return convertView;
    }

    private void bindChildView(@NonNull CourseLessonHolder holder, int groupPosition, int childPosition) {
        // Unlike getChild, this does not guard the lookup. The list view only asks for positions
        // below getChildrenCount.
        YQCourseQuery query = children.get(groupPosition).get(childPosition);

        // The query stored here is the one onClick reads back when this card is tapped.
        holder.contentLayout.setTag(query);
        holder.courseName.setText(query.getCourseData().getName());
        bindSaleState(query, holder);

        // The same themed placeholder drawable is used while the cover loads and when loading
        // fails.
        RequestOptions options = new RequestOptions().placeholder(getPlaceholderAttr().resourceId)
                .error(getPlaceholderAttr().resourceId);
        GlideImageLoader.getInstance()
                .loadUrlWithOptionsInContext(context, query.getCourseData().getBgUrl(), options, holder.courseImage);
        // Alpha is set on every bind, so a recycled image never keeps another mode's dimming.
        applyImageAlpha(holder);

        bindPriceAndStatus(query, holder);
        bindRewardIcon(query, holder);
        bindCollageGroupBuy(query, holder);
        bindAgreeTag(query, holder);

        holder.itemView.setTag(holder);
    }

    /**
     * A seat number of 0 means no seat limit, and the row then shows only how many were bought.
     * Otherwise the limit string gets the sold count and the total, with sold capped at the total.
     * For example, 30 sold of 50 gives (30, 50), while 50 or 60 sold of 50 gives (50, 50).
     */
    private void setSeatText(YQCourseQuery query, TextView seatText, boolean showSoldSeatNumber, Context context) {
        boolean needShowSurplusSeat = query.getCourseData().getSeatNumber() != 0 ? true : false;
        long seatNumber = query.getCourseData().getSeatNumber();
        long soldSeatNumber = query.getCourseData().getPeopleNumber();
        // This local shadows the field and reflects the current mode, not the mode at
        // construction.
        boolean nightMode = AppState.getInstance().isNightMode();

        if (needShowSurplusSeat) {
            String text;
            // Starts with the night resource and is swapped for the day resource when night mode
            // is off.
            int limitBuyStringId = R.string.limit_buy_number_night;
            // The two branches differ only in the selector passed to getLimitBuyStringRes, and
            // that helper returns the same resource for FIRST and SECOND.
            if (showSoldSeatNumber) {
                if (!AppState.getInstance().isNightMode()) {
                    limitBuyStringId = getLimitBuyStringRes(STRING_TYPE_FIRST);
                }

                // When seats remain, the sold count is shown; when sold meets or exceeds the
                // limit, the limit is shown in both slots.
                text = seatNumber - soldSeatNumber > 0 ? context
                        .getString(limitBuyStringId, soldSeatNumber, seatNumber)
                        : context.getString(limitBuyStringId, seatNumber, seatNumber);
            } else {
                if (!nightMode) {
                    limitBuyStringId = getLimitBuyStringRes(STRING_TYPE_SECOND);
                }

                text = seatNumber - soldSeatNumber > 0 ? context
                        .getString(limitBuyStringId, soldSeatNumber, seatNumber)
                        : context.getString(limitBuyStringId, seatNumber, seatNumber);
            }
            // The string resource is HTML-formatted text that UrlBuilder.fromHtmlCompat turns into
            // styled text.
            seatText.setText(UrlBuilder.fromHtmlCompat(text));
        } else {
            // Uses the night resource directly in night mode and the THIRD selector in day mode.
            int alreadyBoughtLimitStringId = nightMode ? R.string.already_bought_number_night
                    : getLimitBuyStringRes(STRING_TYPE_THIRD);
            seatText.setText(UrlBuilder.fromHtmlCompat(context.getString(alreadyBoughtLimitStringId, soldSeatNumber)));
        }
    }

    private void setTimeText(TextView timeText, long timestamp, int targetStringId, Context context) {
        // Formatting with colon separators and splitting on colons gives exactly four parts:
        // month, day, hour and minute. For example, "03:07:14:05" fills the target string with
        // "03", "07", "14" and "05".
        String formatTime = TimeUtils.getInstance().formatWithPattern(timestamp, "MM:dd:HH:mm");

        String[] timeArray = formatTime.split(":");

        timeText.setText(UrlBuilder.fromHtmlCompat(context.getString(
                targetStringId, timeArray[0], timeArray[1], timeArray[2], timeArray[3])));
    }

    /**
     * Remaining sale time is the sale end time minus the server clock in seconds, and the largest
     * unit that fits picks the string. For example, 90000 s is over 86400, which gives 1 day and
     * 3600 s left, so 1 hour. 5400 s gives 1 hour 30 minutes, and 45 s shows as 1 minute. At
     * exactly 86400 s the hour branch runs and shows 24 hours 0 minutes.
     */
    private Spanned getRestSaleText(YQCourseQuery query) {
        long serverTimeSeconds = TimeUtils.getInstance().getServerTimeSeconds();
        long restSeconds = query.getCourseData().getEndSaleTime() - serverTimeSeconds;

        // Only whole units are shown, because integer division drops the leftover minutes in the
        // day branch and the leftover seconds in the hour branch.
        if (restSeconds > 60 * 60 * 24) {
            long restDays = restSeconds / (60 * 60 * 24);
            long restLeaveSeconds = restSeconds % (60 * 60 * 24);
            long restHours = restLeaveSeconds / 3600;
            int restSaleStringRed = nightMode ? R.string.rest_sale_day_night : getRestSaleStringRes(STRING_TYPE_FIRST);
            return UrlBuilder.fromHtmlCompat(context.getString(restSaleStringRed, restDays, restHours));
        } else if (restSeconds > 3600) {
            long restHours = restSeconds / 3600;
            long restLeaveSeconds = restSeconds % 3600;
            long restMinutes = restLeaveSeconds / 60;
            int restSaleStringRed = nightMode ? R.string.rest_sale_hour_night : getRestSaleStringRes(STRING_TYPE_SECOND);
            return UrlBuilder.fromHtmlCompat(context.getString(restSaleStringRed, restHours, restMinutes));
        } else if (restSeconds > 60) {
            long restMinutes = restSeconds / 60;
            int restSaleStringRed = nightMode ? R.string.rest_sale_minute_night : getRestSaleStringRes(STRING_TYPE_THIRD);
            return UrlBuilder.fromHtmlCompat(context.getString(restSaleStringRed, restMinutes));
        } else if (restSeconds > 0) {
            int restSaleStringRed = nightMode ? R.string.rest_sale_minute_night : getRestSaleStringRes(STRING_TYPE_THIRD);
            return UrlBuilder.fromHtmlCompat(context.getString(restSaleStringRed, 1));
        } else {
            // Once the end time has passed, the beyond-sale string is used in both modes.
            return UrlBuilder.fromHtmlCompat(context.getString(R.string.beyond_sale_time));
        }
    }

    private void bindAgreeTag(YQCourseQuery query, CourseLessonHolder holder) {
        holder.agreementImage.setVisibility(query.isShowAgreeTag() ? View.VISIBLE : View.GONE);
    }

    /**
     * Resolves the themed drawable for the group-buy icon, so day and night themes can supply
     * different images.
     */
    private TypedValue getCollageGroupBuyAttr() {
        return ThemeViewHelper.getInstance()
                .resolveThemeValue(context, R.attr.act_course_list_collage_group_buy);
    }

    private void bindCollageGroupBuy(YQCourseQuery query, CourseLessonHolder holder) {

        long currentTime = TimeUtils.getInstance().getServerTimeSeconds();

        // Shown only for collage-group courses, and then when any of these holds: there is no
        // progress, the course is not bought, the purchase has expired and so has every course
        // VIP, or the purchase belongs to a course activity group with an id above 0. A null
        // progress short-circuits before any getter on it is called.
        if (query.getCourseData().isCollageGroup() && (null == query.getProgress()
                || query.getProgress().getIsBought() != 1 || (query.getProgress().getIsBought() == 1
                && query.getProgress().getExpiration() < currentTime
                && query.getUserMaxEndTimeInCourseVips() < currentTime)
                || (query.getProgress().getIsBought() == 1 && query.getProgress().getCourseActivityGroupId() > 0))) {
            holder.collageGroupBuyLayout.setVisibility(View.VISIBLE);
        } else {
            holder.collageGroupBuyLayout.setVisibility(View.GONE);
        }

        // The icon is set even when the layout is hidden, so it is ready if a later bind shows it.
        holder.collageGroupBuyIcon.setImageResource(getCollageGroupBuyAttr().resourceId);
    }

    /**
     * The sale state decides both the time line and whether setSeatText is told to show the sold
     * count. Only the before-sale state passes false.
     */
    private void bindSaleState(YQCourseQuery query, CourseLessonHolder holder) {
        try {
            switch (query.getCourseSaleState()) {
                case BEFORE_SALE_TIME:
                    // Night mode uses its own resource, and day mode maps the FIRST selector to
                    // the sale-start string.
                    int startTimeStringId = nightMode ? R.string.sale_start_time_night : getStartTimeStringRes(STRING_TYPE_FIRST);
                    setTimeText(holder.timeText, query.getCourseData().getStartSaleTime(), startTimeStringId, context);
                    setSeatText(query, holder.seatText, false, context);
                    break;
                case BEFORE_START_TIME:
                    int startTimeStringId2 = nightMode ? R.string.course_start_time_night : getStartTimeStringRes(
                            STRING_TYPE_SECOND);
                    setTimeText(holder.timeText, query.getCourseData().getStartTime(), startTimeStringId2, context);
                    setSeatText(query, holder.seatText, true, context);
                    break;
                case ON_SELLING:
                    // The countdown is worked out once per bind and only changes when the row is
                    // bound again.
                    holder.timeText.setText(getRestSaleText(query));
                    setSeatText(query, holder.seatText, true, context);
                    break;
                case ON_STARTING:
                    holder.timeText.setText(R.string.already_start_lesson);
                    setSeatText(query, holder.seatText, true, context);
                    break;
                case BEYOND_SALE_TIME:
                    holder.timeText.setText(R.string.beyond_sale_time);
                    setSeatText(query, holder.seatText, true, context);
                    break;
                case BEYOND_SALE_SEAT:
                    holder.timeText.setText(R.string.sale_out);
                    setSeatText(query, holder.seatText, true, context);
                    break;
            }
        } catch (Exception exception) {
            // Any exception while binding is logged, and the time and seat views keep whatever
            // they already held.
            exception.printStackTrace();
        }
    }

    private void bindPriceAndStatus(YQCourseQuery query, CourseLessonHolder holder) {

        // While AppContext is not ready, the row starts with no VIP-free badge and no
        // strike-through. The privilege case below may add both back.
        if (!AppContext.getInstance().isReady()) {
            holder.vipFreeImage.setVisibility(View.GONE);
            // Clearing one bit keeps the other paint flags: flags & ~STRIKE_THRU_TEXT_FLAG removes
            // only the strike-through.
            holder.priceText.getPaint()
                    .setFlags((holder.priceText.getPaintFlags() & (~Paint.STRIKE_THRU_TEXT_FLAG)));
        }

        switch (query.getStatus()) {
            case COURSE_NOT_ON_SALE_HAD_PRIVILEGE:
            case COURSE_NOT_ON_SALE_NO_PRIVILEGE:
            case COURSE_NOT_ON_SALE_NO_PRIVILEGE_FREE:
                holder.priceText.setText(R.string.coming_sale);
                applyGrayTextColor(holder);
                break;
            case LOCAL_NO_ORDER_ADD:
            case LOCAL_HAD_ORDER_ADD:
                holder.priceText.setText(R.string.bought);
                // The LOCAL_NO_ORDER_ADD key picks the "bought" color for both local-add cases.
                TypedValue colorType = getStatusColor(context, YQCourse.Status.LOCAL_NO_ORDER_ADD);
                holder.priceText.setTextColor(ContextCompat.getColor(context, colorType.resourceId));
                break;
            case LOCAL_NO_PRIVILEGE_ADD:
            case LOCAL_HAD_PRIVILEGE_ADD:
            case COURSE_PRIVILEGE_USER_HAS:
                // When not ready, the current price is shown struck through in grey with the
                // VIP-free badge. When ready, the privilege-free text is shown in the
                // LOCAL_NO_PRIVILEGE_ADD color.
                if (!AppContext.getInstance().isReady()) {
                    // The decimal pattern comes from resources, so the number format follows the
                    // app's strings, and AppConfig.yuanValue converts the stored price before it
                    // is formatted.
                    NumberFormat format = new DecimalFormat(context.getString(R.string.decimal_format));
                    holder.priceText.setText(context.getString(R.string.rmb_price,
                            format.format(AppConfig.getInstance().yuanValue(query.getCourseData().getCurrentPrice()))));
                    // This adds strike-through to the existing paint flags.
                    holder.priceText.getPaint()
                            .setFlags((holder.priceText.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG));

                    TypedValue colorType222 = ThemeViewHelper.getInstance()
                            .resolveThemeValue(context, R.attr.color_666666_414141);
                    holder.priceText.setTextColor(ContextCompat.getColor(context, colorType222.resourceId));
                    holder.vipFreeImage.setVisibility(View.VISIBLE);
                } else {
                    holder.priceText.setText(R.string.privilege_enjoy_free);
                    TypedValue colorType222 = getStatusColor(context, YQCourse.Status.LOCAL_NO_PRIVILEGE_ADD);
                    holder.priceText.setTextColor(ContextCompat.getColor(context, colorType222.resourceId));
                }
                break;
            case COURSE_HAS_FULL:
                holder.priceText.setText(R.string.sale_out);
                applyGrayTextColor(holder);
                break;
            case COURSE_BEYOND_SALE_TIME:
                holder.priceText.setText(R.string.sale_end);
                applyGrayTextColor(holder);
                break;
            case COURSE_BUY_FREE:
                holder.priceText.setText(R.string.free_free);

                TypedValue colorType22 = getStatusColor(context, YQCourse.Status.LOCAL_NO_PRIVILEGE_ADD);
                holder.priceText.setTextColor(ContextCompat.getColor(context, colorType22.resourceId));
                break;
            case COURSE_BUY_PRICE:
            case COURSE_NOVICE_TRYING:
                NumberFormat format = new DecimalFormat(context.getString(R.string.decimal_format));
                // With the agreement tag, protocol data and showNormalClass false, the shown price
                // is the protocol price plus the current price, summed before conversion. For
                // example, 100 plus 50 is formatted as yuanValue(150).
                if (query.isShowAgreeTag()) {
                    if (query.getCourseData().getCourseProtocolData() != null && !query.getCourseData()
                            .showNormalClass()) {
                        holder.priceText.setText(context.getString(R.string.rmb_price, format.format(
                                AppConfig.getInstance().yuanValue(query.getCourseData().getCourseProtocolData()
                                        .getPrice() + query.getCourseData().getCurrentPrice()))));
                    } else {
                        holder.priceText.setText(context.getString(R.string.rmb_price,
                                format.format(AppConfig.getInstance().yuanValue(query.getCourseData().getCurrentPrice())
                                )));
                    }
                } else {
                    // A discounted course shows the current price next to the struck-through
                    // original through strikethroughPriceBold, using two themed colors.
                    if (query.getCourseData().getCurrentPrice() < query.getCourseData().getPrice()) {
                        TypedValue priceTypeAttr = ThemeViewHelper.getInstance().resolveThemeValue(context, R.attr
                                .color_ff8f64_fd6060_ff7f79_fd6060);
                        TypedValue originPriceTypeAttr = ThemeViewHelper.getInstance().resolveThemeValue(context,
                                R.attr.color_666666_7c7c7c);
                        String price = context.getString(R.string.rmb_price,
                                format.format(AppConfig.getInstance().yuanValue(query.getCourseData().getCurrentPrice())));
                        String originPrice = context.getString(R.string.rmb_price,
                                format.format(AppConfig.getInstance().yuanValue(query.getCourseData().getPrice())));
                        holder.priceText.setText(
                                StringUtils.getInstance().strikethroughPriceBold(context, originPriceTypeAttr, price,
                                        originPrice, priceTypeAttr));
                    } else {
                        holder.priceText.setText(context.getString(R.string.rmb_price,
                                format.format(AppConfig.getInstance().yuanValue(query.getCourseData().getCurrentPrice())
                                )));
                    }

                }
                // All three price branches end by setting the same text color.
                TypedValue colorType2 = getStatusColor(context, YQCourse.Status.LOCAL_NO_PRIVILEGE_ADD);
                holder.priceText.setTextColor(ContextCompat.getColor(context, colorType2.resourceId));
                break;
        }
    }

    /**
     * Resolves the theme attribute on each call into a new TypedValue, whose resourceId is then
     * used as a drawable.
     */
    private TypedValue getPlaceholderAttr() {
        TypedValue typedValue = new TypedValue();
        context.getTheme().resolveAttribute(R.attr.com_my_course_bg_course_place_image, typedValue, true);
        return typedValue;
    }

    /**
     * 165 out of 255 dims the cover in night mode, and 255 restores it to fully opaque.
     */
    private void applyImageAlpha(CourseLessonHolder holder) {
        if (nightMode) {
            holder.courseImage.setImageAlpha(165);
        } else {
            holder.courseImage.setImageAlpha(255);
        }
    }

    /**
     * Shown only when the rewards list exists and has at least one entry.
     */
    private void bindRewardIcon(YQCourseQuery query, CourseLessonHolder holder) {

        if (null != query.getCourseData().getRewards() && query.getCourseData().getRewards().size() > 0) {
            holder.rewardIcon.setVisibility(View.VISIBLE);
        } else {
            holder.rewardIcon.setVisibility(View.GONE);
        }
    }

    /**
     * Resolves the themed grey used for every unavailable state (coming sale, sold out, sale
     * ended).
     */
    private void applyGrayTextColor(CourseLessonHolder holder) {
        TypedValue colorType = new TypedValue();
        context.getTheme().resolveAttribute(R.attr.color_666666_7c7c7c, colorType, true);
        holder.priceText.setTextColor(ContextCompat.getColor(context, colorType.resourceId));
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Returns 0 when children is null, when the position is past the end of groups, or when
        // that group has no inner list.
        if (null == children || groupPosition >= groups.size()) {
            return 0;
        }
        if (null == children.get(groupPosition)) {
            return 0;
        }
        return children.get(groupPosition).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        // A null groups list counts as empty, so the list can be shown before data arrives.
        if (null == groups) {
            return 0;
        }
        return groups.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupHolder holder;
        if (null == convertView) {
            holder = new GroupHolder();
            convertView = inflater.inflate(R.layout.item_watch_browse_log_group_list, parent, false);
            holder.titleText = convertView.findViewById(R.id.group_title);
            convertView.setTag(holder);
        }

        holder = (GroupHolder) convertView.getTag();
        try {
            // The browse update time is formatted to a full date-time string, and TimeUtils then
            // checks whether it falls today or yesterday. Any other day shows the group's type
            // name.
            if (TimeUtils.getInstance().isToday(TimeUtils.getInstance().formatDateTimeFull
                    (groups.get(groupPosition).getBrowseUpdateTime()))) {
                holder.titleText.setText(R.string.today_time);
            } else if (TimeUtils.getInstance().isYesterday(TimeUtils.getInstance().formatDateTimeFull
                    (groups.get(groupPosition).getBrowseUpdateTime()))) {
                holder.titleText.setText(R.string.yesterday);
            } else {
                holder.titleText.setText(groups.get(groupPosition).getTypeName());
            }
        } catch (ParseException exception) {
            exception.printStackTrace();
        }

        return convertView;
    }

    /**
     * Only LOCAL_NO_ORDER_ADD and LOCAL_NO_PRIVILEGE_ADD resolve a color. Every call site passes
     * one of these two, and any other status would return an unresolved TypedValue.
     */
    private TypedValue getStatusColor(Context context, YQCourse.Status status) {
        TypedValue colorType = new TypedValue();
        Resources.Theme theme = context.getTheme();

        switch (status) {
            case LOCAL_NO_ORDER_ADD:
                theme.resolveAttribute(R.attr.color_27c2b2_a0a0a0_38b0fb_a0a0a0, colorType, true);
                break;
            case LOCAL_NO_PRIVILEGE_ADD:
                theme.resolveAttribute(R.attr.color_fd6060_fd6060_fd6060_fd6060, colorType, true);
                break;
        }

        return colorType;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Swaps the reference only. The list redraws only after notifyDataSetChanged or a similar
     * call.
     */
    public void setChildren(ArrayList<ArrayList<YQCourseQuery>> children) {
        this.children = children;
    }

    /**
     * Keep this in step with setChildren, because children is indexed by group position.
     */
    public void setGroups(ArrayList<YQCourseQuery> groups) {
        this.groups = groups;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.layout_content:
                // With a network, the listener is told first and navigation follows. A listener
                // must be set before any card is tapped.
                if (NetworkUtils.isNetworkAvailable()) {
                    YQCourseQuery query = (YQCourseQuery) view.getTag();
                    listener.onCourseClick(query);
                    openCourseIfLoggedIn(query.getCourseId());
                } else {
                    ((YQCourseWatchBrowseActivity) context).showNoNetworkToast();
                }
                break;
        }
    }

    /**
     * Checks only network availability, a second time, before navigating.
     */
    private void openCourseIfLoggedIn(int courseId) {
        if (NetworkUtils.isNetworkAvailable()) {
            navigateToCourseDetails(courseId);
        }
    }

    public void setListener(CourseClickListener listener) {
        this.listener = listener;
    }

    /**
     * Callback for the owning screen, called with the tapped card's query before navigation.
     */
    public interface CourseClickListener {

        void onCourseClick(YQCourseQuery query);
    }

    private void bindVipIcon(int type, ImageView vipImageView, Context context) {

        switch (type) {
            case VIP_TYPE_CERTIFICATION_WRITTEN:
                ThemeViewHelper.getInstance().setImageViewByAttr((Activity) context, vipImageView,
                        R.attr.act_course_list_certification_written_vip);
                break;
            case VIP_TYPE_CERTIFICATION_INTERVIEW:
                ThemeViewHelper.getInstance().setImageViewByAttr((Activity) context, vipImageView,
                        R.attr.act_course_list_certification_interview_vip);
                break;
            case VIP_TYPE_RECRUITMENT_WRITTEN:
                ThemeViewHelper.getInstance().setImageViewByAttr((Activity) context, vipImageView,
                        R.attr.act_course_list_recruitment_written_vip);
                break;
            case VIP_TYPE_RECRUITMENT_INTERVIEW:
                ThemeViewHelper.getInstance().setImageViewByAttr((Activity) context, vipImageView,
                        R.attr.act_course_list_recruitment_interview_vip);
                break;
        }
    }

    private String getVipText(int vipType, Context context) {
        String vipText = null;
        switch (vipType) {
            case VIP_TYPE_CERTIFICATION_WRITTEN:
                vipText = context.getString(R.string.certification_written);
                break;
            case VIP_TYPE_CERTIFICATION_INTERVIEW:
                vipText = context.getString(R.string.certification_interview);
                break;
            case VIP_TYPE_RECRUITMENT_WRITTEN:
                vipText = context.getString(R.string.recruitment_written);
                break;
            case VIP_TYPE_RECRUITMENT_INTERVIEW:
                vipText = context.getString(R.string.recruitment_interview);
                break;
        }
        return vipText;
    }

    /**
     * Returns 0 for any selector it does not map. The same returns hold for getRestSaleStringRes
     * and getStartTimeStringRes.
     */
    private int getLimitBuyStringRes(int type) {
        switch (type) {
            case STRING_TYPE_FIRST:
            case STRING_TYPE_SECOND:
                return R.string.limit_buy_number;
            case STRING_TYPE_THIRD:
                return R.string.already_bought_number;
        }
        return 0;
    }

    private int getRestSaleStringRes(int type) {
        switch (type) {
            case STRING_TYPE_FIRST:
                return R.string.rest_sale_day;
            case STRING_TYPE_SECOND:
                return R.string.rest_sale_hour;
            case STRING_TYPE_THIRD:
                return R.string.rest_sale_minute;
        }
        return 0;
    }

    private int getStartTimeStringRes(int type) {
        switch (type) {
            case STRING_TYPE_FIRST:
                return R.string.sale_start_time;
            case STRING_TYPE_SECOND:
                return R.string.course_start_time;
        }
        return 0;
    }

    /**
     * Routes to the details path with the course id and a forward tag. The context is cast to
     * YQCourseWatchBrowseActivity, so that activity receives the result under request code 85. The
     * method is protected so a subclass can change the target.
     */
    protected void navigateToCourseDetails(int courseId) {

        ARouter.getInstance().build("/course_details/details")
                .withInt("INTENT_COURSE_ID", courseId)
                .withString("INTENT_FORWARD_TAG", "YQCourseWatchBrowseActivity")
                .navigation((YQCourseWatchBrowseActivity) context, 85);
    }

    /**
     * Holds the views of one inflated card row and is stored as that row's tag. Only the fields
     * used by the binders are read after lookup.
     */
    private class CourseLessonHolder {

        TextView courseName;
        ImageView courseImage;
        ImageView vipFreeImage;
        TextView timeText;
        TextView seatText;
        TextView priceText;
        View rewardIcon;
        View pinkIcon;
        View orangeIcon;
        View purpleIcon;
        View blueIcon;
        View vipLayout;
        View itemView;
        LinearLayout collageGroupBuyLayout;
        ImageView collageGroupBuyIcon;
        ImageView agreementImage;
        CardView contentLayout;

        public CourseLessonHolder() {
        }
    }

    /**
     * Holds the heading text view for one group row, stored as that row's tag.
     */
    private class GroupHolder {

        TextView titleText;

        public GroupHolder() {
        }
    }
}
