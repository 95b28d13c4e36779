/*
 * Binds voucher rows for a dialog list: a deduction price with an enlarged first character, a
 * description, a remaining-days hint, a validity line and a label image for one object type.
 * Colours for the price, the remaining-days text and the voucher shape are resolved from theme
 * attributes on every bind. The description uses a single colour resolved in the constructor.
 * Every visible field is rewritten on each bind, and the holder is stored as the row's tag.
 */
package com.zalravia.coursedetails.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.zalravia.R;
import com.zalravia.base.adapter.YQRecyclerViewAdapter;
import com.zalravia.base.utils.AppConfig;
import com.zalravia.base.utils.TimeUtils;
import com.zalravia.base.view.YQVoucherDisplayView;
import com.zalravia.logicprocessor.model.voucher.YQVoucher;

import java.text.DecimalFormat;

public class YQDialogVoucherListAdapter extends YQRecyclerViewAdapter<YQVoucher, YQDialogVoucherListAdapter.VoucherViewHolder> {

    /**
     * Description colour, resolved from the theme once at construction rather than on each bind.
     */
    private int defaultTextColor;
    /**
     * Shared scratch value for resolving the label image attribute during binding.
     */
    private TypedValue typedValue ;

    public YQDialogVoucherListAdapter(Context context) {
        super(context);
        this.defaultTextColor = AppConfig.getInstance().resolveThemeColor(context, R.attr.color_222222_e0e0e0);
        typedValue = new TypedValue();
    }

    /**
     * Resolves two theme colours: the first fills the voucher's top area and is passed through two
     * separate setters, and the second becomes its foreground.
     */
    private void applyVoucherColors(YQVoucherDisplayView voucherView, Context context) {
        TypedValue colorBkgLeftValue = new TypedValue();
        TypedValue colorBkgRightValue = new TypedValue();
        context.getTheme().resolveAttribute(R.attr.color_4bcbbe_27c2b2_44b6fe_44b6fe, colorBkgLeftValue, true);
        voucherView.setTopBackground(ContextCompat.getColor(context, colorBkgLeftValue.resourceId));

        context.getTheme().resolveAttribute(R.attr.color_ffffff_1b1b1b, colorBkgRightValue, true);
        voucherView.setForeground(ContextCompat.getColor(context, colorBkgRightValue.resourceId));
        voucherView.setTopBackgroundColor(ContextCompat.getColor(context,colorBkgLeftValue.resourceId));
    }

    private void applyRemainDaysTextColor(TextView remainDaysView, Context context) {
        TypedValue colorTextLeftValue = new TypedValue();
        context.getTheme().resolveAttribute(R.attr.color_27c2b2_27c2b2_38b0fb_44b6fe, colorTextLeftValue, true);
        remainDaysView.setTextColor(ContextCompat.getColor(context, colorTextLeftValue.resourceId));
    }

    private void applyPriceTextColor(TextView priceView, Context context) {
        TypedValue colorTextLeftValue = new TypedValue();
        context.getTheme().resolveAttribute(R.attr.color_27c2b2_27c2b2_38b0fb_44b6fe, colorTextLeftValue, true);
        priceView.setTextColor(ContextCompat.getColor(context, colorTextLeftValue.resourceId));
    }

