/*
 * Shows vouchers the user can pick and keeps the picked ones in a list held by the adapter.
 * Binding matches the plain voucher list for amount, description and validity. It marks a row
 * selected when its id is in the selection and shows the agreement label for object type 6. The
 * public selection methods compare vouchers only by getId. None of them notifies the adapter, so
 * rows redraw only when something else refreshes them.
 */
package com.zalravia.voucher.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.zalravia.R;
import com.zalravia.base.adapter.YQRecyclerViewAdapter;
import com.zalravia.base.utils.TimeUtils;
import com.zalravia.base.view.YQVoucherDisplayView;
import com.zalravia.logicprocessor.model.voucher.YQVoucher;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Iterator;

import org.jetbrains.annotations.NotNull;

public class YQVoucherSelectListAdapter extends YQRecyclerViewAdapter<YQVoucher,
        YQVoucherSelectListAdapter.SelectVoucherViewHolder> {
    /**
     * Null until it is set or until the first addSelected; the methods that read it treat null as
     * an empty selection, except removeSelected.
     */
    private ArrayList<YQVoucher> selectedVouchers;
    public YQVoucherSelectListAdapter(Context context) {
        super(context);
    }

    @NotNull
    @Override
    public SelectVoucherViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int position) {
        return new SelectVoucherViewHolder(LayoutInflater.from(context)
                .inflate(R.layout.item_can_select_voucher_list, viewGroup, false));
    }

    /**
     * Checks for a null or empty item list before indexing into it.
     */
    private boolean isAgreementVoucherAt(int position) {
        return items != null
                && !items.isEmpty()
                && items.get(position).getObjectType() == 6;
    }

    /**
     * Same formatting as the plain voucher list: "#.#" for the amount, with the first character
     * enlarged to 25dp.
     */
    private SpannableString formatDeductPrice(double deductPrice) {
        DecimalFormat decimalFormat = new DecimalFormat("#.#");
        String priceText = context.getString(R.string.rmb_price, decimalFormat.format(deductPrice));
        SpannableString spannableString = new SpannableString(priceText);
        spannableString.setSpan(new AbsoluteSizeSpan(25, true), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    @SuppressLint("ResourceAsColor")
    @Override
    public void onBindViewHolder(@NonNull SelectVoucherViewHolder holder, int position) {
        holder.voucherDisplay.setGap(5);
        holder.voucherDisplay.setRadius(15);
        holder.voucherDisplay.setTopHeight(33);

        YQVoucher voucher = items.get(position);

        // 设置优惠金额
        holder.deductPriceView.setText(formatDeductPrice(voucher.getRMBDeductValue()));

        // 设置优惠券名称
        holder.descView.setText(voucher.getDesc());

        if (voucher.isNotStart()) {
            holder.endTimeView.setText(context.getString(R.string.voucher_start,
                    TimeUtils.getInstance().formatDateTimeMinute(voucher.getStartTime())));
        } else if (voucher.isNoEndTime()) {
            holder.endTimeView.setText(R.string.forever_valid);
        } else {
            holder.endTimeView.setText(context.getString(R.string.voucher_end_to,
                    TimeUtils.getInstance().formatDateTimeMinute(voucher.getEndTime())));
        }

        // 设置优惠券选择状态
        if (isSelectedAt(position)) {
            // Set in both branches because holders are recycled and would otherwise keep the
            // previous row's state.
            holder.selectView.setSelected(true);
        } else {
            holder.selectView.setSelected(false);
        }

        // 设置协议优惠券类型
        if (isAgreementVoucherAt(position)) {
            holder.protocolLabel.setVisibility(View.VISIBLE);
        } else {
            holder.protocolLabel.setVisibility(View.GONE);
        }

        // 设置剩余天数
        boolean isNotStart = voucher.isNotStart();
        String remainString = "";
        // Remaining days are shown whatever the voucher's status, skipping only vouchers not yet
        // started or without an end: 200000 seconds left gives 2 days, and anything under 86400
        // gives the expiring-soon text.
        if (!isNotStart && !voucher.isNoEndTime()) {
            long currentTime = TimeUtils.getInstance().getServerTimeSeconds();
            long remainTimeInterval = voucher.getEndTime() - currentTime;
            int remainDays = (int) (remainTimeInterval / 86400);
            remainString = remainDays >= 1 ? context.getString(R.string.voucher_remain_days, remainDays) :
                    context.getString(R.string.past_soon);
        }
        holder.remainDaysView.setText(remainString);

        holder.itemView.setTag(holder);
    }

    class SelectVoucherViewHolder extends YQRecyclerViewAdapter.BaseViewHolder {

        View itemView;

        TextView selectView;
        TextView deductPriceView;
        TextView descView;
        TextView remainDaysView;
        TextView endTimeView;
        YQVoucherDisplayView voucherDisplay;
        ImageView protocolLabel;

        SelectVoucherViewHolder(@NonNull View itemView) {
            super(itemView);
            selectView = itemView.findViewById(R.id.tv_select);
            deductPriceView = itemView.findViewById(R.id.deduct_price);
            descView = itemView.findViewById(R.id.desc);
            remainDaysView = itemView.findViewById(R.id.remain_days);
            endTimeView = itemView.findViewById(R.id.end_time);
            voucherDisplay = itemView.findViewById(R.id.layout_voucher);
            protocolLabel = itemView.findViewById(R.id.protocol_label);
            this.itemView = itemView;

            // Both the select control and the ticket body report clicks to the holder.
            selectView.setOnClickListener(this);
            voucherDisplay.setOnClickListener(this);
        }

    }

    /**
     * Linear search by id over the selection; it returns true if any selected voucher has the id
     * of the item at this position.
     */
    public boolean isSelectedAt(int position) {
        if (selectedVouchers == null || selectedVouchers.isEmpty()) {
            return false;
        }

        boolean isSelected = false;
        YQVoucher voucher = items.get(position);
        for (YQVoucher v : selectedVouchers) {
            if (v.getId() == voucher.getId()) {
                isSelected = true;
            }
        }
        return isSelected;
    }

    /**
     * True when a different voucher of the same object type is already selected, for example a
     * second type-6 voucher while one is held; the voucher's own id is excluded, so it never
     * counts against itself.
     */
    public boolean hasOtherSameTypeSelected(YQVoucher voucher) {
        if (selectedVouchers == null || selectedVouchers.isEmpty()) {
            return false;
        }

        boolean hasSameVoucherType = false;
        for (YQVoucher v : selectedVouchers) {
            if (v.getId() != voucher.getId() && v.getObjectType() == voucher.getObjectType()) {
                hasSameVoucherType = true;
            }
        }
        return hasSameVoucherType;
    }

    /**
     * Keeps the caller's list itself, so later addSelected and removeSelected calls change that
     * same list.
     */
    public void setSelectedVouchers(ArrayList<YQVoucher> vouchers) {
        selectedVouchers = vouchers;
    }

    /**
     * Creates the list lazily and does no duplicate check, so adding the same voucher twice stores
     * it twice.
     */
    public void addSelected(YQVoucher voucher) {
        if (selectedVouchers == null) {
            selectedVouchers = new ArrayList<>();
        }
        selectedVouchers.add(voucher);
    }

    /**
     * Returns the live list, or null if nothing was ever set or added.
     */
    public ArrayList<YQVoucher> getSelectedVouchers() {
        return selectedVouchers;
    }

    /**
     * Removes every entry with the voucher's id, duplicates included; removing through the
     * iterator avoids a concurrent modification error. The selection must be non-null before this
     * is called.
     */
    public void removeSelected(YQVoucher voucher) {
        for (Iterator<YQVoucher> it = selectedVouchers.iterator(); it.hasNext(); ) {
            YQVoucher v = it.next();
            if (v.getId() == voucher.getId()) {
                it.remove();
            }
        }
    }
}
