/*
 * Binds commodity entries to course-style list rows. From each commodity's price, sale window,
 * seat limit, buy count and sale status it derives the price label, a sale-status line and a
 * sale-time line. Night mode is read once in the constructor and chooses the night or day string
 * variants for the status and time lines. Theme attributes supply the image placeholder and the
 * two price colors, and the price color depends on whether the price label ended up as the
 * sold-out or sale-ended text.
 */
package com.zalravia.commodity;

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

public class YQCommodityListAdapter extends YQRecyclerViewAdapter<YQCommodity, YQCommodityListAdapter.CommodityViewHolder> {
    /**
     * Captured at construction, so a later night-mode switch only takes effect in a new adapter.
     */
    private boolean isNightMode;
    /**
     * Color resource for sold-out and sale-ended prices; it keeps the resource id from the last
     * attribute the constructor resolves.
     */
    private int priceColorAttr;

    // 商品图 placeholder
    private TypedValue getPlaceholderAttr() {
        TypedValue placeholderAttr = new TypedValue();
        // Resolved on each call against the adapter's context; onBindViewHolder uses the resulting
        // resourceId as both the placeholder and the error image.
        context.getTheme().resolveAttribute(R.attr.com_my_course_bg_course_place_image, placeholderAttr, true);
        return placeholderAttr;
    }

    // 价格颜色
    private TypedValue getPriceColorAttr(Context context) {
        TypedValue typedValue = new TypedValue();
        context.getTheme().resolveAttribute(R.attr.color_ff8f64_fd6060_f8726c_fd6060, typedValue, true);
        return typedValue;
    }

    /**
     * Starts from the free text or the formatted yuan price, then may override it, and an ended
     * sale takes priority over sold out. With the pattern "#.#", a price of 12.0 prints as "12"
     * and 12.5 prints as "12.5".
     */
    private String getPriceText(YQCommodity commodity) {
        DecimalFormat df = new DecimalFormat("#.#");
        String priceStr = commodity.isFree() ? context.getString(R.string.free_free) : context.getString(R.string.rmb_price, df.format(commodity.getCurrentRMBPrice()));
        // An end time of 0 or less means no end, so only a positive end time that server time has
        // already passed marks the sale as ended.
        if (TimeUtils.getInstance().getServerTimeSeconds() > commodity.getEndSaleTime() && commodity.getEndSaleTime() > 0) {
            priceStr = context.getString(R.string.sale_end);
        } else if (commodity.isSeatLimited() && commodity.getStats().getBuyCount() >= commodity.getSeatNumber()) {
            priceStr = context.getString(R.string.sale_out);
        }
        return priceStr;
    }

    /**
     * All six listed statuses share one text: the seat limit for seat-limited commodities,
     * otherwise the buy count. Any other status leaves the result null.
     */
    private Spanned getSaleStatusText(Context context, YQCommodity commodity) {
        Spanned spanned = null;
        switch (commodity.getSaleStatus()) {
            case BEFORE_SALE_TIME:
            case ON_SALE:
            case ON_SALE_HAS_END:
            case SELL_OUT:
            case SELL_OUT_HAS_END:
            case STOP_SALE:
                if (commodity.isSeatLimited()) {
                    spanned = UrlBuilder.fromHtmlCompat(context.getString(isNightMode ? R.string.limit_sale_number_night : R.string.limit_sale_number, commodity.getSeatNumber()));
                } else
                    spanned = UrlBuilder.fromHtmlCompat(context.getString(isNightMode ? R.string.already_bought_number_night : R.string.already_bought_number, commodity.getStats().getBuyCount()));
                break;
        }
        return spanned;
    }