    /**
     * The "#.#" pattern keeps at most one decimal and drops it for whole amounts, e.g. 12.0 gives
     * "12" and 12.5 gives "12.5"; the result is then placed into the price string resource.
     */
    private SpannableString formatRmbPrice(double rmbDeductValue) {
        DecimalFormat decimalFormat = new DecimalFormat("#.#");
        String priceString = context.getString(R.string.rmb_price,
                decimalFormat.format(rmbDeductValue));

        SpannableString spannableString = new SpannableString(priceString);

        // 第一个字符设为25sp
        spannableString.setSpan(new AbsoluteSizeSpan(25, true), 0,
                1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        return spannableString;
    }

    @SuppressLint("ResourceAsColor")
    @Override
    public void onBindViewHolder(@NonNull VoucherViewHolder holder, int position) {
        // Shape metrics are reapplied on every bind and passed to the custom view as plain
        // numbers.
        holder.voucherView.setGap(5);
        holder.voucherView.setRadius(15);
        holder.voucherView.setTopHeight(33);

        YQVoucher voucher = items.get(position);
        holder.deductPriceView.setText(formatRmbPrice(voucher.getRMBDeductValue()));
        holder.descView.setText(voucher.getDesc());

        String remainDays = "";
        // 已开始且有结束时间时：还剩x天
        if (!(voucher.isNotStart() || voucher.isNoEndTime())) {
            long nowSecond = TimeUtils.getInstance().getServerTimeSeconds();
            // Whole days are truncated toward zero from the seconds left. For example, 129600
            // seconds (1.5 days) gives 1 and the days string, while 43200 seconds (half a day) or
            // an end already passed gives 0 or less and the expiring-soon text.
            int days = (int)((voucher.getEndTime() - nowSecond) / (3600 * 24));
            if (days >= 1) {
                remainDays = context.getString(R.string.voucher_remain_days, days);
            } else {
                remainDays = context.getString(R.string.past_soon);
            }
        }
        holder.remainDaysView.setText(remainDays);

        // Colours and the enabled state are reset on every bind, so recycled rows never keep
        // another voucher's styling.
        applyPriceTextColor(holder.deductPriceView, context);
        holder.descView.setTextColor(defaultTextColor);
        applyRemainDaysTextColor(holder.remainDaysView, context);
        applyVoucherColors(holder.voucherView, context);
        holder.itemView.setEnabled(true);
        
        // A not-started voucher shows its start time even if it also has no end time, because that
        // check comes first.
        if (voucher.isNotStart()) {
            holder.endTimeView.setText(context.getString(R.string.voucher_start,
                    TimeUtils.getInstance().formatDateTime(voucher.getStartTime())));
        } else if (voucher.isNoEndTime()) {
            holder.endTimeView.setText(R.string.forever_valid);
        } else {
            holder.endTimeView.setText(context.getString(R.string.voucher_end_to,
                    TimeUtils.getInstance().formatDateTime(voucher.getEndTime())));
        }
        // Only object type 6 shows the label image, which is resolved from a theme attribute;
        // every other type hides the view so a recycled row doesn't keep it.
        if (voucher.getObjectType() == 6) {
            holder.protocolLabelView.setVisibility(View.VISIBLE);
            context.getTheme().resolveAttribute(R.attr.ic_for_coupon_agreement_class,typedValue,true);
            holder.protocolLabelView.setImageResource(typedValue.resourceId);
        } else {
            holder.protocolLabelView.setVisibility(View.GONE);
        }
        holder.itemView.setTag(holder);
    }

    @NonNull
    @Override
    public VoucherViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_item_voucher_list, parent, false);
        return new VoucherViewHolder(view);
    }

    /**
     * Each child view is looked up once when the holder is created, and the row view is also kept
     * in its own field.
     */
    class VoucherViewHolder extends YQRecyclerViewAdapter.BaseViewHolder {
        TextView deductPriceView;
        TextView descView;
        TextView remainDaysView;
        TextView endTimeView;
        YQVoucherDisplayView voucherView;
        View itemView;
        ImageView protocolLabelView;
        VoucherViewHolder(View itemView) {
            super(itemView);
            this.deductPriceView = itemView.findViewById(R.id.deduct_price);
            this.descView = itemView.findViewById(R.id.desc);
            this.remainDaysView = itemView.findViewById(R.id.remain_days);
            this.endTimeView = itemView.findViewById(R.id.end_time);
            this.voucherView = itemView.findViewById(R.id.layout_voucher);
            this.protocolLabelView = itemView.findViewById(R.id.protocol_label);
            this.itemView = itemView;
        }
    }
}
