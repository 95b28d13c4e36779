/*
 * Shows a list of YQMap entries in a RecyclerView using two row layouts, picked by the map's type:
 * type 4 gets the recite layout and every other type gets the pay-mission layout. onBindViewHolder
 * fills the shared parts (title, cover, trial or last-answered marker) and then calls a binder for
 * that layout. For bought maps the binder draws progress and refund state through
 * bindProgressAndStatus; for unbought maps it draws price, tags, sale window and coupon price. Row
 * containers are emptied at the start of each bind and refilled with TextViews built in code.
 * Theme colours are resolved once in the constructor, while the coupon amounts and last-recite id
 * come from setters that do not refresh rows already on screen.
 */
package com.zalravia.voucher.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.zalravia.R;
import com.zalravia.base.adapter.YQRecyclerViewAdapter;
import com.zalravia.base.utils.AppConfig;
import com.zalravia.base.utils.AppState;
import com.zalravia.base.utils.ThemeViewHelper;
import com.zalravia.base.utils.TimeUtils;
import com.zalravia.base.utils.UrlBuilder;
import com.zalravia.logicprocessor.model.mission.YQMap;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.List;
import java.util.Map;

/**
 * Adapter over the base class's items list and context field. The two view types share helper
 * methods that branch on instanceof to find the matching child views, so any new view holder class
 * must be handled in each of those branches.
 */
public class YQVoucherMapListAdapter extends YQRecyclerViewAdapter<YQMap, RecyclerView.ViewHolder> {

    // 背单词状态颜色
    private int priceColor;// 不带删除线价钱
    /**
     * Resolved colour ints, not resource ids: initResources runs each colour attribute through
     * ContextCompat.getColor, while the fields named ...Res hold drawable resource ids for
     * setBackgroundResource or Glide.
     */
    private int originalPriceColor;// 带删除线价钱
    private int saleEndColor;// 售卖结束
    /**
     * Background drawable for the refund or scholarship tag built in addRefundTag.
     */
    private int bgBursaryRes;// 奖学金标签背景
    private int refundBgRes;// 购买课程可退款逻辑
    private int refundInfoColor;
    private int refundTextColor;
    private int comingSaleColor;
    private int reciteItemBgRes;
    private int reciteIconYellowRes;
    /**
     * Used by addTrialTag only, so it affects just the pay-mission row's label strip.
     */
    private int practiceQuestionBeforeBgRes;//标记'试听'标签背景
    private int practiceQuestionTextColor;//标记'试听'标签字体颜色
    /**
     * Fallback cover for pay-mission rows whose cover URL is empty; recite rows fall back to
     * reciteIconYellowRes instead.
     */
    private int reciteIconTopicRes;//背单词/专题课-列表item封面图
    //做标签样式
    private int labelTextColor;
    private int labelGrayTextColor;
    private int labelDrawableRes;
    private int labelGrayDrawableRes;
    private int labelAddAfterIconRes;

    // 课程是否显示封面图
    private boolean showImages = true;

    // 背单词考试历史记录 - 需要显示试听标签的地图id
    private int lastReciteMapId;
    /**
     * Read once when the adapter is built; buildSaleCountdownText uses this cached value, while
     * the pre-sale branch of bindReciteViewHolder asks AppState again on every bind.
     */
    private boolean nightMode = AppState.getInstance().isNightMode();// 是否是夜间模式
    /**
     * Converted from dp to pixels once at construction; addRefundTag also uses it as horizontal
     * padding, and the recite row doubles it as the tag's right margin.
     */
    private int tagSpacing = AppConfig.getInstance().dpToPxApply(4);// 地图标签之间的间隔
    private int marginRight = AppConfig.getInstance().dpToPxApply(8);// 右侧外边距
    private static final float DIM_ALPHA = 0.7f;// 控件半透明
    private static final int SMALL_PADDING = 2;

    private static final String DATE_PATTERN = "MM月dd日 HH:mm:ss";

    /**
     * Key is the map id and value is the coupon amount, in the same unit as getPrice because the
     * two are subtracted. Null, or no entry for an id, means that row gets no coupon-price line.
     */
    private Map<Integer, Integer> couponPriceMap; // 地图id对应的可用优惠券金额

    /**
     * Same value serves as the model type tested in getItemViewType and as the RecyclerView view
     * type tested in onCreateViewHolder.
     */
    private static final int TYPE_RECITE = 4;// 背单词
    private static final int TYPE_PAY_MISSION = 5;// 付费任务

    /**
     * initResources reads the context field set by the super constructor, so it has to run after
     * super(context).
     */
    public YQVoucherMapListAdapter(Context context) {
        super(context);
        initResources();
    }

