/*
 * Binds a list of YQMap items into one of three row layouts, chosen by the item's type: recite
 * rows, pay-mission rows and plain mission rows. onCreateViewHolder inflates the layout and wraps
 * it in a matching holder. onBindViewHolder fills the shared fields and hands recite and pay rows
 * to bindReciteItem and bindPayMissionItem. Those methods build price, refund and status views at
 * runtime and append them to the holder's cleared tag or label container. Theme colours and
 * drawables are resolved once at construction by initResources, and the per-map coupon amounts
 * come from setCouponPriceMap. Server time from ServerTimeProvider drives the sale countdown, the
 * refund window and the "new" badge.
 */
package com.zalravia.map.mapadd;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.RequiresApi;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.zalravia.R;
import com.zalravia.base.adapter.YQRecyclerViewAdapter;
import com.zalravia.base.utils.AppState;
import com.zalravia.base.utils.AttrResolver;
import com.zalravia.base.utils.ResourceHelper;
import com.zalravia.base.utils.ServerTimeProvider;
import com.zalravia.base.utils.UrlBuilder;
import com.zalravia.logicprocessor.model.mission.YQMap;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.List;
import java.util.Map;

public class YQMissionTypePlanBAdapter extends YQRecyclerViewAdapter<YQMap, RecyclerView.ViewHolder> {
    /**
     * View-type codes returned by getItemViewType; only RECITE, PAY and MISSION are produced by
     * the shown mapping, and onCreateViewHolder treats every other code as MISSION.
     */
    private static final int VIEW_TYPE_PLAIN = 1;
    private static final int VIEW_TYPE_SPARE = 2;
    private static final int VIEW_TYPE_MISSION = 3;
    private static final int VIEW_TYPE_RECITE = 4;
    private static final int VIEW_TYPE_PAY = 5;
    /**
     * Alpha applied to cover images in night mode; day mode resets it to 1.0 so a recycled image
     * view never keeps the dimmed value.
     */
    private static final float DISABLED_ALPHA = 0.7f;

    /**
     * Static but assigned in every constructor call, so the most recently created adapter's
     * context decides these strings for all instances.
     */
    private static String TEACHER_CERTIFICATION_TEXT;
    private static String TEACHER_RECRUITMENT_TEXT;
    private static String TEACHER_SPECIAL_TEXT;
    private static String ALL_TEXT;

    private static final String DATE_TIME_PATTERN = "MM月dd日 HH:mm:ss";

    /**
     * Pixel value for 4dp, computed once in the constructor; used as label padding and margin, and
     * doubled as the refund label's right margin on recite rows.
     */
    private int spacingPx;
    /**
     * Raw pixel right margin (not dp-converted) placed after each price, hint and free label in
     * the tag row.
     */
    private int rightMarginPx = 8;

    private int highlightColor;
    private int strikeColor;
    private int accentColor;
    private int grayTextColor;

    private int bursaryBackgroundRes;
    private int refundBackgroundRes;
    private int certificationIconRes;
    private int recruitmentIconRes;
    private int reciteItemBackgroundRes;
    private int labelTextColor;
    private int labelOtherTextColor;
    private int grayLabelDrawableRes;
    private int labelDrawableRes;
    private int addLabelIconRes;
    private int refundTextColor;
    private int secondaryAccentColor;
    private int boughtTextColor;
    private int actionTextColor;

    /**
     * Captured once at construction, so a night-mode switch afterwards is not seen by rows bound
     * through this adapter until a new adapter is created.
     */
    private boolean isNightMode;

    private int reciteIconRes;

    private int spareIntField;
    // map id -> coupon amount
    private Map<Integer, Integer> couponPriceMap;


    /**
     * The night-mode flag and the spacing are read before initResources, and the theme values
     * resolved there come from this context, so the adapter should be created with a themed
     * context.
     */
    public YQMissionTypePlanBAdapter(Context context) {
        super(context);
        isNightMode = AppState.getInstance().isNightMode();
        TEACHER_CERTIFICATION_TEXT = context.getString(R.string.teacher_certification);
        TEACHER_RECRUITMENT_TEXT = context.getString(R.string.teacher_recruitment);
        TEACHER_SPECIAL_TEXT = context.getString(R.string.teacher_special);
        ALL_TEXT = context.getString(R.string.all);

        spacingPx = ResourceHelper.getInstance().dpToPxApply(4);

        initResources();
    }

    @Override
    public void setItems(List<YQMap> items) {
        super.setItems(items);
    }

