/*
 * Binds a list of commodity records into cards that show the name, cover image, price, reward
 * icon, a seat line and a sale-time line. Theme attributes are resolved against the adapter's
 * context to pick colours and the placeholder image. The night-mode flag, read once when the
 * adapter is built, picks between day and night string variants. onBindViewHolder drives the rest:
 * for each position it calls the private text builders, which read server time from TimeUtils, so
 * the price and time lines reflect the moment of binding rather than a live countdown.
 */
package com.zalravia.voucher.adapter;

import android.content.Context;
import android.text.Spanned;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.request.RequestOptions;
import com.zalravia.R;
import com.zalravia.base.adapter.YQRecyclerViewAdapter;
import com.zalravia.base.utils.AppState;
import com.zalravia.base.utils.GlideImageLoader;
import com.zalravia.base.utils.TimeUtils;
import com.zalravia.base.utils.UrlBuilder;
import com.zalravia.logicprocessor.model.commodity.YQCommodity;

import java.text.DecimalFormat;
import java.text.NumberFormat;

public class YQCommodityListAdapter extends YQRecyclerViewAdapter<YQCommodity, YQCommodityListAdapter.CommodityViewHolder> {
    private int disabledColorRes;
    /**
     * Read once when the adapter is created, so a theme change afterwards does not alter which
     * string variants are used until a new adapter is built.
     */
    private boolean isNightMode = AppState.getInstance().isNightMode();

    public YQCommodityListAdapter(Context context) {
        super(context);
        TypedValue typedValue = new TypedValue();
        context.getTheme().resolveAttribute(R.attr.color_ff8f64_fd6060,typedValue,true);
        context.getTheme().resolveAttribute(R.attr.color_666666_7c7c7c,typedValue,true);
        // Keeps the resource id left in the TypedValue after the second resolve; it is the colour
        // for sold-out and sale-ended prices.
        disabledColorRes = typedValue.resourceId;
    }