    /**
     * Uses two lookup styles: ThemeViewHelper.resolveThemeValue, and direct theme resolveAttribute
     * into one shared TypedValue. Each direct call overwrites that TypedValue, so its resourceId
     * is read right after the call, before the next resolve. priceColor, refundInfoColor and
     * refundTextColor all come from the same attribute.
     */
    private void initResources() {
        TypedValue typedValue = new TypedValue();

        bgBursaryRes = ThemeViewHelper.getInstance().resolveThemeValue(context, R.attr.bg_bursary).resourceId;
        refundBgRes = ThemeViewHelper.getInstance().resolveThemeValue(context, R.attr.bg_pay_mission_can_refund).resourceId;

        // resolveRefs is true, so resourceId points at the final colour resource and not at an
        // intermediate attribute reference.
        context.getTheme().resolveAttribute(R.attr.color_faa919_e69c03, typedValue, true);
        comingSaleColor = ContextCompat.getColor(context, typedValue.resourceId);

        int resourceId = ThemeViewHelper.getInstance().resolveThemeValue(context, R.attr.color_ff8c44_ffad04).resourceId;
        priceColor = ContextCompat.getColor(context, resourceId);

        resourceId = ThemeViewHelper.getInstance().resolveThemeValue(context, R.attr.color_9b9b9b_7c7c7c).resourceId;
        originalPriceColor = ContextCompat.getColor(context, resourceId);

        resourceId = ThemeViewHelper.getInstance().resolveThemeValue(context, R.attr.color_666666_a0a0a0).resourceId;
        saleEndColor = ContextCompat.getColor(context, resourceId);

        refundInfoColor = ContextCompat.getColor(context,
                ThemeViewHelper.getInstance().resolveThemeValue(context, R.attr.color_ff8c44_ffad04).resourceId);

        reciteItemBgRes = ThemeViewHelper.getInstance().resolveThemeValue(context, R.attr.bg_recite_item).resourceId;

        reciteIconYellowRes = ThemeViewHelper.getInstance().resolveThemeValue(context, R.attr.recite_icon_yellow).resourceId;

        practiceQuestionBeforeBgRes = ThemeViewHelper.getInstance().resolveThemeValue(context, R.attr.practice_question_before).resourceId;

        context.getTheme().resolveAttribute(R.attr.color_ffffff_f3f3f3, typedValue, true);
        practiceQuestionTextColor = ContextCompat.getColor(context, typedValue.resourceId);

        reciteIconTopicRes = ThemeViewHelper.getInstance().resolveThemeValue(context, R.attr.recite_icon_yellow_topic).resourceId;

        context.getTheme().resolveAttribute(R.attr.com_fra_mission_type_item_label_add_after_icon, typedValue, true);
        labelAddAfterIconRes = typedValue.resourceId;

        context.getTheme().resolveAttribute(R.attr.color_b3b3b3_a0a0a0, typedValue, true);
        labelGrayTextColor = ContextCompat.getColor(context, typedValue.resourceId);

        labelTextColor = ContextCompat.getColor(context,
                ThemeViewHelper.getInstance().resolveThemeValue(context, R.attr.color_4bcbbe_e0e0e0_38b0fb_e0e0e0).resourceId);

        context.getTheme().resolveAttribute(R.attr.com_fra_mission_type_item_label_gray_drawable, typedValue, true);
        labelGrayDrawableRes = typedValue.resourceId;

        labelDrawableRes = ThemeViewHelper.getInstance().resolveThemeValue(context, R.attr.fra_my_mission_item_label_drawable).resourceId;

        refundTextColor = ContextCompat.getColor(context,
                ThemeViewHelper.getInstance().resolveThemeValue(context, R.attr.color_ff8c44_ffad04).resourceId);
    }