    /**
     * Item type 4 maps to the recite layout and type 5 to the pay layout; every other type,
     * including unknown ones, falls back to the mission layout.
     */
    @Override
    public int getItemViewType(int position) {
        if (items.get(position).getType() == 4) {
            return VIEW_TYPE_RECITE;
        } else  if (items.get(position).getType() == 5) {
            return VIEW_TYPE_PAY;
        }
        return VIEW_TYPE_MISSION;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        YQMap map = items.get(position);
        // Stores the bound item on the row view under this key so code holding only the view can
        // get back to its YQMap; it is overwritten on each bind, so it always matches the current
        // position.
        holder.itemView.setTag(R.id.all_mission_expose, map);
        // The branch is picked by holder class rather than by item type, which stays consistent
        // because onCreateViewHolder creates the holder class from the same view type.
        if (holder instanceof ReciteViewHolder) {
            ReciteViewHolder reciteViewHolder = (ReciteViewHolder)holder;
            reciteViewHolder.title.setText(map.getName());
            // Alpha is set in both branches because holders are recycled; without the else a
            // day-mode row could inherit the dimmed alpha.
            if (isNightMode) {
                reciteViewHolder.leftImage.setAlpha(DISABLED_ALPHA);
            } else {
                reciteViewHolder.leftImage.setAlpha(1.0f);
            }
            // An empty cover URL loads a bundled placeholder instead, so the image view never
            // keeps a previous row's picture.
            if (!TextUtils.isEmpty(map.getTabCoverImg())) {
                Glide.with(context).load(map.getTabCoverImg()).into(reciteViewHolder.leftImage);
            } else {
                Glide.with(context).load(R.drawable.ic_topic_task_package_2_occupation_map)
                        .into(reciteViewHolder.leftImage);
            }

            // Clears the dynamic views added by the previous bind; bindReciteItem only appends, so
            // skipping this would stack prices and labels on recycled rows.
            reciteViewHolder.tagLayout.removeAllViews();
            // This default total text may be replaced inside bindReciteItem for BEFORE_SALE_TIME
            // and for ON_SELLING with an end time.
            reciteViewHolder.totalText.setText(context.getString(R.string.question_answer_total_count,
                    map.getTotalQuestionsCount()));
            bindReciteItem(reciteViewHolder, map);
            // setTag with one argument stores the id value itself as the view's plain tag, not a
            // keyed tag.
            reciteViewHolder.contentLayout.setTag(R.id.tag_recite);
        } else if (holder instanceof PayMissionViewHolder) {
            PayMissionViewHolder payMissionViewHolder = (PayMissionViewHolder)holder;
            payMissionViewHolder.title.setText(map.getName());
            // Both containers must be emptied here: bindPayMissionItem appends tag labels to
            // labelLayout and price or refund views to tagLayout.
            payMissionViewHolder.labelLayout.removeAllViews();
            payMissionViewHolder.tagLayout.removeAllViews();

            if (isNightMode) {
                payMissionViewHolder.leftImage.setAlpha(DISABLED_ALPHA);
            } else {
                payMissionViewHolder.leftImage.setAlpha(1.0f);
            }
            if (!TextUtils.isEmpty(map.getTabCoverImg())) {
                Glide.with(context).load(map.getTabCoverImg()).into(payMissionViewHolder.leftImage);
            } else {
                Glide.with(context).load(R.drawable.ic_topic_task_package_2_occupation_map)
                        .into(payMissionViewHolder.leftImage);
            }

            bindPayMissionItem(payMissionViewHolder, map);
            payMissionViewHolder.contentLayout.setTag(R.id.tag_recite);
        } else {
            MissionViewHolder missionViewHolder = (MissionViewHolder)holder;
            // The label row is rebuilt from map.getTags() on every bind, so it must be cleared
            // first.
            missionViewHolder.labelLayout.removeAllViews();

            TypedValue typedValue = new TypedValue();
            TypedValue error = new TypedValue();

            missionViewHolder.title.setText(map.getName());

            addTagLabels(map, missionViewHolder);

            // Three price states: already added shows the "added" text in grey at 13sp without an
            // icon; a positive price shows the number with the theme's diamond icon; zero or
            // negative shows "free" in actionTextColor.
            if (map.isAdd()) {
                // The grey colour for the added state is resolved from the theme on each bind
                // rather than taken from the cached fields.
                context.getTheme().resolveAttribute(R.attr.color_666666_a0a0a0, error, true);

                missionViewHolder.priceText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                missionViewHolder.priceText.setText(context.getString(R.string.added));
                missionViewHolder.priceText.setTextSize(13);
                missionViewHolder.priceText.setTextColor(context.getResources().getColor(error.resourceId));
            } else {
                if (map.getPrice() > 0) {
                    missionViewHolder.priceText.setText(String.valueOf(map.getPrice()));
                    // Restores the size and colours captured in the holder constructor, because
                    // the added and free branches change them and the holder may have been used
                    // for one of those rows before. getTextSize is in pixels, hence
                    // COMPLEX_UNIT_PX.
                    missionViewHolder.priceText.setTextSize(TypedValue.COMPLEX_UNIT_PX, missionViewHolder.priceTextSize);
                    missionViewHolder.priceText.setTextColor(missionViewHolder.priceTextColors);
                    context.getTheme().resolveAttribute(R.attr.com_diamond_icon, typedValue, true);
                    missionViewHolder.priceText.setCompoundDrawablesWithIntrinsicBounds(typedValue.resourceId,
                            0, 0, 0);
                } else {
                    missionViewHolder.priceText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    missionViewHolder.priceText.setText(context.getString(R.string.free));
                    missionViewHolder.priceText.setTextSize(13);
                    missionViewHolder.priceText.setTextColor(actionTextColor);
                }
            }

            // Counts above 10000 are shown in ten-thousands with integer division, for example
            // 25000 becomes 2 and 19999 becomes 1; exactly 10000 still uses the plain-count
            // string.
            int people = map.getStats().getPeople();
            if (people > 10000) {
                people = people / 10000;
                missionViewHolder.peopleText.setText(context.getString(R.string.total_learner_ten_thousand,
                        people));
            } else {
                missionViewHolder.peopleText.setText(context.getString(R.string.total_learner,
                        people));
            }

            if (isNightMode) {
                missionViewHolder.leftImage.setAlpha(DISABLED_ALPHA);
            } else {
                missionViewHolder.leftImage.setAlpha(1.0f);
            }
            if (!TextUtils.isEmpty(map.getTabCoverImg())) {
                Glide.with(context).load(map.getTabCoverImg()).into(missionViewHolder.leftImage);
            } else {
                Glide.with(context).load(R.drawable.ic_topic_task_package_occupation_map)
                        .into(missionViewHolder.leftImage);
            }

            // Types 4 and 5 are routed to the other holders, so this layout only appears on
            // mission rows whose type is above 5.
            if (map.getType() <= 3) {
                missionViewHolder.unknownMissionLayout.setVisibility(View.GONE);
            } else {
                missionViewHolder.unknownMissionLayout.setVisibility(View.VISIBLE);
            }

            // The holder is stored as the root view's plain tag so a listener given only the view
            // can reach its child views.
            missionViewHolder.rootView.setTag(missionViewHolder);
        }
    }