    private Spanned getSaleTimeText(Context context, YQCommodity commodity) {
        // Seconds left until the sale ends, measured by server time; only the has-end statuses use
        // this value.
        long diff = commodity.getEndSaleTime() - TimeUtils.getInstance().getServerTimeSeconds();
        Spanned spanned = null;
        switch (commodity.getSaleStatus()) {
            case BEFORE_SALE_TIME:
                // The start time is formatted with a month-day-hour pattern and inserted into the
                // start-sale string.
                spanned = UrlBuilder.fromHtmlCompat(
                        context.getString(isNightMode ? R.string.start_sale_night : R.string.start_sale, TimeUtils.getInstance().formatDateWithPattern(commodity.getStartSaleTime(), "MM月dd日HH时"))
                );
                break;
            case ON_SALE:
            case SELL_OUT:
                spanned = UrlBuilder.fromHtmlCompat(context.getString(R.string.on_sale));
                break;
            case ON_SALE_HAS_END:
            case SELL_OUT_HAS_END:
                // Whole days and leftover whole hours, both truncated; a diff of 90000 seconds
                // gives 1 day and 1 hour.
                long day = diff / 86400;
                long hour = diff % 86400 / 3600;
                spanned = UrlBuilder.fromHtmlCompat(context.getString(isNightMode ?
                        R.string.rest_sale_day_night : R.string.rest_sale_day, day, hour));
                break;
            case STOP_SALE:
                spanned = UrlBuilder.fromHtmlCompat(context.getString(R.string.beyond_sale_time));
                break;
        }
        return spanned;
    }

    public YQCommodityListAdapter(Context context) {
        super(context);
        isNightMode = AppState.getInstance().isNightMode();
        TypedValue typedValue = new TypedValue();
        context.getTheme().resolveAttribute(R.attr.color_ff8f64_fd6060, typedValue, true);
        context.getTheme().resolveAttribute(R.attr.color_666666_7c7c7c, typedValue, true);
        priceColorAttr = typedValue.resourceId;
    }

    @Override
    public void onBindViewHolder(@NonNull final CommodityViewHolder holder, int position) {
        final YQCommodity commodity = items.get(position);
        holder.nameView.setText(commodity.getName());
        RequestOptions options  = new RequestOptions().placeholder(getPlaceholderAttr().resourceId).error(getPlaceholderAttr().resourceId);
        GlideImageLoader.getInstance().loadUrlWithOptionsInContext(context, commodity.getBgUrl(), options, holder.imageView);
        holder.priceView.setText(getPriceText(commodity));
        // The color follows the final label, so a sold-out or ended price gets priceColorAttr and
        // every other label gets the themed price color.
        if (getPriceText(commodity).equals(context.getString(R.string.sale_out))
                || getPriceText(commodity).equals(context.getString(R.string.sale_end))
        ) {
            holder.priceView.setTextColor(ContextCompat.getColor(context, priceColorAttr));
        } else {
            holder.priceView.setTextColor(ContextCompat.getColor(context, getPriceColorAttr(context).resourceId));
        }
        // The reward icon shows only when the rewards list is non-null and non-empty.
        holder.rewardIcon.setVisibility(commodity.getRewards() != null && !commodity.getRewards().isEmpty() ? View.VISIBLE : View.GONE);
        holder.seatView.setText(getSaleStatusText(context, commodity));
        holder.timeView.setText(getSaleTimeText(context, commodity));
        holder.itemView.setTag(holder);
    }

    @NonNull
    @Override
    public CommodityViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new CommodityViewHolder(LayoutInflater.from(context)
                .inflate(R.layout.item_course_lesson_list, viewGroup, false));
    }

    class CommodityViewHolder extends BaseViewHolder {
        TextView nameView;
        ImageView imageView;
        TextView timeView;
        TextView seatView;
        TextView priceView;
        ImageView rewardIcon;
        CardView contentLayout;
        View itemView;

        CommodityViewHolder(@NonNull View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.course_name);
            imageView = itemView.findViewById(R.id.course_image);
            timeView = itemView.findViewById(R.id.course_time);
            seatView = itemView.findViewById(R.id.course_seat);
            priceView = itemView.findViewById(R.id.course_price);
            rewardIcon = itemView.findViewById(R.id.icon_reward);

            contentLayout = itemView.findViewById(R.id.layout_content);
            // The holder itself receives clicks on the card view.
            contentLayout.setOnClickListener(this);
            this.itemView = itemView;
        }
    }
}