    @NonNull
    @Override
    public CommodityViewHolder onCreateViewHolder(ViewGroup parent, int position) {
        // The int argument is not used, so every row inflates the same layout; attachToRoot is
        // false because RecyclerView attaches the view itself.
        return new CommodityViewHolder(LayoutInflater.from(context).inflate(R.layout.item_commodity_course_lesson_list, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull CommodityViewHolder holder, int position) {
        YQCommodity commodity = items.get(position);

        // 设置课程名称
        holder.nameView.setText(commodity.getName());

        // 设置封面图
        RequestOptions coverImageOptions = new RequestOptions()
                .placeholder(getPlaceholderValue().resourceId)
                .error(getPlaceholderValue().resourceId);
        // The theme placeholder is shown while loading and also on failure, so a missing or bad
        // URL still leaves a cover in place.
        GlideImageLoader.getInstance().loadUrlWithOptionsInContext(context,
                commodity.getBgUrl(), coverImageOptions, holder.imageView);

        // 设置课程价格
        holder.priceView.setText(getPriceText(commodity));
        // 设置价格颜色
        if (getPriceText(commodity).equals(context.getString(R.string.sale_out))
               || getPriceText(commodity).equals(context.getString(R.string.sale_end))) {
            // The colour follows the final text: only when getPriceText has replaced the price
            // with the sale-ended or sold-out string does the row get the disabled colour.
            holder.priceView.setTextColor(ContextCompat.getColor(context, disabledColorRes));
        } else {
            holder.priceView.setTextColor(ContextCompat.getColor(context,
                    getPriceColorValue(context).resourceId));
        }

        // 设置奖赠图标
        if (commodity.getRewards() != null && !commodity.getRewards().isEmpty()) {
            // Shown only for a non-null, non-empty reward list; the else branch is needed because
            // a recycled holder keeps the previous row's visibility.
            holder.rewardIcon.setVisibility(View.VISIBLE);
        } else {
            holder.rewardIcon.setVisibility(View.GONE);
        }

        // 设置座位信息
        holder.seatView.setText(getSeatInfoText(context,commodity));

        // 设置销售时间信息
        holder.timeView.setText(getTimeText(context, commodity));

        // Stores the holder on the row view so code that only has the view can get back to the
        // holder.
        holder.itemView.setTag(holder);
    }

    /**
     * Resolves into a fresh TypedValue on each call; passing true follows attribute references
     * down to the final resource id.
     */
    private TypedValue getPlaceholderValue() {
        TypedValue typedValue = new TypedValue();
        context.getTheme().resolveAttribute(
                R.attr.com_my_course_bg_course_place_image,
                typedValue,
                true);
        return typedValue;
    }

    private TypedValue getPriceColorValue(Context context) {
        // 获取价格颜色
        TypedValue typedValue = new TypedValue();
        context.getTheme().resolveAttribute(R.attr.color_ff8f64_fd6060_f8726c_fd6060, typedValue, true);
        return typedValue;
    }

    /**
     * Starts from the free text or the current price formatted with "#.#", which drops a zero
     * fraction and keeps at most one decimal: 12.0 becomes "12" and 12.5 stays "12.5". An end time
     * of 0 or less means no end, so the sale-ended check applies only to a positive end time that
     * server time has passed, and it wins over the seat check. With limited seats, a buy count of
     * 30 against 30 seats, or more, gives the sold-out text.
     */
    private String getPriceText(YQCommodity commodity) {
        NumberFormat decimalFormat = new DecimalFormat("#.#");
        String priceString = commodity.isFree() ? context.getString(R.string.free_free) :
                context.getString(R.string.rmb_price, decimalFormat.format(commodity.getCurrentRMBPrice()));

        if (TimeUtils.getInstance().getServerTimeSeconds() > commodity.getEndSaleTime()
                && commodity.getEndSaleTime() > 0) {
            priceString = context.getString(R.string.sale_end);
        } else if (commodity.isSeatLimited()) {
            if (commodity.getStats().getBuyCount() >= commodity.getSeatNumber()) {
                priceString = context.getString(R.string.sale_out);
            }
        }
        return priceString;
    }

    /**
     * Each of the six listed statuses shows the same line: the seat cap when seats are limited,
     * otherwise the number already bought. Any other status returns null, which leaves the view
     * empty.
     */
    private Spanned getSeatInfoText(Context context, YQCommodity commodity) {
        switch (commodity.getSaleStatus()) {
            case BEFORE_SALE_TIME:
            case STOP_SALE:
            case ON_SALE:
            case ON_SALE_HAS_END:
            case SELL_OUT:
            case SELL_OUT_HAS_END:
                if (commodity.isSeatLimited()) {
                    return UrlBuilder.fromHtmlCompat(context.getString(
                            isNightMode ? R.string.limit_sale_number_night : R.string.limit_sale_number,
                            commodity.getSeatNumber()));
                } else {
                    return UrlBuilder.fromHtmlCompat(context.getString(
                            isNightMode ? R.string.already_bought_number_night : R.string.already_bought_number,
                            commodity.getStats().getBuyCount()));
                }
            default:
                return null;
        }
    }

    private Spanned getTimeText(Context context, YQCommodity commodity) {
        // Seconds left until the sale end, in the same seconds unit as server time; it is computed
        // before the switch although only the ending cases use it.
        long timeInterval = commodity.getEndSaleTime() - TimeUtils.getInstance().getServerTimeSeconds();
        switch (commodity.getSaleStatus()) {
            case BEFORE_SALE_TIME:
                // The start time is formatted with a month-day-hour pattern before it goes into
                // the string.
                return UrlBuilder.fromHtmlCompat(context.getString(isNightMode ?
                        R.string.start_sale_night : R.string.start_sale,
                        TimeUtils.getInstance().formatWithPattern(commodity.getStartSaleTime(), "MM月dd日HH时")));
            case ON_SALE_HAS_END:
            case SELL_OUT_HAS_END:
                // Whole days and leftover whole hours, both truncated: 190800 seconds gives 2 days
                // (172800), leaving 18000 seconds, which is 5 hours.
                long day = timeInterval / 86400;
                long hour = timeInterval % 86400 / 3600;
                return UrlBuilder.fromHtmlCompat(context.getString(isNightMode ?
                        R.string.rest_sale_day_night : R.string.rest_sale_day, day, hour));
            case ON_SALE:
            case SELL_OUT:
                return UrlBuilder.fromHtmlCompat(context.getString(R.string.on_sale));
            case STOP_SALE:
                return UrlBuilder.fromHtmlCompat(context.getString(R.string.beyond_sale_time));
            default:
                return null;
        }
    }

    /**
     * Looks up each child view once at creation so binding only sets values; the inflated layout
     * must contain every one of these ids.
     */
    class CommodityViewHolder extends YQRecyclerViewAdapter.BaseViewHolder {
        View itemView;
        TextView nameView;
        ImageView imageView;
        TextView timeView;
        TextView seatView;
        TextView priceView;
        ImageView rewardIcon;
        CardView contentCard;


        CommodityViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.course_name);
            imageView = itemView.findViewById(R.id.course_image);
            timeView = itemView.findViewById(R.id.course_time);
            seatView = itemView.findViewById(R.id.course_seat);
            priceView = itemView.findViewById(R.id.course_price);
            rewardIcon = itemView.findViewById(R.id.icon_reward);
            contentCard = itemView.findViewById(R.id.layout_content);
            // Clicks are taken on the content card rather than the whole row, with the holder
            // itself as the listener.
            contentCard.setOnClickListener(this);
            this.itemView = itemView;
        }
    }

}
