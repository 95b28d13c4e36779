/*
 * Binds voucher records into ticket-shaped rows that show the deduction amount, the description, a
 * status or remaining-days line, a validity line and an optional agreement icon. Colours for the
 * used and expired look are resolved once in the constructor. The active look is resolved from the
 * theme on each bind through the apply helpers. onBindViewHolder sets every styled property in
 * both branches, so a recycled row never keeps the previous voucher's look. Numeric status codes
 * drive both the text and the styling, and server time from TimeUtils supplies the remaining-days
 * figure.
 */
package com.zalravia.voucher.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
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

public class YQVoucherListAdapter extends
        YQRecyclerViewAdapter<YQVoucher, YQVoucherListAdapter.VoucherViewHolder> {

    private int titleColorRes;
    private int secondaryColorRes;
    private int usedTextColorRes;
    private int usedBackgroundColorRes;
    /**
     * One TypedValue is reused across binds for the agreement icon lookup; each resolveAttribute
     * call overwrites it before its resourceId is read.
     */
    private TypedValue tempValue = new TypedValue();

    public YQVoucherListAdapter(Context context) {
        super(context);

        // Resolved once here and reused for every row, unlike the active-look colours, which are
        // resolved per bind.
        titleColorRes = AppConfig.getInstance().resolveThemeColor(context, R.attr.color_222222_e0e0e0);
        secondaryColorRes = AppConfig.getInstance().resolveThemeColor(context, R.attr.color_666666_7c7c7c);

        usedTextColorRes = AppConfig.getInstance().resolveThemeColor(context, R.attr.color_d7d7d7_7c7c7c);
        usedBackgroundColorRes = AppConfig.getInstance().resolveThemeColor(context, R.attr.color_d7d7d7_414141);
    }

    @Override
    public VoucherViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int position) {
        return new VoucherViewHolder(LayoutInflater.from(context)
                .inflate(R.layout.item_voucher_list, viewGroup, false));
    }

    /**
     * Applies the active look: the top section gets the accent attribute's colour through both
     * top-background setters, and the foreground gets the colour of the second attribute.
     */
    private void applyVoucherTheme(YQVoucherDisplayView voucherDisplay, Context context) {
        TypedValue backgroundValue = new TypedValue();
        TypedValue foregroundValue = new TypedValue();
        context.getTheme().resolveAttribute(R.attr.color_4bcbbe_27c2b2_38b0fb_44b6fe, backgroundValue, true);

        voucherDisplay.setTopBackground(ContextCompat.getColor(context, backgroundValue.resourceId));
        context.getTheme().resolveAttribute(R.attr.color_ffffff_1b1b1b, foregroundValue, true);
        voucherDisplay.setForeground(ContextCompat.getColor(context, foregroundValue.resourceId));
        voucherDisplay.setTopBackgroundColor(ContextCompat.getColor(context, backgroundValue.resourceId));
    }

    /**
     * Resolves the same accent attribute as applyDeductPriceColor, so in active rows the
     * remaining-days text and the amount share one colour.
     */
    private void applyRemainDaysColor(TextView remainDaysView, Context context) {
        TypedValue remainDaysColor = new TypedValue();
        context.getTheme().resolveAttribute(R.attr.color_27c2b2_27c2b2_38b0fb_44b6fe, remainDaysColor, true);
        remainDaysView.setTextColor(ContextCompat.getColor(context, remainDaysColor.resourceId));
    }

    private void applyDeductPriceColor(TextView deductPrice, Context context) {
        TypedValue deductPriceColor = new TypedValue();
        context.getTheme().resolveAttribute(R.attr.color_27c2b2_27c2b2_38b0fb_44b6fe, deductPriceColor, true);
        deductPrice.setTextColor(ContextCompat.getColor(context, deductPriceColor.resourceId));
    }

    /**
     * Formats the amount with "#.#", so 5.0 shows as "5", and enlarges only the first character of
     * the formatted string to 25dp, because the second argument of AbsoluteSizeSpan selects dip
     * units.
     */
    private SpannableString formatDeductPrice(double rmbDeductValue) {
        DecimalFormat decimalFormat = new DecimalFormat("#.#");
        String price = context.getString(R.string.rmb_price, decimalFormat.format(rmbDeductValue));
        SpannableString spannableString = new SpannableString(price);
        spannableString.setSpan(new AbsoluteSizeSpan(25, true), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    @SuppressLint("ResourceAsColor")
    @Override
    public void onBindViewHolder(@NonNull VoucherViewHolder holder, int position) {
        // The ticket geometry is fixed and is set again on every bind.
        holder.voucherDisplay.setGap(5);
        holder.voucherDisplay.setRadius(15);
        holder.voucherDisplay.setTopHeight(33);

        YQVoucher voucher = items.get(position);

        // 设置优惠金额
        holder.deductPriceView.setText(formatDeductPrice(voucher.getRMBDeductValue()));

        // 设置优惠券名称
        holder.descView.setText(voucher.getDesc());

        // 设置状态描述
        int status = voucher.getVoucherStatus();
        String statusDescString = "";
        // Status 3 shows remaining days, 2 and 1 show fixed texts, and 4 shows an empty string.
        // Any other code sets null, which also leaves the view blank.
        switch (status) {
            case 3:
                if (!voucher.isNotStart() && !voucher.isNoEndTime()) {
                    long currentTime = TimeUtils.getInstance().getServerTimeSeconds();
                    long remainTimeInterval = voucher.getEndTime() - currentTime;
                    // Whole days left, truncated: 200000 seconds gives 2, while 80000 gives 0 and
                    // so the expiring-soon text. A voucher already past its end also gets the
                    // expiring-soon text, since its quotient is below 1.
                    int remainDays = (int) (remainTimeInterval / 86400);
                    statusDescString = remainDays >= 1 ? context.getString(R.string.voucher_remain_days, remainDays) :
                            context.getString(R.string.past_soon);
                }
                break;
            case 2:
                statusDescString = context.getString(R.string.voucher_past_text);
                break;
            case 1:
                statusDescString = context.getString(R.string.voucher_used_text);
                break;
            case 4:
                break;
            default:
                statusDescString = null;
        }
        holder.remainDaysView.setText(statusDescString);

        // 设置不同状态的优惠券样式
        if (status == 2 || status == 1) {
            // 已过期、已使用状态
            holder.deductPriceView.setTextColor(usedTextColorRes);
            // Codes 2 and 1 get the greyed look: muted colours, the used background on the top
            // section, a disabled row and no forward arrow.
            holder.descView.setTextColor(secondaryColorRes);
            holder.remainDaysView.setTextColor(secondaryColorRes);
            holder.voucherDisplay.setTopBackground(usedBackgroundColorRes);
            holder.voucherDisplay.setForeground(AppConfig.getInstance().resolveThemeColor(context, R.attr.color_ffffff_1b1b1b));
            holder.voucherDisplay.setTopBackgroundColor(usedBackgroundColorRes);
            holder.itemView.setEnabled(false);
            holder.forwardIcon.setVisibility(View.GONE);
        } else {
            // 其他状态，设置对应样式
            applyDeductPriceColor(holder.deductPriceView, context);
            holder.descView.setTextColor(titleColorRes);
            applyRemainDaysColor(holder.remainDaysView, context);
            applyVoucherTheme(holder.voucherDisplay, context);
            // Enabled state and arrow are restored explicitly, because the row may have been
            // greyed for an earlier voucher.
            holder.itemView.setEnabled(true);
            holder.forwardIcon.setVisibility(View.VISIBLE);
        }

        // 设置优惠券有效期
        if (voucher.isNotStart()) {
            // Not-started is checked before no-end, so a future voucher without an end date shows
            // its start time.
            holder.endTimeView.setText(context.getString(R.string.voucher_start,
                    TimeUtils.getInstance().formatDateTimeMinute(voucher.getStartTime())));
        } else if (voucher.isNoEndTime()) {
            holder.endTimeView.setText(R.string.forever_valid);
        } else {
            holder.endTimeView.setText(context.getString(R.string.voucher_end_to,
                    TimeUtils.getInstance().formatDateTimeMinute(voucher.getEndTime())));
        }

        // 设置优惠券协议图标
        if (voucher.getObjectType() == 6) {
            // Object type 6 gets the agreement icon; its disabled variant is used for the same
            // codes 1 and 2 that get the greyed look.
            boolean isValid = voucher.getVoucherStatus() != 1
                    && voucher.getVoucherStatus() != 2;
            holder.protocolLabel.setVisibility(View.VISIBLE);
            if (isValid) {
                context.getTheme().resolveAttribute(R.attr.ic_for_coupon_agreement_class, tempValue, true);
            } else {
                context.getTheme().resolveAttribute(R.attr.ic_for_coupon_agreement_class_disable, tempValue, true);
            }
            holder.protocolLabel.setImageResource(tempValue.resourceId);
        } else {
            holder.protocolLabel.setVisibility(View.GONE);
        }

        // Stores the holder on the row view so code that only has the view can reach it.
        holder.itemView.setTag(holder);
    }

    /**
     * Unlike the commodity holder, this one registers no click listener; binding only toggles the
     * row's enabled state.
     */
    class VoucherViewHolder extends YQRecyclerViewAdapter.BaseViewHolder {

        TextView deductPriceView;
        TextView descView;
        TextView remainDaysView;
        TextView endTimeView;
        YQVoucherDisplayView voucherDisplay;
        ImageView protocolLabel;
        ImageView forwardIcon;
        View itemView;

        VoucherViewHolder(View itemView) {
            super(itemView);
            deductPriceView = itemView.findViewById(R.id.deduct_price);
            descView = itemView.findViewById(R.id.desc);
            remainDaysView = itemView.findViewById(R.id.remain_days);
            endTimeView = itemView.findViewById(R.id.end_time);
            forwardIcon = itemView.findViewById(R.id.icon_forward);
            voucherDisplay = itemView.findViewById(R.id.layout_voucher);
            protocolLabel = itemView.findViewById(R.id.protocol_label);
            this.itemView = itemView;
        }
    }
}