    @Override
    @RequiresApi(api = 16)
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each branch inflates with attachToRoot false so RecyclerView can attach the row itself.
        if (viewType == VIEW_TYPE_RECITE) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_plan_b_recite_list, parent, false);
            return new ReciteViewHolder(view);
        } else if (viewType == VIEW_TYPE_PAY) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_plan_b_pay_list, parent, false);
            return new PayMissionViewHolder(view);
        }
        View view = LayoutInflater.from(context).inflate(R.layout.item_plan_b_mission_list, parent, false);
        return new MissionViewHolder(view);
    }

    /**
     * Row holder for type-4 items; tagLayout receives the price, refund and hint views built at
     * bind time.
     */
    class ReciteViewHolder extends BaseViewHolder {
        TextView title;
        ImageView leftImage;
        TextView totalText;
        TextView totalStatusText;
        LinearLayout tagLayout;
        TextView reciteText;
        TextView reciteTxt;
        TextView reciteTrophy;
        TextView reciteExpired;
        LinearLayout contentLayout;
        TextView newStoresText;

        LinearLayout priceLayout;
        TextView salePriceText;
        TextView originPriceText;

        TextView saleStatusText;

        ReciteViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.my_mission_title);
            leftImage = itemView.findViewById(R.id.left_view_image);
            totalText = itemView.findViewById(R.id.tv_recite_total);
            totalStatusText = itemView.findViewById(R.id.tv_recite_total_status);
            tagLayout = itemView.findViewById(R.id.ll_tag);
            reciteText = itemView.findViewById(R.id.tv_recite);
            reciteTxt = itemView.findViewById(R.id.tv_recite_txt);
            reciteTrophy = itemView.findViewById(R.id.tv_recite_trophy);
            reciteExpired = itemView.findViewById(R.id.tv_recite_expired);
            contentLayout = itemView.findViewById(R.id.layout_content);
            newStoresText = itemView.findViewById(R.id.recite_new_stores);
            priceLayout = itemView.findViewById(R.id.ll_price);
            salePriceText = itemView.findViewById(R.id.tv_sale_price);
            originPriceText = itemView.findViewById(R.id.tv_origin_price);
            saleStatusText = itemView.findViewById(R.id.tv_map_sale_status);

            // Fixed once per holder: recite rows always show reciteTxt, which bindStatusText
            // fills, and never reciteText.
            reciteText.setVisibility(View.GONE);
            reciteTxt.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Row holder for type-5 items; unlike recite rows it also has a label container for tags, a
     * progress text and a task status text.
     */
    class PayMissionViewHolder extends BaseViewHolder {
        TextView title;
        ImageView leftImage;
        LinearLayout tagLayout;
        TextView reciteText;
        TextView reciteTxt;
        TextView reciteTrophy;
        TextView reciteExpired;
        LinearLayout contentLayout;
        LinearLayout labelLayout;
        TextView progressText;
        TextView statusText;
        TextView newStoresText;

        LinearLayout priceLayout;
        TextView salePriceText;
        TextView originPriceText;

        TextView saleStatusText;

        @SuppressLint("CutPasteId")
        PayMissionViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.my_mission_title);
            leftImage = itemView.findViewById(R.id.left_view_image);
            tagLayout = itemView.findViewById(R.id.ll_tag);
            reciteText = itemView.findViewById(R.id.tv_recite);
            reciteTxt = itemView.findViewById(R.id.tv_recite_txt);
            reciteTrophy = itemView.findViewById(R.id.tv_recite_trophy);
            reciteExpired = itemView.findViewById(R.id.tv_recite_expired);
            contentLayout = itemView.findViewById(R.id.layout_content);
            labelLayout = itemView.findViewById(R.id.ll_label);
            progressText = itemView.findViewById(R.id.tv_pay_mission_progress);
            statusText = itemView.findViewById(R.id.tv_task_status);
            newStoresText = itemView.findViewById(R.id.recite_new_stores);
            priceLayout = itemView.findViewById(R.id.ll_price);
            salePriceText = itemView.findViewById(R.id.tv_sale_price);
            originPriceText = itemView.findViewById(R.id.tv_origin_price);
            saleStatusText = itemView.findViewById(R.id.tv_map_sale_status);
        }
    }

    /**
     * Row holder for every other type; it keeps the price view's original size and colours so
     * binding can restore them.
     */
    class MissionViewHolder extends BaseViewHolder {
        TextView title;
        TextView priceText;
        TextView peopleText;
        RelativeLayout unknownMissionLayout;
        View contentLayout;
        ImageView leftImage;
        LinearLayout labelLayout;
        /**
         * Captured in the constructor, before any bind changes them, so it holds the layout's own
         * values.
         */
        float priceTextSize;
        ColorStateList priceTextColors;

        View rootView;

        MissionViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.mission_title);
            priceText = itemView.findViewById(R.id.mission_price);
            peopleText = itemView.findViewById(R.id.mission_people);
            unknownMissionLayout = itemView.findViewById(R.id.unknown_mission);
            contentLayout = itemView.findViewById(R.id.layout_content);
            leftImage = itemView.findViewById(R.id.left_view_image);
            labelLayout = itemView.findViewById(R.id.layout_label);
            priceTextSize = priceText.getTextSize();
            priceTextColors = priceText.getTextColors();
            rootView = itemView;
        }
    }

    /**
     * Accepts only recite or pay holders; any other holder would fail the cast in the else branch.
     */
    private void showComingSale(RecyclerView.ViewHolder viewHolder) {
        if (viewHolder instanceof ReciteViewHolder) {
            ReciteViewHolder holder = (ReciteViewHolder)viewHolder;
            holder.saleStatusText.setVisibility(View.VISIBLE);
            holder.saleStatusText.setText(context.getString(R.string.coming_sale));
            holder.saleStatusText.setTextColor(accentColor);
        } else {
            PayMissionViewHolder holder = (PayMissionViewHolder)viewHolder;
            holder.saleStatusText.setVisibility(View.VISIBLE);
            holder.saleStatusText.setText(context.getString(R.string.coming_sale));
            holder.saleStatusText.setTextColor(accentColor);
        }
    }

    /**
     * The map parameter is not read; both BEYOND_SALE_TIME and SOLD_OUT reach this same grey "sale
     * end" state.
     */
    private void showSaleEnd(ReciteViewHolder holder, YQMap map) {
        holder.saleStatusText.setVisibility(View.VISIBLE);
        holder.saleStatusText.setText(context.getString(R.string.sale_end));
        holder.saleStatusText.setTextColor(grayTextColor);
    }

    private void bindReciteItem(ReciteViewHolder holder, YQMap map) {
        // Resets the parts that only some branches show. saleStatusText becomes INVISIBLE rather
        // than GONE, so it keeps its space until showComingSale or showSaleEnd makes it visible.
        holder.reciteExpired.setVisibility(View.GONE);
        holder.originPriceText.setVisibility(View.GONE);
        holder.saleStatusText.setVisibility(View.INVISIBLE);
        holder.totalStatusText.setText("");

        // Bought maps only show refund or trophy status; price, refund label and sale state are
        // built only for maps not yet bought.
        if (map.getBought() == 1) {
            bindRefundStatus(holder, map);
        } else {
            holder.reciteTrophy.setVisibility(View.GONE);
            bindPrice(holder, map);
            if (map.getDepositActivityType() == 1) {
                // The refund label goes after the price views that bindPrice just appended, with
                // an 8dp right margin (twice spacingPx).
                addRefundLabel(holder, spacingPx * 2, map);
            }
            switch (map.getReciteSaleState()) {
                case BEFORE_SALE_TIME:
                    // The night-mode check is read live from AppState here, not from the cached
                    // isNightMode field, which can differ if the mode changed after construction.
                    int textRes = AppState.getInstance().isNightMode() ? R.string.recite_sale_night : R.string.recite_sale;
                    String timeString = ServerTimeProvider.getInstance().formatChineseMonthDayHour(
                            map.getStartSaleTime());
                    holder.totalText.setText(context.getString(R.string.recite_total,
                            map.getTotalQuestionsCount()));
                    // The formatted start time is inserted into an HTML string resource and parsed
                    // into styled text.
                    holder.totalStatusText.setText(UrlBuilder.fromHtmlCompat(context.getString(textRes, timeString)));
                    showComingSale(holder);
                    break;
                case ON_SELLING:
                    // An end sale time of 0 means no end is set, so no countdown is shown and the
                    // total text keeps the value set in onBindViewHolder.
                    if (map.getEndSaleTime() == 0L) {
                        holder.totalStatusText.setText("");
                        break;
                    }

                    holder.totalText.setText(context.getString(R.string.recite_total,
                            map.getTotalQuestionsCount()));
                    holder.totalStatusText.setText(buildSaleCountdown(map));

                    break;
                // Both end states share the grey "sale end" label; the case list has no default,
                // so any other state leaves the status text blank.
                case BEYOND_SALE_TIME:
                case SOLD_OUT:
                    showSaleEnd(holder, map);
                    break;
            }
        }

        // Runs for bought and unbought maps alike, after the branch above.
        bindStatusText(holder, map);
        // The "new" badge shows while server time is at or before the map's start time plus three
        // days, so it also shows for a start time still in the future.
        long threeDay = ServerTimeProvider.getInstance().addDaysSeconds(map.getStartTime(), 3);
        if (ServerTimeProvider.getInstance().getServerTimeSeconds() <= threeDay) {
            holder.newStoresText.setVisibility(View.VISIBLE);
        } else {
            holder.newStoresText.setVisibility(View.GONE);
        }
    }

    /**
     * Accepts only recite or pay holders, and writes to reciteTxt in both.
     */
    private void bindStatusText(RecyclerView.ViewHolder holder, YQMap map) {
        TextView textView;
        if (holder instanceof ReciteViewHolder) {
            textView = ((ReciteViewHolder) holder).reciteTxt;
        } else {
            textView = ((PayMissionViewHolder) holder).reciteTxt;
        }
        // boughtTextColor is the default colour; only the not-added branch replaces it with
        // actionTextColor, and the reset here matters for recycled rows.
        textView.setTextColor(boughtTextColor);
        if (map.getBought() != 1) {
            if (map.isAdd()) {
                textView.setText(R.string.added);
            } else {
                textView.setTextColor(actionTextColor);
                textView.setText(R.string.did_not_add);
            }
        } else {
            textView.setText(R.string.bought);
        }
    }

    /**
     * Same flow as bindReciteItem, except bought maps also show chapter progress and unbought maps
     * get tag labels and only the coming-sale state.
     */
    private void bindPayMissionItem(PayMissionViewHolder holder, YQMap map) {
        holder.statusText.setVisibility(View.GONE);
        holder.reciteExpired.setVisibility(View.GONE);
        holder.originPriceText.setVisibility(View.GONE);
        holder.saleStatusText.setVisibility(View.GONE);

        // Progress reads as finished chapters over total chapters, for example 3 of 10; labels are
        // hidden because bought pay rows show refund status in their place.
        if (map.getBought() == 1) {
            holder.progressText.setVisibility(View.VISIBLE);
            holder.labelLayout.setVisibility(View.GONE);
            holder.progressText.setText(context.getString(R.string.task_schedule,
                    map.getFinishedChapterCount(), map.getChapterCount()));

            holder.reciteText.setVisibility(View.GONE);

            bindRefundStatus(holder, map);
        } else {
            // The unbought branch repeats the resets of the bought branch's counterparts so a row
            // recycled from a bought item hides progress, status and the expired mark.
            holder.reciteTrophy.setVisibility(View.GONE);
            holder.progressText.setVisibility(View.GONE);
            holder.labelLayout.setVisibility(View.VISIBLE);
            holder.statusText.setVisibility(View.GONE);
            holder.reciteExpired.setVisibility(View.GONE);

            addTagLabels(map, holder);

            holder.reciteText.setVisibility(View.GONE);

            bindPrice(holder, map);

            // Unlike recite rows, the right margin here is a fixed 5dp.
            if (map.getDepositActivityType() == 1) {
                addRefundLabel(holder, ResourceHelper.getInstance().dpToPxApply(5), map);
            }

            // Only BEFORE_SALE_TIME changes the pay row; the other sale states leave
            // saleStatusText hidden by the reset above.
            switch (map.getReciteSaleState()) {
                case BEFORE_SALE_TIME:
                    showComingSale(holder);
                    break;
                default:
                    break;
            }
        }

        bindStatusText(holder, map);
        long threeDay = ServerTimeProvider.getInstance().addDaysSeconds(map.getStartTime(), 3);
        if (ServerTimeProvider.getInstance().getServerTimeSeconds() <= threeDay) {
            holder.newStoresText.setVisibility(View.VISIBLE);
        } else {
            holder.newStoresText.setVisibility(View.GONE);
        }
    }

    /**
     * Fills the tag row with exactly one pricing result: free, coupon price plus hint, discount
     * price plus hint, or the plain price. A coupon wins over a discount because applyCoupon is
     * tried first and already uses the discounted price as its base when one exists.
     */
    private void bindPrice(RecyclerView.ViewHolder holder, YQMap map) {
        if (map.getPrice() == 0) {
            addFreeLabel(holder);
        } else {
            // 首先是优惠券
            if (!applyCoupon(holder, map)) {
                // 其次是折扣
                if (map.getDiscountInfo().getCurrentPrice() != 0) {
                    addPriceText(holder, map.getDiscountInfo().getCurrentPrice());
                    addHintText(holder, R.string.discount_price_map);
                } else {
                    // 原价
                    addPriceText(holder, map.getPrice());
                }
            }
        }
    }

    /**
     * Returns true whenever the map id has a coupon entry, even if building the views throws, in
     * which case no price is added. It returns false when there is no map or no entry, and
     * bindPrice then falls back to the discount or plain price.
     */
    public boolean applyCoupon(RecyclerView.ViewHolder holder, YQMap map) {
        if (couponPriceMap != null && couponPriceMap.get(map.getId()) != null &&
                !TextUtils.isEmpty(String.valueOf(couponPriceMap.get(map.getId())))) {
            try {
                // 优惠券的金额
                int couponPrice = couponPriceMap.get(map.getId());
                int finalPrice;
                int removeTextId;
                // 有优惠的金额(打折)
                if (map.getDiscountInfo() == null || (map.getDiscountInfo().getCurrentPrice() == 0)) {
                    // The coupon is taken off the discount price when one is set, otherwise off
                    // the list price, and each base has its own hint string. Example: price 3000
                    // with no discount and a coupon of 500 gives 2500.
                    finalPrice = map.getPrice() - couponPrice;
                    removeTextId = R.string.coupon_after_the_price_plan_b;
                } else {
                    finalPrice = map.getDiscountInfo().getCurrentPrice() - couponPrice;
                    removeTextId = R.string.coupon_after_a_discounted_price_map;
                }
                // Clamps negative results to zero, for example a discount price of 2000 with a
                // coupon of 2500 gives 0 rather than -500.
                finalPrice = Math.max(finalPrice, 0);
                addPriceText(holder, finalPrice);
                addHintText(holder, removeTextId);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return true;
        }
        return false;
    }

    /**
     * Adds the bold 16sp "free" label to the tag row of a recite or pay holder; any other holder
     * would fail the cast.
     */
    private void addFreeLabel(RecyclerView.ViewHolder holder) {
        TextView priceText = new TextView(context);
        priceText.setText(R.string.free_map);
        priceText.setTextColor(accentColor);
        priceText.setTextSize(16);
        priceText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // The top margin is 1.5dp converted to pixels, while the right margin is the raw
        // rightMarginPx value.
        layoutParams.setMargins(0, ResourceHelper.getInstance().dpToPxApply(1.5f), rightMarginPx, 0);
        priceText.setLayoutParams(layoutParams);
        priceText.setGravity(Gravity.CENTER_VERTICAL);

        if (holder instanceof ReciteViewHolder) {
            ReciteViewHolder reciteHolder = (ReciteViewHolder) holder;
            reciteHolder.tagLayout.addView(priceText);
        } else {
            PayMissionViewHolder payHolder = (PayMissionViewHolder) holder;
            payHolder.tagLayout.addView(priceText);
        }
    }

    /**
     * Converts the price through yuanValue, formats it with the decimal pattern from resources and
     * wraps it in the currency string before appending it to the tag row.
     */
    private void addPriceText(RecyclerView.ViewHolder holder, int price) {
        TextView priceText = new TextView(context);

        // A new DecimalFormat is built on each call from a localisable resource pattern, so the
        // number of decimals is set in resources.
        NumberFormat formatter = new DecimalFormat(context.getString(R.string.decimal_format));
        priceText.setText(context.getString(R.string.rmb_price, (formatter.format(ResourceHelper.getInstance().yuanValue(price)))));
        priceText.setTextColor(accentColor);
        priceText.setTextSize(16);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0, ResourceHelper.getInstance().dpToPxApply(1.5f), rightMarginPx, 0);
        priceText.setLayoutParams(layoutParams);
        priceText.setGravity(Gravity.CENTER_VERTICAL);

        if (holder instanceof ReciteViewHolder) {
            ReciteViewHolder reciteHolder = (ReciteViewHolder) holder;
            reciteHolder.tagLayout.addView(priceText);
        } else {
            PayMissionViewHolder payHolder = (PayMissionViewHolder) holder;
            payHolder.tagLayout.addView(priceText);
        }
    }

    /**
     * Appends an 11sp note, such as the discount or coupon hint, right after the price text that
     * the caller added just before it.
     */
    private void addHintText(RecyclerView.ViewHolder holder, int resId) {
        TextView hintText = new TextView(context);
        hintText.setText(resId);
        hintText.setTextColor(accentColor);
        hintText.setTextSize(11);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0, ResourceHelper.getInstance().dpToPxApply(1.5f), rightMarginPx, 0);
        hintText.setLayoutParams(layoutParams);
        hintText.setGravity(Gravity.CENTER_VERTICAL);

        if (holder instanceof ReciteViewHolder) {
            ReciteViewHolder reciteHolder = (ReciteViewHolder) holder;
            reciteHolder.tagLayout.addView(hintText);
        } else {
            PayMissionViewHolder payHolder = (PayMissionViewHolder) holder;
            payHolder.tagLayout.addView(hintText);
        }
    }

    /**
     * Only adds the struck-through list price when it is non-zero; it uses strikeColor and a raw
     * 2px top margin.
     */
    private void addStrikePrice(ReciteViewHolder holder, YQMap map) {
        if (map.getPrice() != 0) {
            TextView strikePriceText = new TextView(context);

            NumberFormat formatter = new DecimalFormat(context.getString(R.string.decimal_format));
            strikePriceText.setText(context.getString(R.string.rmb_price, (formatter.format(ResourceHelper.getInstance().yuanValue(map.getPrice())))));

            strikePriceText.setTextColor(strikeColor);
            strikePriceText.setTextSize(11);
            // The strike-through flag is ORed onto the existing paint flags so the flags already
            // set stay in place.
            strikePriceText.setPaintFlags(strikePriceText.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            strikePriceText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(0, 2, rightMarginPx, 0);
            strikePriceText.setLayoutParams(layoutParams);
            holder.tagLayout.addView(strikePriceText);
        }
    }

    /**
     * Shared by recite and pay holders: it picks the trophy, expired mark and tag container from
     * the right holder type, then shows a trophy for finished maps or, for deposit maps, either
     * the refund deadline or the expired state.
     */
    private void bindRefundStatus(RecyclerView.ViewHolder holder, YQMap map) {
        long currentTimeSeconds = ServerTimeProvider.getInstance().getServerTimeSeconds();
        int type = map.getType();
        boolean bursary = map.getDepositActivitySwitch() == 1;
        TextView reciteTrophy;
        LinearLayout tagLayout;
        TextView reciteExpired;
        boolean isReciteHolder;
        if (holder instanceof ReciteViewHolder) {
            reciteTrophy = ((ReciteViewHolder)holder).reciteTrophy;
            tagLayout = ((ReciteViewHolder)holder).tagLayout;
            reciteExpired = ((ReciteViewHolder)holder).reciteExpired;
            isReciteHolder = true;
        } else {
            PayMissionViewHolder payMissionViewHolder = (PayMissionViewHolder) holder;
            reciteTrophy = payMissionViewHolder.reciteTrophy;
            tagLayout = payMissionViewHolder.tagLayout;
            reciteExpired = payMissionViewHolder.reciteExpired;
            isReciteHolder = false;
        }
        // A finished map shows only the trophy and skips the refund logic entirely.
        if (map.getIsFinished() == 1) {
            reciteTrophy.setVisibility(View.VISIBLE);
        } else {
            reciteTrophy.setVisibility(View.GONE);
            if (map.getDepositActivityType() == 1) {
                // Refund deadline for the non-bursary case, from the pay time plus the refund-day
                // count through addDaysSeconds.
                long completeTime = ServerTimeProvider.getInstance().addDaysSeconds(map.getPayTime(), map.getRefundDay());
                // Bursary maps use the deposit activity time as their deadline instead of pay time
                // plus refund days. The refund is still open while the chosen deadline is strictly
                // after current server time.
                if ((!bursary && completeTime > currentTimeSeconds) || (bursary && map.getDepositActivityTime() > currentTimeSeconds)) {
                    reciteExpired.setVisibility(View.GONE);
                    if (holder instanceof PayMissionViewHolder) {
                        PayMissionViewHolder payMissionViewHolder = (PayMissionViewHolder)holder;
                        payMissionViewHolder.statusText.setVisibility(View.GONE);
                    }
                    // The refund deadline text is appended to tagLayout, which the caller has just
                    // cleared in onBindViewHolder.
                    TextView refundText = new TextView(context);
                    String timeString = ServerTimeProvider.getInstance().formatChineseMonthDayTimeSeconds(
                            bursary ? map.getDepositActivityTime() : completeTime);
                    refundText.setText(context.getString(R.string.refund_as, timeString));
                    // Recite rows show the deadline in grey and pay rows in the refund colour.
                    refundText.setTextColor(isReciteHolder ? grayTextColor : refundTextColor);
                    refundText.setTextSize(11);
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
                    layoutParams.setMargins(0, 0, 0, 0);
                    refundText.setLayoutParams(layoutParams);
                    tagLayout.addView(refundText);
                } else {
                    // Once the window has passed, pay rows also say whether every chapter is
                    // finished by comparing the finished count with the total.
                    reciteExpired.setVisibility(View.VISIBLE);
                    if (holder instanceof PayMissionViewHolder) {
                        PayMissionViewHolder payMissionViewHolder = (PayMissionViewHolder)holder;
                        payMissionViewHolder.statusText.setVisibility(View.VISIBLE);
                        if (map.getFinishedChapterCount() == map.getChapterCount()) {
                            payMissionViewHolder.statusText.setText(R.string.complete_the_task);
                        } else {
                            payMissionViewHolder.statusText.setText(R.string.unfinished_task);
                        }
                    }
                }
            }
        }
    }

    /**
     * Picks the coarsest unit that fits the remaining seconds until the sale ends, using strict
     * comparisons. For example, 200000 seconds gives 2 days and 7 hours, 5400 gives 1 hour and 30
     * minutes, 150 gives 2 minutes, and 30 gives 1 minute. Zero or a negative value gives "beyond
     * sale time".
     */
    private Spanned buildSaleCountdown(YQMap map) {
        long endSaleTime = map.getEndSaleTime();
        long serverTime = ServerTimeProvider.getInstance().getServerTimeSeconds();
        long diff = endSaleTime - serverTime;

        // Exactly 86400 is not above the limit, so it falls to the hour branch and reads 24 hours
        // 0 minutes; likewise exactly 3600 reads as 60 minutes.
        if (diff > 86400) {
            long days = diff / 86400;
            long hours = (diff % 86400) / 3600;

            return UrlBuilder.fromHtmlCompat(context.getString(isNightMode ? R.string.recite_rest_sale_day_night_new :
                    R.string.recite_rest_sale_day_new, days, hours));
        } else if (diff > 3600) {
            long hours = diff / 3600;
            long minutes = (diff % 3600) / 60;

            return UrlBuilder.fromHtmlCompat(context.getString(isNightMode ? R.string.recite_rest_sale_hour_night_new :
                    R.string.recite_rest_sale_hour_new, hours, minutes));
        } else if (diff > 60) {
            long minutes = diff / 60;

            return UrlBuilder.fromHtmlCompat(context.getString(isNightMode ? R.string.recite_rest_sale_minute_night_new :
                    R.string.recite_rest_sale_minute_new, minutes));
        } else if (diff > 0) {
            // Any remainder from 1 to 60 seconds is rounded up to one minute so the countdown
            // never shows zero while the sale is still open.
            return UrlBuilder.fromHtmlCompat(context.getString(isNightMode ? R.string.recite_rest_sale_minute_night_new :
                    R.string.recite_rest_sale_minute_new, 1));
        }

        return UrlBuilder.fromHtmlCompat(context.getString(R.string.beyond_sale_time));
    }

    /**
     * Chooses the refund wording: a refund price that is non-zero and differs from the list price
     * is shown as a scholarship amount. For example, price 9900 with a refund of 5000 shows the
     * 5000 amount, while a refund of 0 or of 9900 shows "full refund".
     */
    private void addRefundLabel(RecyclerView.ViewHolder holder, int rightMargin, YQMap map) {
        TextView refundText = new TextView(context);
        if (map.getDepositActivityRefundPrice() != 0 &&
                map.getDepositActivityRefundPrice() != map.getPrice()) {
            NumberFormat formatter = new DecimalFormat(context.getString(R.string.decimal_format));
            String price = context.getString(R.string.rmb_price,
                    (formatter.format(ResourceHelper.getInstance().yuanValue(map.getDepositActivityRefundPrice()))));
            refundText.setText(context.getString(R.string.the_scholarship_price, price));
        } else {
            refundText.setText(context.getString(R.string.full_refund));
        }
        refundText.setTextColor(accentColor);
        refundText.setTextSize(10);
        refundText.setBackgroundResource(bursaryBackgroundRes);
        // Horizontal padding is spacingPx, and the bottom padding is half a dp larger than the
        // top.
        refundText.setPadding(spacingPx, ResourceHelper.getInstance().dpToPxApply(1), spacingPx, ResourceHelper.getInstance().dpToPxApply(1.5f));
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0, 0, rightMargin, 0);
        refundText.setLayoutParams(layoutParams);
        if (holder instanceof ReciteViewHolder) {
            ReciteViewHolder reciteHolder = (ReciteViewHolder)holder;
            reciteHolder.tagLayout.addView(refundText);
        } else {
            PayMissionViewHolder payHolder = (PayMissionViewHolder)holder;
            payHolder.tagLayout.addView(refundText);
        }
    }

    /**
     * When isLabelItem is true the given tag text gets the grey drawable and labelTextColor;
     * otherwise a fixed "new" string gets the other drawable and colour. Only pay or mission
     * holders are valid, because anything else is cast to MissionViewHolder.
     */
    private void addTagLabel(RecyclerView.ViewHolder holder, boolean isLabelItem, String labelTag) {
        TextView labelText = new TextView(context);
        labelText.setText(!isLabelItem ? context.getString(R.string.new_add) : labelTag);
        labelText.setTextColor(isLabelItem ? labelTextColor : labelOtherTextColor);
        labelText.setTextSize(10);
        labelText.setBackgroundResource(isLabelItem ? grayLabelDrawableRes : labelDrawableRes);
        labelText.setPadding(spacingPx, 2, spacingPx, 2);
        LinearLayout.LayoutParams labelParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        labelParams.setMargins(0, 0, spacingPx, 0);
        labelText.setGravity(Gravity.CENTER_VERTICAL);
        labelText.setLayoutParams(labelParams);
        if (holder instanceof PayMissionViewHolder) {
            PayMissionViewHolder payHolder = (PayMissionViewHolder)holder;
            payHolder.labelLayout.addView(labelText);
        } else {
            MissionViewHolder missionHolder = (MissionViewHolder)holder;
            missionHolder.labelLayout.addView(labelText);
        }
    }

    /**
     * Adds one grey label per tag in list order; a null tag list adds nothing. It always passes
     * true, so the fixed "new" label is never produced through this path.
     */
    private void addTagLabels(YQMap map, RecyclerView.ViewHolder holder) {
        if (map.getTags() != null) {
            for (String labelText : map.getTags()) {
                addTagLabel(holder, true, labelText);
            }
        }
    }

    /**
     * Resolves theme attributes into drawable ids and colour ints once, so binding does not look
     * them up per row; a theme change after construction is not picked up.
     */
    private void initResources() {
        // This one TypedValue is reused across several resolveAttribute calls, so each result is
        // read straight after its own resolve, before the next call overwrites it.
        TypedValue typedValue = new TypedValue();
        bursaryBackgroundRes = AttrResolver.getInstance().resolveThemeValue(context, R.attr.bg_bursary).resourceId;
        refundBackgroundRes = AttrResolver.getInstance()
                .resolveThemeValue(context, R.attr.bg_pay_mission_can_refund).resourceId;
        context.getTheme().resolveAttribute(R.attr.color_faa919_e69c03, typedValue, true);
        highlightColor = ContextCompat.getColor(context, typedValue.resourceId);
        accentColor = ContextCompat.getColor(context,
                AttrResolver.getInstance().resolveThemeValue(context, R.attr.color_ff8c44_ffad04).resourceId);
        strikeColor = ContextCompat.getColor(context,
                AttrResolver.getInstance().resolveThemeValue(context, R.attr.color_9b9b9b_7c7c7c).resourceId);
        grayTextColor = ContextCompat.getColor(context,
                AttrResolver.getInstance().resolveThemeValue(context, R.attr.color_666666_a0a0a0).resourceId);

        refundTextColor = ContextCompat.getColor(context,
                AttrResolver.getInstance().resolveThemeValue(context, R.attr.color_ff8c44_ffad04).resourceId);

        reciteItemBackgroundRes = AttrResolver.getInstance()
                .resolveThemeValue(context, R.attr.bg_recite_item).resourceId;
        reciteIconRes = AttrResolver.getInstance()
                .resolveThemeValue(context, R.attr.recite_icon_yellow).resourceId;

        context.getTheme().resolveAttribute(R.attr.com_fra_mission_type_item_label_add_after_icon, typedValue, true);
        addLabelIconRes = typedValue.resourceId;

        context.getTheme().resolveAttribute(R.attr.color_b3b3b3_a0a0a0, typedValue, true);
        labelTextColor = ContextCompat.getColor(context, typedValue.resourceId);

        labelOtherTextColor = ContextCompat.getColor(context,
                AttrResolver.getInstance().resolveThemeValue(context,
                        R.attr.color_4bcbbe_e0e0e0_38b0fb_e0e0e0).resourceId);

        context.getTheme().resolveAttribute(R.attr.com_fra_mission_type_item_label_gray_drawable, typedValue, true);
        grayLabelDrawableRes = typedValue.resourceId;

        labelDrawableRes = AttrResolver.getInstance()
                .resolveThemeValue(context, R.attr.fra_my_mission_item_label_drawable).resourceId;

        secondaryAccentColor = ContextCompat.getColor(context,
                AttrResolver.getInstance().resolveThemeValue(context, R.attr.color_ff8c44_ffad04).resourceId);

        boughtTextColor = ContextCompat.getColor(context,
                AttrResolver.getInstance().resolveThemeValue(context,
                        R.attr.color_666666_e0e0e0).resourceId);

        actionTextColor = ContextCompat.getColor(context,
                AttrResolver.getInstance().resolveThemeValue(context,
                        R.attr.color_27c2b2_e0e0e0_44b6fe_e0e0e0).resourceId);

        certificationIconRes = AttrResolver.getInstance()
                .resolveThemeValue(context, R.attr.fra_mission_type_item_certification_icon).resourceId;
        recruitmentIconRes = AttrResolver.getInstance()
                .resolveThemeValue(context, R.attr.fra_mission_type_item_recruitment_icon).resourceId;
    }

    /**
     * Keeps the given map reference and does not refresh the list, so already bound rows show new
     * coupon prices only when they are bound again.
     */
    public void setCouponPriceMap(Map<Integer, Integer> map) {
        couponPriceMap = map;
    }
}
