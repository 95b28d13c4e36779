/*
 * Binds course rows for a recycler list: each row shows a course's name, cover image, sale or
 * start time, seat count, price and several badges. onBindViewHolder hands each position to
 * bindCourseItem, which picks the display name and then runs a fixed series of update helpers,
 * each setting one part of the row from the YQCourseList item and the server clock in TimeUtils.
 * Text and colours come from string resources and theme attributes, with night variants chosen
 * through the isNightMode field or a live AppState check. Rows live in the inherited items list,
 * which appendItems and removeItem change directly.
 */
package com.zalravia.courselist;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Paint;
import android.text.Spanned;
import android.text.TextUtils;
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
import com.zalravia.account.AppContext;
import com.zalravia.logicprocessor.model.course.YQCourse;
import com.zalravia.logicprocessor.model.course.YQCourseList;
import com.zalravia.logicprocessor.model.course.shelf.YQTagListModel;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.List;

public class YQCourseListAdapter
        extends YQRecyclerViewAdapter<YQCourseList, YQCourseListAdapter.CourseViewHolder> {

  /** 证书-笔试 */
  private static final int VIP_CERTIFICATION_WRITTEN = 1;
  /** 证书-面试 */
  private static final int VIP_CERTIFICATION_INTERVIEW = 2;
  /** 招录-笔试 */
  private static final int VIP_RECRUITMENT_WRITTEN = 3;
  /** 招录-面试 */
  private static final int VIP_RECRUITMENT_INTERVIEW = 4;
  /** 课程在售 */
  private static final int LIMIT_BUY_ON_SALE = 1;
  /** 课程未开始 */
  private static final int LIMIT_BUY_NOT_STARTED = 2;
  /** 已购买课程 */
  private static final int LIMIT_BUY_BOUGHT = 3;

  /**
   * Extra width in dp added to the measured tag text to size the shadow strip under it in bindTag.
   */
  private static final int TAG_PADDING_DP = 8;
  /**
   * Read once when the adapter is built, so a later theme switch is not seen by the helpers that
   * use this field; updateSeatText instead asks AppState on every call.
   */
  protected boolean isNightMode = AppState.getInstance().isNightMode();

  public YQCourseListAdapter(Context context) {
    super(context);
  }

  /**
   * Holds the row's views, looked up once per inflated row so later binds do not search the view
   * tree again.
   */
  class CourseViewHolder extends YQRecyclerViewAdapter.BaseViewHolder {

    TextView courseNameText;
    ImageView courseImage;
    TextView courseTimeText;
    TextView courseSeatText;
    TextView coursePriceText;
    View rewardIcon;
    ImageView vipIcon;
    ImageView vipFreeIcon;
    View vipLayout;
    LinearLayout collageGroupBuyLayout;
    ImageView collageGroupBuyIcon;
    ImageView agreementImage;
    TextView tagNameText;
    RelativeLayout tagParent;
    View tagShadow;
    CardView contentCard;
    View rootView;

    CourseViewHolder(@NonNull View itemView) {
      super(itemView);

      courseNameText = itemView.findViewById(R.id.course_name);
      courseImage = itemView.findViewById(R.id.course_image);
      courseTimeText = itemView.findViewById(R.id.course_time);
      courseSeatText = itemView.findViewById(R.id.course_seat);
      coursePriceText = itemView.findViewById(R.id.course_price);
      rewardIcon = itemView.findViewById(R.id.icon_reward);
      vipIcon = itemView.findViewById(R.id.ic_vip);
      vipFreeIcon = itemView.findViewById(R.id.vip_free);
      vipLayout = itemView.findViewById(R.id.vip_layout);
      collageGroupBuyLayout = itemView.findViewById(R.id.collage_group_buy_ll);
      collageGroupBuyIcon = itemView.findViewById(R.id.collage_group_buy_icon);
      agreementImage = itemView.findViewById(R.id.agreement_image);
      tagNameText = itemView.findViewById(R.id.tag_name);
      tagParent = itemView.findViewById(R.id.tag_parent);
      tagShadow = itemView.findViewById(R.id.tag_shadow);
      contentCard = itemView.findViewById(R.id.layout_content);
      // Only the content card forwards clicks, to the click handling the holder inherits from the
      // base adapter's holder.
      contentCard.setOnClickListener(this);

      // bindCourseItem later stores the holder itself as this view's tag.
      this.rootView = itemView;
    }
  }

  @Override
  public void onBindViewHolder(@NonNull CourseViewHolder holder, int position) {
    bindCourseItem(holder, position);
  }

  @NonNull
  @Override
  public CourseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
    // Inflated with attachToRoot false so the RecyclerView attaches the row itself while the
    // parent's layout params still apply.
    View view =
        LayoutInflater.from(context).inflate(R.layout.item_course_lesson_list, parent, false);
    return new CourseViewHolder(view);
  }

  /**
   * Indexes outside 0 to size minus 1, and a null list, are ignored rather than throwing.
   */
  public void removeItem(int i) {
    if (items == null) {
      return;
    }
    if (i < 0 || i >= items.size()) {
      return;
    }
    items.remove(i);
  }

  @Override
  public void setItems(List<YQCourseList> items) {
    super.setItems(items);
  }

  public void appendItems(List<YQCourseList> courseLists) {
    // The old size is taken before adding so the notified range starts at the first new row: with
    // 10 rows and 5 appended, positions 10 to 14 are reported as inserted.
    int oldItemCount = items.size();

    items.addAll(courseLists);
    notifyItemRangeInserted(oldItemCount, courseLists.size());
  }

  public void onItemsChanged(List<YQCourseList> courseLists) {}

  /**
   * The pattern yields four colon-separated fields, month, day, hour and minute, which are passed
   * in that order as the four format arguments of the given string resource; the filled string is
   * then parsed as HTML.
   */
  private void formatAndSetTime(TextView textView, long timestamp,
                                                         int timeStringType, Context context) {
    String showTime = TimeUtils.getInstance().formatWithPattern(timestamp, "MM:dd:HH:mm");
    String[] times = showTime.split(":");
    textView.setText(
        UrlBuilder.fromHtmlCompat(context.getString(timeStringType, times[0], times[1], times[2], times[3])));
  }

  /**
   * Counts down from the server clock to the end of sale in seconds and picks the largest fitting
   * unit: 90061 seconds left gives 1 day and 1 hour, 5400 gives 1 hour and 30 minutes, 61 gives 1
   * minute, and zero or less gives the sale-ended text.
   */
  private Spanned getRestSaleText(YQCourseList courseList) {
    long restTime =
        courseList.getCourseData().getEndSaleTime() - TimeUtils.getInstance().getServerTimeSeconds();

    // Each bound is exclusive, so exactly 86400 seconds falls to the hour branch and shows 24
    // hours and 0 minutes.
    if (restTime > 86400) {
      long day = restTime / 86400;
      long hour = (restTime % 86400) / 3600;
      int dayStringRes = isNightMode ? R.string.rest_sale_day_night : getRestSaleStringRes(LIMIT_BUY_ON_SALE);
      String dayText = context.getString(dayStringRes, day, hour);
      return UrlBuilder.fromHtmlCompat(dayText);
    } else if (restTime > 3600) {
      long hour = restTime / 3600;
      long minute = (restTime % 3600) / 60;
      int hourStringRes = isNightMode ? R.string.rest_sale_hour_night : getRestSaleStringRes(LIMIT_BUY_NOT_STARTED);
      String hourText = context.getString(hourStringRes, hour, minute);
      return UrlBuilder.fromHtmlCompat(hourText);
    } else if (restTime > 60) {
      long minute = restTime / 60;
      int minuteStringRes = isNightMode ? R.string.rest_sale_minute_night : getRestSaleStringRes(LIMIT_BUY_BOUGHT);
      String minuteText = context.getString(minuteStringRes, minute);
      return UrlBuilder.fromHtmlCompat(minuteText);
    } else if (restTime > 0) {
      // less than a minute left is shown as one minute
      int second = 1;
      int minuteStringRes = isNightMode ? R.string.rest_sale_minute_night : getRestSaleStringRes(LIMIT_BUY_BOUGHT);
      String secondText = context.getString(minuteStringRes, second);
      return UrlBuilder.fromHtmlCompat(secondText);
    } else {
      String text = context.getString(R.string.beyond_sale_time);
      return UrlBuilder.fromHtmlCompat(text);
    }
  }

  private void updateAgreeTag(YQCourseList course, CourseViewHolder holder) {
    int agreementIconVisibility = course.isShowAgreeTag() ? View.VISIBLE : View.GONE;
    holder.agreementImage.setVisibility(agreementIconVisibility);
  }

  /**
   * Resolves the group-buy icon from the current theme rather than a fixed drawable.
   */
  private TypedValue getCollageGroupBuyAttr() {
    TypedValue typedValue =
        AttrResolver.getInstance()
            .resolveThemeValue(context, R.attr.act_course_list_collage_group_buy);

    return typedValue;
  }

  /**
   * The group-buy badge shows only for a collage-group course the user does not already hold. A
   * course counts as held when progress exists, is marked bought (1), access has not ended by
   * either the progress expiration or the user's longest VIP end time, and its activity group id
   * is 0 or below; so a purchase with a group id above zero still shows the badge.
   */
  private void updateCollageGroupBuy(YQCourseList course, CourseViewHolder holder) {
    long currentTimeInSecond = TimeUtils.getInstance().getServerTimeSeconds();
    boolean isCoursePurchased = ((course.getProgress() != null
            && course.getProgress().getIsBought() == 1)
        && (course.getProgress().getExpiration() >= currentTimeInSecond
            || course.getUserMaxEndTimeInCourseVips() >= currentTimeInSecond)
        && (course.getProgress().getCourseActivityGroupId() <= 0));
    boolean shouldShowGroupBuyEmblem =
        (course.getCourseData().isCollageGroup() && !isCoursePurchased);
    if (shouldShowGroupBuyEmblem) {
      holder.collageGroupBuyLayout.setVisibility(View.VISIBLE);
    } else {
      holder.collageGroupBuyLayout.setVisibility(View.GONE);
    }
    // The icon is set on every bind, whether or not the badge is visible.
    TypedValue typedValue = getCollageGroupBuyAttr();
    holder.collageGroupBuyIcon.setImageResource(typedValue.resourceId);
  }

  /**
   * Chooses the time and seat text by sale state: before sale the sale start time is shown and the
   * seat helper is told the course has not started, while every later state passes true. Any
   * exception while formatting is caught and printed so the rest of the row still binds.
   */
  private void updateCourseTime(YQCourseList course, CourseViewHolder holder) {

    try {
      int saleStartTimeStringRes = getStartTimeStringRes(LIMIT_BUY_ON_SALE);
      int courseStartTimeStringRes = getStartTimeStringRes(LIMIT_BUY_NOT_STARTED);
      String text = null;

      switch (course.getCourseSaleState()) {
        case BEFORE_SALE_TIME:
          // Night mode swaps in the night variant of the start-time string before formatting.
          if (isNightMode) {
            saleStartTimeStringRes = R.string.sale_start_time_night;
          }
          formatAndSetTime(
              holder.courseTimeText,
              course.getCourseData().getStartSaleTime(),
              saleStartTimeStringRes, context);
          updateSeatText(course,holder.courseSeatText,false, context);
          break;
        case BEFORE_START_TIME:
          if (isNightMode) {
            courseStartTimeStringRes = R.string.course_start_time_night;
          }
          formatAndSetTime(
              holder.courseTimeText,
              course.getCourseData().getStartTime(),
              courseStartTimeStringRes, context);
          updateSeatText(course,holder.courseSeatText,true, context);
          break;
        case ON_SELLING:
          Spanned spanned = getRestSaleText(course);
          holder.courseTimeText.setText(spanned);
          updateSeatText(course,holder.courseSeatText,true, context);
          break;
        case ON_STARTING:
          text = context.getString(R.string.already_start_lesson);
          holder.courseTimeText.setText(text);
          updateSeatText(course,holder.courseSeatText,true, context);
          break;
        case BEYOND_SALE_TIME:
          text = context.getString(R.string.beyond_sale_time);
          holder.courseTimeText.setText(text);
          updateSeatText(course,holder.courseSeatText,true, context);
          break;
        case BEYOND_SALE_SEAT:
          text = context.getString(R.string.sale_out);
          holder.courseTimeText.setText(text);
          updateSeatText(course,holder.courseSeatText,true, context);
          break;
      }

    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * ON_SALE and NOT_STARTED share the limit-count string, BOUGHT gets the bought-count string, and
   * any other value returns 0.
   */
  private int getLimitBuyStringRes(int limitBuyState) {
    int resId = 0;
    switch (limitBuyState) {
      case LIMIT_BUY_ON_SALE:
      case LIMIT_BUY_NOT_STARTED:
        resId = R.string.limit_buy_number;
        break;
      case LIMIT_BUY_BOUGHT:
        resId = R.string.already_bought_number;
    }
    return resId;
  }

  /**
   * When AppContext is not ready, the VIP-free icon is hidden and strike-through is cleared from
   * the price paint before the status switch runs. Unavailable, sold-out and ended statuses get a
   * fixed label in grey, purchasable statuses show a price, and free and bought statuses get their
   * label and status colour; statuses without a case leave the price view as it was.
   */
  private void updatePriceStatus(YQCourseList course, CourseViewHolder holder) {
    if (!AppContext.getInstance().isReady()) {
      holder.vipFreeIcon.setVisibility(View.GONE);
      holder.coursePriceText.getPaint().setFlags(holder.coursePriceText.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
    }
    switch (course.getStatus()) {
      case COURSE_NOT_ON_SALE_NO_PRIVILEGE_FREE:
      case COURSE_NOT_ON_SALE_NO_PRIVILEGE:
      case COURSE_NOT_ON_SALE_HAD_PRIVILEGE:
        holder.coursePriceText.setText(R.string.coming_sale);
        applyGreyPriceColor(holder);
        break;
      case COURSE_HAS_FULL:
        holder.coursePriceText.setText(R.string.sale_out);
        applyGreyPriceColor(holder);
        break;
      case COURSE_BEYOND_SALE_TIME:
        holder.coursePriceText.setText(R.string.sale_end);
        applyGreyPriceColor(holder);
        break;
      case COURSE_PRIVILEGE_USER_HAS:
      case COURSE_BUY_PRICE:
      case LOCAL_HAD_PRIVILEGE_ADD:
      case LOCAL_NO_PRIVILEGE_ADD:
      case COURSE_NOVICE_TRYING:
        // The decimal pattern comes from a string resource, and each price is converted by
        // yuanValue before it is formatted.
        NumberFormat decimalFormat = new DecimalFormat(context.getString(R.string.decimal_format));
        // A current price below the list price counts as a discount: the current price is shown
        // followed by the list price, struck through in its own theme colour, through
        // strikethroughPriceDetail.
        if (course.getCourseData().getCurrentPrice() < course.getCourseData().getPrice()) {

          TypedValue priceVipColor =
              AttrResolver.getInstance()
                  .resolveThemeValue(context, R.attr.color_ff8f64_fd6060_ff7f79_fd6060);
          TypedValue strikePriceColor =
              AttrResolver.getInstance()
                  .resolveThemeValue(context, R.attr.color_666666_7c7c7c);
          String priceSpacingText =
              context.getString(
                  R.string.rmb_price_spacing,
                  decimalFormat.format(
                      ResourceHelper.getInstance()
                          .yuanValue(course.getCourseData().getCurrentPrice())));
          String strikePriceText =
              context.getString(
                  R.string.rmb_price,
                  decimalFormat.format(
                      ResourceHelper.getInstance().yuanValue(course.getCourseData().getPrice())));
          CharSequence strikePriceSpanned =
              StringUtils.getInstance()
                  .strikethroughPriceDetail(
                      context,
                      strikePriceColor,
                      priceSpacingText,
                      strikePriceText,
                      priceVipColor);
          holder.coursePriceText.setText(strikePriceSpanned);

        } else {
          String priceSpacingText =
              context.getString(
                  R.string.rmb_price_spacing,
                  decimalFormat.format(
                      ResourceHelper.getInstance()
                          .yuanValue(course.getCourseData().getCurrentPrice())));
          CharSequence priceSpanned =
              StringUtils.getInstance().formatPriceSpan(priceSpacingText);
          holder.coursePriceText.setText(priceSpanned);
        }

        // Whichever branch ran, the text colour is then set from the LOCAL_NO_PRIVILEGE_ADD status
        // colour.
        TypedValue priceNormalColor =
            resolveStatusColor(context, YQCourse.Status.LOCAL_NO_PRIVILEGE_ADD);
        holder.coursePriceText.setTextColor(ContextCompat.getColor(context, priceNormalColor.resourceId));
        break;
      case COURSE_BUY_FREE:
        holder.coursePriceText.setText(R.string.free_free);
        TypedValue priceFreeColor = resolveStatusColor(context, YQCourse.Status.LOCAL_NO_PRIVILEGE_ADD);
        holder.coursePriceText.setTextColor(ContextCompat.getColor(context, priceFreeColor.resourceId));
        break;
      case LOCAL_HAD_ORDER_ADD:
      case LOCAL_NO_ORDER_ADD:
        holder.coursePriceText.setText(R.string.bought);
        TypedValue priceBoughtColor = resolveStatusColor(context, YQCourse.Status.LOCAL_NO_ORDER_ADD);
        holder.coursePriceText.setTextColor(ContextCompat.getColor(context, priceBoughtColor.resourceId));
        break;
    }
  }

  /**
   * Resolves the placeholder attribute against the current theme with references followed, so
   * resourceId points at the drawable itself.
   */
  @NonNull
  private TypedValue getPlaceholderAttr() {
    TypedValue imagePlaceholderValue = new TypedValue();
    Resources.Theme placeholderTheme = context.getTheme();
    placeholderTheme.resolveAttribute(
        R.attr.com_my_course_bg_course_place_image, imagePlaceholderValue, true);
    return imagePlaceholderValue;
  }

  /**
   * Night mode dims the cover to 165 of 255 alpha, about 65 percent; otherwise full opacity is
   * set.
   */
  private void updateCoverAlpha(CourseViewHolder holder) {
    if (isNightMode) {
      holder.courseImage.setImageAlpha(165);
    } else {
      holder.courseImage.setImageAlpha(255);
    }
  }

  /**
   * The reward icon shows only for a non-null, non-empty reward list.
   */
  private void updateRewardIcon(YQCourseList course, CourseViewHolder holder) {
    if (course.getCourseData().getRewards() != null
        && course.getCourseData().getRewards().size() > 0) {
      holder.rewardIcon.setVisibility(View.VISIBLE);
    } else {
      holder.rewardIcon.setVisibility(View.GONE);
    }
  }

  /**
   * The VIP icon is made visible whenever its layout is; hiding the layout alone hides it
   * otherwise.
   */
  private void updateVipLayout(YQCourseList course, CourseViewHolder holder) {
    if (!course.getCourseData().isVip()) {
      holder.vipLayout.setVisibility(View.GONE);
    } else {
      holder.vipLayout.setVisibility(View.VISIBLE);
      holder.vipIcon.setVisibility(View.VISIBLE);
    }
  }

  /**
   * Resolves the grey attribute from the theme on each call and applies it as the price colour for
   * unavailable statuses.
   */
  private void applyGreyPriceColor(CourseViewHolder holder) {
    TypedValue typedValue = new TypedValue();
    Resources.Theme theme = context.getTheme();
    theme.resolveAttribute(R.attr.color_666666_7c7c7c, typedValue, true);
    holder.coursePriceText.setTextColor(ContextCompat.getColor(context, typedValue.resourceId));
  }

  /**
   * Only LOCAL_NO_PRIVILEGE_ADD and LOCAL_NO_ORDER_ADD resolve a theme colour; for any other
   * status the returned value stays unfilled, with resourceId 0.
   */
  private TypedValue resolveStatusColor(Context context, YQCourse.Status status) {
    Resources.Theme theme;
    TypedValue typedValue = new TypedValue();
    switch (status) {
      case LOCAL_NO_PRIVILEGE_ADD:
        theme = context.getTheme();
        theme.resolveAttribute(
                R.attr.color_fd6060_fd6060_fd6060_fd6060, typedValue, true);
        break;
      case LOCAL_NO_ORDER_ADD:
        theme = context.getTheme();
        theme.resolveAttribute(
                R.attr.color_27c2b2_a0a0a0_38b0fb_a0a0a0, typedValue, true);
        break;
    }
    return typedValue;
  }

  /**
   * Maps the LIMIT_BUY keys to the day, hour and minute countdown strings used by getRestSaleText;
   * other values give 0.
   */
  private int getRestSaleStringRes(int limitBuyState) {
    int resId = 0;
    switch (limitBuyState) {
      case LIMIT_BUY_ON_SALE:
        resId = R.string.rest_sale_day;
        break;
      case LIMIT_BUY_NOT_STARTED:
        resId = R.string.rest_sale_hour;
        break;
      case LIMIT_BUY_BOUGHT:
        resId = R.string.rest_sale_minute;
        break;
    }
    return resId;
  }

  /**
   * Only the first two keys map, ON_SALE to the sale-start string and NOT_STARTED to the
   * course-start string; anything else gives 0.
   */
  private int getStartTimeStringRes(int state) {
    int resId = 0;
    switch (state) {
      case LIMIT_BUY_ON_SALE:
        resId = R.string.sale_start_time;
        break;
      case LIMIT_BUY_NOT_STARTED:
        resId = R.string.course_start_time;
        break;
    }
    return resId;
  }

  /**
   * A row with a tag shows its name and sizes the shadow strip under it; a row without one hides
   * the whole tag group.
   */
  private void bindTag(YQCourseList course, CourseViewHolder holder) {
    YQTagListModel tagListModel = course.getTag();
    if (tagListModel != null) {
      holder.tagParent.setVisibility(View.VISIBLE);
      holder.tagNameText.setText(tagListModel.getName());
      final RelativeLayout.LayoutParams layoutParams =
          new RelativeLayout.LayoutParams(
              ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
      // Posted so the width is read after the new name has been measured. The shadow becomes the
      // text width plus 8 dp, 5 dp tall, pinned to the parent's bottom.
      holder.tagNameText.post(
          new Runnable() {
            @Override
            public void run() {
              layoutParams.width =
                  holder.tagNameText.getMeasuredWidth()
                      + ResourceHelper.getInstance().dpToPxApply(TAG_PADDING_DP);
              layoutParams.height = ResourceHelper.getInstance().dpToPxApply(5);
              layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
              holder.tagShadow.setLayoutParams(layoutParams);
            }
          });
    } else {
      holder.tagParent.setVisibility(View.GONE);
    }
  }

  /**
   * Sets the icon for VIP codes 1 to 4 from theme attributes; the cast means the context must be
   * an Activity, and other codes leave the image as it was.
   */
  private void applyVipIcon(int vipType, ImageView imageView, Context context) {
    switch (vipType) {
      case VIP_CERTIFICATION_WRITTEN:
        AttrResolver.getInstance()
            .setImageViewByAttr(
                ((Activity) context),
                imageView,
                R.attr.act_course_list_certification_written_vip);
        break;
      case VIP_CERTIFICATION_INTERVIEW:
        AttrResolver.getInstance()
            .setImageViewByAttr(
                ((Activity) context),
                imageView,
                R.attr.act_course_list_certification_interview_vip);
        break;
      case VIP_RECRUITMENT_WRITTEN:
        AttrResolver.getInstance()
            .setImageViewByAttr(
                ((Activity) context),
                imageView,
                R.attr.act_course_list_recruitment_written_vip);
        break;
      case VIP_RECRUITMENT_INTERVIEW:
        AttrResolver.getInstance()
            .setImageViewByAttr(
                ((Activity) context),
                imageView,
                R.attr.act_course_list_recruitment_interview_vip);
        break;
    }
  }

  /**
   * Returns the label for VIP codes 1 to 4, or null for any other value.
   */
  private String getVipTypeText(int vipType, Context context) {
    String vipTypeText = null;
    switch (vipType) {
      case VIP_CERTIFICATION_WRITTEN:
        vipTypeText = context.getString(R.string.certification_written);
        break;
      case VIP_CERTIFICATION_INTERVIEW:
        vipTypeText = context.getString(R.string.certification_interview);
        break;
      case VIP_RECRUITMENT_WRITTEN:
        vipTypeText = context.getString(R.string.recruitment_written);
        break;
      case VIP_RECRUITMENT_INTERVIEW:
        vipTypeText = context.getString(R.string.recruitment_interview);
        break;
    }
    return vipTypeText;
  }

  /**
   * Name choice: a normal class shows its name. Otherwise a course with protocol data shows the
   * protocol's name, and without it a bought course shows its getAfterName value when that is
   * non-empty, else the plain name.
   */
  private void bindCourseItem(@NonNull CourseViewHolder holder, int position) {
    YQCourseList course = items.get(position);
    if (course.getCourseData().showNormalClass()) {
      holder.courseNameText.setText(course.getCourseData().getName());
    } else {
      boolean isUserBoughtCourse = course.isUserBoughtCourse();
      if (course.getCourseData().getCourseProtocolDatas().isEmpty()) {
        if (isUserBoughtCourse) {
          if (!TextUtils.isEmpty(course.getCourseData().getAfterName())) {
            holder.courseNameText.setText(course.getCourseData().getAfterName());
          } else {
            holder.courseNameText.setText(course.getCourseData().getName());
          }
        } else {
          holder.courseNameText.setText(course.getCourseData().getName());
        }
      } else {
        holder.courseNameText.setText(course.getCourseData().getCourseProtocolData().getName());
      }
    }
    updateCourseTime(course, holder);

    // The themed placeholder also serves as the error image, so a failed load looks the same as a
    // pending one.
    RequestOptions options =
        new RequestOptions()
            .placeholder(getPlaceholderAttr().resourceId)
            .error(getPlaceholderAttr().resourceId);
    GlideImageLoader.getInstance()
        .loadUrlWithOptionsInContext(
            context, course.getCourseData().getBgUrl(), options, holder.courseImage);

    // The remaining helpers each set one separate part of the row, and the holder is then stored
    // as the root view's tag.
    updateCoverAlpha(holder);
    updatePriceStatus(course, holder);
    updateRewardIcon(course, holder);
    updateVipLayout(course, holder);
    updateCollageGroupBuy(course, holder);
    updateAgreeTag(course, holder);
    bindTag(course, holder);
    holder.rootView.setTag(holder);
  }

  /**
   * hasSeat is true for any seat number other than 0. With seats, the text shows the sold count
   * and the seat count, with the sold count capped at the seat count: 30 sold of 50 gives 30 and
   * 50, while 60 sold of 50 gives 50 and 50. Without seats only the sold count is shown. Night
   * strings are used when AppState reports night mode at call time.
   */
  private void updateSeatText(YQCourseList course,TextView view, boolean isCourseStarted, Context context) {
    boolean hasSeat = !(course.getCourseData().getSeatNumber() == 0);
    long courseSeatNumber = course.getCourseData().getSeatNumber();
    long peopleNumber = course.getCourseData().getPeopleNumber();

    String seatText;
    int limitBuyStringRes;
    boolean isLiveNightMode= AppState.getInstance().isNightMode();

    if (hasSeat) {
      limitBuyStringRes = R.string.limit_buy_number_night;
      if (isCourseStarted) {
        if (!AppState.getInstance().isNightMode()) {
          limitBuyStringRes = getLimitBuyStringRes(LIMIT_BUY_ON_SALE);
        }
        // Once sales reach the seat count, the seat number is passed for both format arguments.
        seatText =(courseSeatNumber-peopleNumber>0)?context.getString(limitBuyStringRes,peopleNumber,courseSeatNumber) :context.getString(limitBuyStringRes,courseSeatNumber,courseSeatNumber) ;
      } else {
        if (!isLiveNightMode) {
          limitBuyStringRes = getLimitBuyStringRes(LIMIT_BUY_NOT_STARTED);
        }
        seatText =(courseSeatNumber-peopleNumber>0)?context.getString(limitBuyStringRes,peopleNumber,courseSeatNumber) :context.getString(limitBuyStringRes,courseSeatNumber,courseSeatNumber);

      }
    } else {
      limitBuyStringRes = R.string.already_bought_number_night;
      if (!isLiveNightMode) {
        limitBuyStringRes = getLimitBuyStringRes(LIMIT_BUY_BOUGHT);
      }
      seatText = context.getString(limitBuyStringRes, peopleNumber);
    }
    // The chosen string is parsed as HTML before display.
    view.setText(UrlBuilder.fromHtmlCompat(seatText));
  }
}