    /**
     * A null list or an index outside 0..size-1 does nothing. On success the whole list is
     * rebound, so every row runs through onBindViewHolder again.
     */
    public void removeItem(int position) {
        if (this.items != null && position >= 0 && position < this.items.size()) {
            this.items.remove(position);
            this.notifyDataSetChanged();
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Only type 4 maps to the recite layout; any other value, including unknown ones, uses the
        // pay-mission layout.
        YQMap map = items.get(position);
        if (map.getType() == TYPE_RECITE) {
            return TYPE_RECITE;
        }
        return TYPE_PAY_MISSION;
    }

    /**
     * Only stores the id; rows already bound keep their marker until they are rebound.
     */
    public void setLastReciteMapId(int mapId) {
        this.lastReciteMapId = mapId;
    }

    /**
     * Marker priority on the recite row: an unbought map with trial days always takes the trial
     * branch, even when isTrial is not 1 and the marker ends up hidden. Only after that is the
     * last-answered id checked.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        YQMap map = items.get(position);

        if (holder instanceof ReciteViewHolder) {
            ReciteViewHolder reciteViewHolder = (ReciteViewHolder) holder;
            reciteViewHolder.title.setText(map.getName());
            // The add* helpers append new views to tagLayout, so without this a recycled row would
            // pile up price and sale labels from earlier binds.
            reciteViewHolder.tagLayout.removeAllViews();

            if (map.getBought() != 1 && map.getTrialDays() > 0) {
                // 试听
                boolean isTrial = 1 == map.getIsTrial();
                reciteViewHolder.beforeQuestionText.setText(R.string.try_learning);
                reciteViewHolder.beforeQuestionText.setVisibility(isTrial ? View.VISIBLE : View.GONE);

            } else if (lastReciteMapId != 0 && map.getId() == lastReciteMapId) {
                // 上次答题
                reciteViewHolder.beforeQuestionText.setText(R.string.last_time_recite);
                reciteViewHolder.beforeQuestionText.setVisibility(View.VISIBLE);

            } else {
                reciteViewHolder.beforeQuestionText.setVisibility(View.GONE);
            }

            reciteViewHolder.cover.setVisibility(showImages ? View.VISIBLE : View.GONE);
            // isNew drives a fixed view here, while the pay-mission row shows the same state as an
            // appended label in addTags.
            reciteViewHolder.newAddText.setVisibility(map.isNew() ? View.VISIBLE : View.GONE);

            // An empty or null cover URL loads the themed drawable id through Glide, so the
            // ImageView never keeps a previous row's image.
            if (!TextUtils.isEmpty(map.getCoverImg())) {
                Glide
                    .with(context)
                    .load(map.getCoverImg())
                    .into(reciteViewHolder.cover);

            } else {
                Glide
                    .with(context)
                    .load(reciteIconYellowRes)
                    .into(reciteViewHolder.cover);
            }

            bindReciteViewHolder(reciteViewHolder, map);

            // Single-argument setTag stores the resource id itself as the view's tag object, the
            // same value for both row kinds.
            reciteViewHolder.contentLayout.setTag(R.id.tag_recite);

        } else {
            PayMissionViewHolder viewHolder = (PayMissionViewHolder) holder;
            viewHolder.title.setText(map.getName());
            // Both containers are cleared: labelLayout receives trial and tag labels, and
            // tagLayout receives refund, price and sale views.
            viewHolder.labelLayout.removeAllViews();
            viewHolder.tagLayout.removeAllViews();

            viewHolder.cover.setVisibility(showImages ? View.VISIBLE : View.GONE);
            if (!TextUtils.isEmpty(map.getCoverImg())) {
                Glide
                    .with(context)
                    .load(map.getCoverImg())
                    .into(viewHolder.cover);

            } else {
                Glide
                    .with(context)
                    .load(reciteIconTopicRes)
                    .into(viewHolder.cover);
            }

            bindPayMissionViewHolder(viewHolder, map);

            viewHolder.contentLayout.setTag(R.id.tag_recite);
        }
    }

    /**
     * Writes the reciteText action label, which is a separate view from reciteTxtView used for
     * bought status. Bought maps leave it hidden; unbought maps show the try-to-learn text when
     * trial days are positive and the see text otherwise.
     */
    private void bindActionText(RecyclerView.ViewHolder holder, YQMap map) {
        TextView reciteTextView;
        if (holder instanceof ReciteViewHolder) {
            reciteTextView = ((ReciteViewHolder) holder).reciteText;
        } else {
            reciteTextView = ((PayMissionViewHolder) holder).reciteText;
        }
        reciteTextView.setVisibility(View.GONE);

        if (map.getBought() != 1) {
            reciteTextView.setVisibility(View.VISIBLE);

            if (map.getTrialDays() > 0) {
                reciteTextView.setText(R.string.map_try_to_learn);
            } else {
                reciteTextView.setText(R.string.see);
            }
        }
    }

    /**
     * Expired and coupon-price views are hidden first because bindProgressAndStatus and
     * bindCouponPrice may show them, and a recycled row would keep them visible.
     */
    private void bindReciteViewHolder(ReciteViewHolder viewHolder, YQMap map) {
        viewHolder.expiredView.setVisibility(View.GONE);
        viewHolder.priceLayout.setVisibility(View.GONE);

        // Also set for an on-sale map whose end time is 0, so such maps go through the sale-ended
        // count text below.
        boolean endSale = false;// 售卖时间结束，包括过了销售时间地图下架，还有售罄

        if (map.getBought() == 1) {
            // Bought maps show progress out of the full chapter count, whatever trial days the map
            // has.
            viewHolder.totalText.setText(context.getString(R.string.task_schedule,
                    map.getFinishedChapterCount(), map.getChapterCount()));
            viewHolder.totalStatusText.setVisibility(View.GONE);

            bindProgressAndStatus(viewHolder, map);

        } else {
            viewHolder.reciteTxtView.setVisibility(View.GONE);
            viewHolder.trophyView.setVisibility(View.GONE);

            // Added before bindPriceRow, so the refund tag comes first in tagLayout, with a right
            // margin of twice tagSpacing, which is 8dp.
            if (map.getDepositActivityType() == 1) {// 退款奖学金
                addRefundTag(viewHolder, tagSpacing * 2, map);
            }

            bindPriceRow(viewHolder, map);

            // 限时售卖
            switch (map.getReciteSaleState()) {
                case ON_SELLING:// 正在售卖
                    if (map.getEndSaleTime() == 0) {
                        endSale = true;
                    } else {
                        // Only the text is set here; whether totalStatusText is visible is decided
                        // further down, depending on trial and endSale.
                        viewHolder.totalStatusText.setText(buildSaleCountdownText(map));
                    }
                    break;

                case BEFORE_SALE_TIME:// 开售前
                    // Pre-sale text is HTML built from a string resource and turned into Spanned
                    // by UrlBuilder.fromHtmlCompat; the coming-sale label is appended after the
                    // price views.
                    int resId = AppState.getInstance().isNightMode() ? R.string.recite_sale_night : R.string.recite_sale;
                    String time = TimeUtils.getInstance().formatChineseMonthDayHour(map.getStartSaleTime());
                    viewHolder.totalStatusText.setText(UrlBuilder.fromHtmlCompat(context.getString(resId, time)));
                    addComingSaleView(viewHolder);
                    break;

                case BEYOND_SALE_TIME:// 售卖结束
                case SOLD_OUT:// 售罄/下架
                    // Both ended states share one label and set endSale, so the count text below
                    // drops the countdown wording.
                    endSale = true;
                    addSaleEndView(viewHolder, map);
                    break;

                default:
                    break;
            }


            // 单词总量
            int chapterCount = map.getChapterCount();

            // 其他
            if (map.getTrialDays() > 0) { // 试听单词
                chapterCount = map.getTrialDays();
            }

            // 单词数量
            if (1 == map.getIsTrial()) {// 试听状态
                // During an active trial, progress is finished chapters over the trial-day count;
                // for example, 2 finished with 7 trial days passes 2 and 7 to the task_schedule
                // string.
                viewHolder.totalText.setText(context.getString(R.string.task_schedule,
                        map.getFinishedChapterCount(), chapterCount));
                viewHolder.totalStatusText.setVisibility(View.GONE);

            } else {// 购买或试听结束

                // A map counts as limited-time if it has an end sale time or any trial days; only
                // when both are 0 is the plain total shown.
                if (map.getEndSaleTime() == 0 && map.getTrialDays() == 0) {// 非限时售卖地图
                    viewHolder.totalText.setText(context.getString(R.string.total_task, chapterCount));
                    viewHolder.totalStatusText.setVisibility(View.GONE);

                } else {// 限时售卖地图

                    // 限时售卖结束
                    if (endSale) {
                        viewHolder.totalText.setText(context.getString(R.string.total_task, chapterCount));
                        viewHolder.totalStatusText.setVisibility(View.GONE);

                    } else {
                        // Reached for on-sale maps with a future end time and for pre-sale maps,
                        // so totalStatusText shows either the countdown or the start time set in
                        // the switch.
                        viewHolder.totalText.setText(context.getString(R.string.recite_total2, chapterCount));
                        viewHolder.totalStatusText.setVisibility(View.VISIBLE);
                    }
                }
            }
        }

        // Runs for bought and unbought maps alike, after all other views are set.
        bindActionText(viewHolder, map);
    }

    private void bindPayMissionViewHolder(PayMissionViewHolder viewHolder, YQMap map) {
        // These four views are reset before branching, because each branch below turns on only the
        // ones it needs.
        viewHolder.taskStatusText.setVisibility(View.GONE);
        viewHolder.expiredView.setVisibility(View.GONE);
        viewHolder.priceLayout.setVisibility(View.GONE);
        viewHolder.progressText.setVisibility(View.GONE);

        if (map.getBought() == 1) {
            // 显示 试听 标志
            if (lastReciteMapId != 0 && map.getId() == lastReciteMapId) {
                viewHolder.beforeQuestionText.setText(R.string.before_question);
                viewHolder.beforeQuestionText.setVisibility(View.VISIBLE);
            } else {
                viewHolder.beforeQuestionText.setVisibility(View.GONE);
            }

            viewHolder.progressText.setVisibility(View.VISIBLE);
            // Tags and trial labels are not shown for bought maps; progress text takes their
            // place.
            viewHolder.labelLayout.setVisibility(View.GONE);
            viewHolder.progressText.setText(context.getString(R.string.task_schedule,
                    map.getFinishedChapterCount(), map.getChapterCount()));

            bindProgressAndStatus(viewHolder, map);
        } else {
            // 显示 试听 标志
            viewHolder.beforeQuestionText.setVisibility(View.GONE);
            // Same priority as the recite row: trial days win over the last-answered id, and an
            // inactive trial (isTrial not 1) adds no marker at all.
            if (map.getTrialDays() > 0) {
                boolean isTrial = 1 == map.getIsTrial();
                if (isTrial) {
                    this.addTrialTag(viewHolder, R.string.try_learning);
                }

            } else if (lastReciteMapId != 0 && map.getId() == lastReciteMapId) {
                this.addTrialTag(viewHolder, R.string.before_question);
            }

            viewHolder.reciteTxtView.setVisibility(View.GONE);
            viewHolder.trophyView.setVisibility(View.GONE);
            viewHolder.labelLayout.setVisibility(View.VISIBLE);
            viewHolder.taskStatusText.setVisibility(View.GONE);
            viewHolder.expiredView.setVisibility(View.GONE);
            // An active trial shows progress against the full chapter count (unlike the recite
            // row, which uses trial days) and skips tags; every other unbought case adds the tags.
            if (map.getTrialDays() > 0) {
                boolean isTrial = 1 == map.getIsTrial();
                if (isTrial) {
                    viewHolder.progressText.setVisibility(View.VISIBLE);
                    viewHolder.progressText.setText(context.getString(R.string.task_schedule,
                            map.getFinishedChapterCount(), map.getChapterCount()));
                } else {
                    addTags(map, viewHolder);
                }
            } else {
                addTags(map, viewHolder);
            }

            if (map.getDepositActivityType() == 1) {//退款奖学金
                // The refund tag is appended to tagLayout before bindPriceRow adds the price
                // views, with a 5dp right margin.
                addRefundTag(viewHolder, AppConfig.getInstance().dpToPxApply(5f), map);
            }

            this.bindPriceRow(viewHolder, map);
        }

        bindActionText(viewHolder, map);
    }

    /**
     * A non-zero discounted current price shows that price plus the struck-through list price.
     * Otherwise a list price of 0 shows the free label and anything else shows the plain price.
     * The coupon line comes last in each case.
     */
    private void bindPriceRow(RecyclerView.ViewHolder holder, YQMap map) {
        if (map.getDiscountInfo().getCurrentPrice() != 0) {// 折扣价
            addPriceView(holder, map.getDiscountInfo().getCurrentPrice());
            addOriginalPriceView(holder, map);

        } else {
            int price = map.getPrice();
            if (price == 0) { // 免费
                addFreeView(holder);

            } else {// 仅显示价格
                addPriceView(holder, price);
            }
        }

        // 优惠券剩余价格
        bindCouponPrice(holder, map);
    }

    /**
     * Takes effect on the next bind of each row; no refresh is triggered here.
     */
    public void setShowImages(boolean show) {
        this.showImages = show;
    }

    /**
     * With enable true the given tag text is shown in gray colours. With enable false the tag
     * argument is ignored and the new_add string is shown in normal colours. Vertical padding is 2
     * raw pixels, while horizontal padding and right margin are 5dp.
     */
    private void addTagView(PayMissionViewHolder payMissionViewHolder, boolean enable, String tag) {
        TextView labelTextView = new TextView(context);
        if (enable) {
            labelTextView.setText(tag);
        } else {
            labelTextView.setText(context.getString(R.string.new_add));
        }

        labelTextView.setTextColor(enable ? labelGrayTextColor : labelTextColor);
        labelTextView.setTextSize(11);
        labelTextView.setBackgroundResource(enable ? labelGrayDrawableRes : labelDrawableRes);
        labelTextView.setPadding(AppConfig.getInstance().dpToPxApply(5), 2, AppConfig.getInstance().dpToPxApply(5), 2);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(0, 0, AppConfig.getInstance().dpToPxApply(5), 0);
        labelTextView.setLayoutParams(params);
        payMissionViewHolder.labelLayout.addView(labelTextView);
    }

    private void addTags(YQMap map, PayMissionViewHolder viewHolder) {
        // A null tag list adds nothing, not even the new label; when the list exists, the new
        // label is placed before the map's own tags.
        if (map.getTags() != null) {
            List<String> tags = map.getTags();

            if (map.isNew()) {
                addTagView(viewHolder, false, context.getString(R.string.new_add));
            }

            for (String tag : tags) {
                addTagView(viewHolder, true, tag);
            }
        }
    }

    /**
     * Padding here goes through dpToPxContext with the adapter's context (3dp horizontal, 1dp
     * vertical), unlike the dpToPxApply calls used elsewhere.
     */
    private void addTrialTag(PayMissionViewHolder viewHolder, int stringResId) {
        TextView trialTextView = new TextView(context);
        trialTextView.setText(stringResId);
        trialTextView.setTextSize(10);
        trialTextView.setBackgroundResource(practiceQuestionBeforeBgRes);
        trialTextView.setTextColor(practiceQuestionTextColor);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        trialTextView.setPadding(AppConfig.getInstance().dpToPxContext(context, 3), AppConfig.getInstance().dpToPxContext(context, 1),
                AppConfig.getInstance().dpToPxContext(context, 3), AppConfig.getInstance().dpToPxContext(context, 1));
        params.setMargins(0, 0, tagSpacing, 0);
        trialTextView.setLayoutParams(params);
        viewHolder.labelLayout.addView(trialTextView);
    }

    /**
     * A finished map shows the trophy and finished text and returns before any refund handling.
     * Otherwise the bought text is shown, and refund info is added only when the deposit activity
     * type is 1.
     */
    private void bindProgressAndStatus(RecyclerView.ViewHolder holder, YQMap map) {
        long currentSeconds = TimeUtils.getInstance().getServerTimeSeconds();
        int mapType = map.getType();// 课程类型
        boolean limitedTimeSale = map.getDepositActivitySwitch() == 1;// 是否是限时退款

        TextView trophyView;
        LinearLayout tagLayout;
        TextView expiredTextView;
        TextView reciteTextView;

        if (holder instanceof ReciteViewHolder) {
            ReciteViewHolder reciteViewHolder = (ReciteViewHolder) holder;
            trophyView = reciteViewHolder.trophyView;
            tagLayout = reciteViewHolder.tagLayout;
            expiredTextView = reciteViewHolder.expiredView;
            reciteTextView = reciteViewHolder.reciteTxtView;

        } else {
            PayMissionViewHolder viewHolder = (PayMissionViewHolder) holder;
            trophyView = viewHolder.trophyView;
            tagLayout = viewHolder.tagLayout;
            expiredTextView = viewHolder.expiredView;
            reciteTextView = viewHolder.reciteTxtView;
        }

        // The early return means finished maps never get the expired view or the refund-until
        // label.
        if (map.getIsFinished() == 1) { // 已完成
            trophyView.setVisibility(View.VISIBLE);
            reciteTextView.setVisibility(View.VISIBLE);
            reciteTextView.setText(R.string.finished);

            return;

        } else {
            trophyView.setVisibility(View.GONE);
            reciteTextView.setVisibility(View.VISIBLE);
            reciteTextView.setText(R.string.bought);
        }

        if (map.getDepositActivityType() == 1) { // 有退款活动

            // Refund deadline counted from purchase: the pay time plus the refund day count, both
            // in seconds; for example, 7 refund days moves the deadline 7 days past getPayTime.
            long refundTime = TimeUtils.getInstance().addDaysSeconds(map.getPayTime(), map.getRefundDay());

            // 限时退款还是限时退款时间后购课后天数
            if (!limitedTimeSale && refundTime > currentSeconds
                    || limitedTimeSale && map.getDepositActivityTime() > currentSeconds) { // 退款期

                expiredTextView.setVisibility(View.GONE);

                if (holder instanceof PayMissionViewHolder) {
                    ((PayMissionViewHolder) holder).taskStatusText.setVisibility(View.GONE);
                }

                // 退款有效期
                TextView refundTextView = new TextView(context);
                // The date shown matches the deadline that was tested: the activity end time when
                // the switch is on, otherwise the computed refundTime.
                String untilTime = TimeUtils.getInstance().formatChineseMonthDayTimeSeconds(limitedTimeSale ? map.getDepositActivityTime() : refundTime);
                refundTextView.setText(context.getString(R.string.refund_as, untilTime));
                refundTextView.setTextColor(refundInfoColor);
                refundTextView.setTextSize(11);

                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                params.setMargins(0, 0, 0, 0);
                refundTextView.setLayoutParams(params);
                tagLayout.addView(refundTextView);
            } else { // 非退款期
                // Past the refund window, the expired view is shown on both row kinds, but only
                // pay-mission rows get the task status text.
                expiredTextView.setVisibility(View.VISIBLE);

                if (holder instanceof PayMissionViewHolder) {
                    PayMissionViewHolder payMissionViewHolder = (PayMissionViewHolder) holder;
                    payMissionViewHolder.taskStatusText.setVisibility(View.VISIBLE);

                    // 任务完成状态
                    if (map.getFinishedChapterCount() == map.getChapterCount()) {
                        payMissionViewHolder.taskStatusText.setText(R.string.complete_the_task);
                        reciteTextView.setVisibility(View.VISIBLE);
                        reciteTextView.setText(R.string.finished);

                    } else {
                        payMissionViewHolder.taskStatusText.setText(R.string.unfinished_task);
                    }
                }
            }
        }
    }

    /**
     * Bold 14sp label in the coming-sale colour, appended after the price views during the
     * pre-sale state.
     */
    private void addComingSaleView(ReciteViewHolder reciteViewHolder) {
        TextView comingSaleTextView = new TextView(context);
        comingSaleTextView.setText(context.getString(R.string.coming_sale));
        comingSaleTextView.setTextColor(comingSaleColor);
        comingSaleTextView.setTextSize(14);
        comingSaleTextView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(0, AppConfig.getInstance().dpToPxApply(1.5f), marginRight, 0);
        comingSaleTextView.setLayoutParams(params);
        comingSaleTextView.setGravity(Gravity.CENTER_VERTICAL);
        reciteViewHolder.tagLayout.addView(comingSaleTextView);
    }

    /**
     * Uses the same margins and gravity as the price views so it lines up with them in tagLayout.
     */
    private void addSaleEndView(ReciteViewHolder reciteViewHolder, YQMap map) {
        TextView saleEnd = new TextView(context);
        saleEnd.setText(context.getString(R.string.sale_end));
        saleEnd.setTextColor(saleEndColor);
        saleEnd.setTextSize(12);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(0, AppConfig.getInstance().dpToPxApply(1.5f), marginRight, 0);
        saleEnd.setLayoutParams(params);
        saleEnd.setGravity(Gravity.CENTER_VERTICAL);
        reciteViewHolder.tagLayout.addView(saleEnd);
    }

    private void addFreeView(RecyclerView.ViewHolder holder) {
        TextView freeView = new TextView(context);
        freeView.setText(R.string.free_map);
        freeView.setTextColor(priceColor);
        freeView.setTextSize(16);
        freeView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(0, AppConfig.getInstance().dpToPxApply(1.5f), marginRight, 0);
        freeView.setLayoutParams(params);
        freeView.setGravity(Gravity.CENTER_VERTICAL);
        if (holder instanceof ReciteViewHolder) {
            ((ReciteViewHolder) holder).tagLayout.addView(freeView);
        } else {
            ((PayMissionViewHolder) holder).tagLayout.addView(freeView);
        }
    }

    /**
     * The price goes through AppConfig.yuanValue and is then formatted with a DecimalFormat whose
     * pattern comes from a string resource, so that resource controls the decimal places.
     */
    private void addPriceView(RecyclerView.ViewHolder holder, int price) {
        TextView priceTextView = new TextView(context);
        NumberFormat decimalFormat = new DecimalFormat(context.getString(R.string.decimal_format));
        priceTextView.setText(context.getString(R.string.rmb_price, decimalFormat.format(AppConfig.getInstance().yuanValue(price))));
        priceTextView.setTextColor(priceColor);
        priceTextView.setTextSize(16);
        priceTextView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(0, AppConfig.getInstance().dpToPxApply(1.5f), marginRight, 0);
        priceTextView.setLayoutParams(params);
        priceTextView.setGravity(Gravity.CENTER_VERTICAL);

        if (holder instanceof ReciteViewHolder) {
            ((ReciteViewHolder) holder).tagLayout.addView(priceTextView);
        } else {
            ((PayMissionViewHolder) holder).tagLayout.addView(priceTextView);
        }
    }

    private void addOriginalPriceView(RecyclerView.ViewHolder holder, YQMap map) {
        // Skipped when the list price is 0, so a discounted free map shows no struck-through
        // price.
        if (map.getPrice() != 0) {
            TextView originalPriceView = new TextView(context);

            NumberFormat decimalFormat = new DecimalFormat(context.getString(R.string.decimal_format));
            originalPriceView.setText(context.getString(R.string.rmb_price, decimalFormat.format(AppConfig.getInstance().yuanValue(map.getPrice()))));
            originalPriceView.setTextColor(originalPriceColor);
            originalPriceView.setTextSize(12);
            // The strike-through flag is ORed in so the paint flags TextView already set stay in
            // place.
            originalPriceView.setPaintFlags(originalPriceView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            originalPriceView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.setMargins(0, AppConfig.getInstance().dpToPxApply(1.5f), marginRight, 0);
            originalPriceView.setLayoutParams(params);
            originalPriceView.setGravity(Gravity.CENTER_VERTICAL);

            if (holder instanceof ReciteViewHolder) {
                ((ReciteViewHolder) holder).tagLayout.addView(originalPriceView);
            } else {
                ((PayMissionViewHolder) holder).tagLayout.addView(originalPriceView);
            }
        }
    }

    private void addRefundTag(RecyclerView.ViewHolder holder, int rightMargin, YQMap map) {
        boolean payMission = !(holder instanceof ReciteViewHolder);

        TextView refundTextView = new TextView(context);

        // Scholarship text only when the refund amount is non-zero and differs from the price; for
        // example, price 100 with refund 50 shows scholarship, and refund 100 or refund 0 shows
        // full refund.
        if (map.getDepositActivityRefundPrice() != 0 && map.getDepositActivityRefundPrice() != map.getPrice()) {
            refundTextView.setText(context.getString(R.string.the_scholarship));
        } else {
            refundTextView.setText(context.getString(R.string.full_refund));
        }
        refundTextView.setTextColor(refundTextColor);
        refundTextView.setTextSize(10);
        refundTextView.setBackgroundResource(bgBursaryRes);
        refundTextView.setPadding(tagSpacing, AppConfig.getInstance().dpToPxApply(1.5f),
                tagSpacing, AppConfig.getInstance().dpToPxApply(1.5f));

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(0, 0, rightMargin, 0);
        refundTextView.setLayoutParams(params);

        if (payMission) {
            ((PayMissionViewHolder) holder).tagLayout.addView(refundTextView);
        } else {
            ((ReciteViewHolder) holder).tagLayout.addView(refundTextView);
        }
    }

    private Spanned buildSaleCountdownText(YQMap map) {
        int resId;
        // Remaining seconds until the sale ends, measured against server time, not the device
        // clock.
        long restSaleTime = map.getEndSaleTime() - TimeUtils.getInstance().getServerTimeSeconds();
        // Thresholds are strict. For example, 90061 seconds gives 1 day and 3661/3600 = 1 hour;
        // 7322 seconds gives 2 hours and 122/60 = 2 minutes; exactly 3600 falls into the minute
        // branch as 60 minutes.
        if (restSaleTime > 86400) {
            long day = restSaleTime / 86400;
            long hour = restSaleTime % 86400 / 3600;
            resId = nightMode ? R.string.recite_voucher_rest_sale_day_night_new : R.string.recite_voucher_rest_sale_day_new;
            return UrlBuilder.fromHtmlCompat(context.getString(resId, day, hour));

        } else if (restSaleTime > 3600) {
            long hour = restSaleTime / 3600;
            long minute = (restSaleTime % 3600) / 60;
            resId = nightMode ? R.string.recite_voucher_rest_sale_hour_night_new : R.string.recite_voucher_rest_sale_hour_new;
            return UrlBuilder.fromHtmlCompat(context.getString(resId, hour, minute));

        } else if (restSaleTime > 60) {
            long minute = restSaleTime / 60;
            resId = nightMode ? R.string.recite_voucher_rest_sale_minute_night_new : R.string.recite_voucher_rest_sale_minute_new;
            return UrlBuilder.fromHtmlCompat(context.getString(resId, minute));

        } else if (restSaleTime > 0) {
            resId = nightMode ? R.string.recite_voucher_rest_sale_minute_night_new : R.string.recite_voucher_rest_sale_minute_new;
            return UrlBuilder.fromHtmlCompat(context.getString(resId, 1));

        } else {
            return UrlBuilder.fromHtmlCompat(context.getString(R.string.beyond_sale_time));
        }
    }

    /*
     * （优惠券凑单）某个地图的应付金额。
     */
    public void bindCouponPrice(RecyclerView.ViewHolder holder, YQMap map) {
        // With no coupon map or no entry for this id, nothing is shown, and the price layout stays
        // hidden as the binders left it.
        if (couponPriceMap != null && couponPriceMap.get(map.getId()) != null &&
                !TextUtils.isEmpty(String.valueOf(couponPriceMap.get(map.getId())))) {
            
            try {
                int canUseCouponPrice = couponPriceMap.get(map.getId());
                // 线上价格
                int price = map.getPrice();
                // Same priority as bindPriceRow: a non-zero discounted price is the base the
                // coupon is taken from. For example, base 100 with coupon 30 pays 70, and coupon
                // 120 pays 0.
                if (map.getDiscountInfo() != null && map.getDiscountInfo().getCurrentPrice() != 0) {
                    price = map.getDiscountInfo().getCurrentPrice();
                }

                //如果_可使用的优惠券</i>价格_大于_课程(线上)价格_,则实付0;如果_可使用的优惠券</i>价格_小于等于_课程(线上)价格</i>,则实付为_(线上)价格-可使用的优惠券</i>价格_
                final int payPrice;
                if (canUseCouponPrice > price) {
                    payPrice = 0;
                } else {
                    payPrice = price - canUseCouponPrice;
                }

                LinearLayout couponPriceLayout;
                TextView couponPriceView;

                if (holder instanceof ReciteViewHolder) {
                    couponPriceLayout = ((ReciteViewHolder) holder).priceLayout;
                    couponPriceView = ((ReciteViewHolder) holder).priceText;
                } else {
                    couponPriceLayout = ((PayMissionViewHolder) holder).priceLayout;
                    couponPriceView = ((PayMissionViewHolder) holder).priceText;
                }

                
                couponPriceLayout.setVisibility(View.VISIBLE);
                // payPrice is passed through map.getRMB2Price before it is inserted into the
                // coupon string.
                couponPriceView.setText(context.getString(R.string.coupon_after_the_price, String.valueOf(map.getRMB2Price(payPrice))));

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Keeps the caller's map reference without copying or refreshing, so later changes to that map
     * show up on the next bind of each row.
     */
    public void setCouponPriceMap(Map<Integer, Integer> couponPriceMap) {
        this.couponPriceMap = couponPriceMap;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        View view;

        // Any view type other than TYPE_RECITE inflates the pay-mission layout, matching
        // getItemViewType's fallback.
        if (viewType == TYPE_RECITE) {
            view = LayoutInflater.from(context).inflate(R.layout.item_voucher_my_recite_list, parent, false);
            viewHolder = new ReciteViewHolder(view);
        } else {
            view = LayoutInflater.from(context).inflate(R.layout.item_voucher_my_pay_mission_list, parent, false);
            viewHolder = new PayMissionViewHolder(view);
        }

        return viewHolder;
    }

    /**
     * Holds the recite layout's views, looked up once when the holder is created. reciteText
     * (tv_recite) carries the action label, and reciteTxtView (tv_recite_txt) carries the bought
     * or finished status.
     */
    class ReciteViewHolder extends BaseViewHolder {
        ImageView cover;
        TextView title;
        TextView beforeQuestionText;
        TextView newAddText;
        TextView totalText;
        TextView totalStatusText;
        TextView expiredView;
        TextView trophyView;
        LinearLayout tagLayout;
        LinearLayout priceLayout;
        TextView priceText;
        TextView reciteText;
        TextView reciteTxtView;
        LinearLayout contentLayout;

        @SuppressLint("CutPasteId")
        ReciteViewHolder(View view) {
            super(view);

            title = view.findViewById(R.id.my_mission_title);
            cover = view.findViewById(R.id.left_view_image);
            totalText = view.findViewById(R.id.tv_recite_total);
            totalStatusText = view.findViewById(R.id.tv_recite_total_status);
            tagLayout = view.findViewById(R.id.ll_tag);
            reciteText = view.findViewById(R.id.tv_recite);
            trophyView = view.findViewById(R.id.tv_recite_trophy);
            expiredView = view.findViewById(R.id.tv_recite_expired);
            contentLayout = view.findViewById(R.id.layout_content);
            beforeQuestionText = view.findViewById(R.id.tv_before_question);
            newAddText = view.findViewById(R.id.new_add);
            priceLayout = view.findViewById(R.id.ll_voucher_price);
            priceText = view.findViewById(R.id.tv_voucher_price);
            reciteTxtView = view.findViewById(R.id.tv_recite_txt);
        }
    }

    /**
     * Holds the pay-mission layout's views. Compared with the recite holder it adds labelLayout,
     * progressText and taskStatusText and has no total-count or new-label views; it also looks up
     * beforeQuestionText, which the bought branch uses for the last-answered marker.
     */
    class PayMissionViewHolder extends BaseViewHolder {
        ImageView cover;
        TextView title;
        TextView beforeQuestionText;
        TextView progressText;
        TextView expiredView;
        TextView taskStatusText;
        LinearLayout labelLayout;
        LinearLayout tagLayout;
        TextView reciteText;
        TextView reciteTxtView;
        TextView trophyView;
        LinearLayout contentLayout;
        LinearLayout priceLayout;
        TextView priceText;

        @SuppressLint("CutPasteId")
        PayMissionViewHolder(View view) {
            super(view);

            this.title = view.findViewById(R.id.my_mission_title);
            this.cover = view.findViewById(R.id.left_view_image);
            this.tagLayout = view.findViewById(R.id.ll_tag);
            this.reciteText = view.findViewById(R.id.tv_recite);
            this.trophyView = view.findViewById(R.id.tv_recite_trophy);
            this.expiredView = view.findViewById(R.id.tv_recite_expired);
            this.contentLayout = view.findViewById(R.id.layout_content);
            this.labelLayout = view.findViewById(R.id.ll_label);
            this.progressText = view.findViewById(R.id.tv_pay_mission_progress);
            this.taskStatusText = view.findViewById(R.id.tv_task_status);
            this.beforeQuestionText = view.findViewById(R.id.tv_before_question);
            this.priceLayout = view.findViewById(R.id.ll_voucher_price);
            this.priceText = view.findViewById(R.id.tv_voucher_price);
            this.reciteTxtView = view.findViewById(R.id.tv_recite_txt);
        }
    }
}
