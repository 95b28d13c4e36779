/*
 * Shows a list of vouchers to choose from, with price, description, validity text, days-remaining
 * text and a label for one object type. Two selection states exist side by side. selectedPosition
 * controls which row's select text is highlighted on bind. selectedVouchers is a list the caller
 * fills through setSelectedVouchers or addSelectedVoucher and checks by voucher id with
 * isPositionSelected, hasOtherSameTypeSelected and removeSelectedVoucher. The adapter never
 * changes either state itself; callers set them and then refresh the list.
 */
package com.zalravia.map.paymapdetail;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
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

public class YQMapVoucherSelectListAdapter extends YQRecyclerViewAdapter<YQVoucher, YQMapVoucherSelectListAdapter.VoucherViewHolder> {

    /**
     * Null until set or first added to. Every reader except removeSelectedVoucher checks for null.
     */
    private ArrayList<YQVoucher> selectedVouchers;
    /**
     * Starts at 0, so the first row is highlighted until setSelectedPosition is called.
     */
    private int selectedPosition;

    public YQMapVoucherSelectListAdapter(Context context) {
        super(context);
        selectedPosition = 0;
    }

    /**
     * Returns false for a null or empty list. Otherwise position must be a valid index, and the
     * label shows only when objectType equals 6.
     */
    private boolean hasSpecialObjectType(int position){

        if (items != null && !items.isEmpty()){
            YQVoucher voucher = items.get(position);
            return voucher.getObjectType() == 6;
        }

        return false;
    }

    /**
     * "#.#" keeps at most one decimal and drops a trailing zero: 12.50 becomes "12.5" and 10.0
     * becomes "10". Only the first character of the formatted string is enlarged, to 25 dip,
     * because the span's second argument is true.
     */
    private SpannableString buildDeductPriceText(double price) {
        String deductPriceText = context.getString(R.string.rmb_price, new DecimalFormat("#.#").format(price));
        SpannableString span = new SpannableString(deductPriceText);
        span.setSpan(new AbsoluteSizeSpan(25, true), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return span;
    }

    /**
     * Matches by id rather than object identity, so a different instance of the same voucher still
     * counts as selected.
     */
    public boolean isPositionSelected(int position){
        if (selectedVouchers != null && !selectedVouchers.isEmpty()){
            YQVoucher voucher = items.get(position);
            for (YQVoucher v : selectedVouchers){
                if (v.getId() == voucher.getId()){
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Skips the voucher itself by id, so it returns true only when some other selected voucher has
     * the same object type.
     */
    public boolean hasOtherSameTypeSelected(YQVoucher voucher){

        if (selectedVouchers != null && !selectedVouchers.isEmpty()){
            for (YQVoucher v : selectedVouchers){
                if (v.getId() != voucher.getId()
                        && v.getObjectType() == voucher.getObjectType()){//有相同的类型被选中了
                    return true;
                }
            }
        }

        return false;
    }

    @SuppressLint("ResourceAsColor")
    @Override
    public void onBindViewHolder(@NonNull VoucherViewHolder holder, int position) {
        holder.voucherView.setGap(5);
        holder.voucherView.setRadius(15);
        // 75 * 0.44 is 33.0, so the top height is 33.
        holder.voucherView.setTopHeight((int) (75 * 0.44));

        final YQVoucher voucher = items.get(position);
        holder.deductPriceText.setText(buildDeductPriceText(voucher.getRMBDeductValue()));
        holder.descText.setText(voucher.getDesc());

        // A voucher that has not started shows its start time, one without an end shows the
        // forever-valid text, and any other shows its end time. The first two cases also blank the
        // remaining-days text below.
        if (voucher.isNotStart()){
            String timeShow =context.getString(R.string.voucher_start, TimeUtils.getInstance().formatDateTimeMinute(voucher.getStartTime()));
            holder.endTimeText.setText(timeShow);
        } else if (voucher.isNoEndTime()) {
            holder.endTimeText.setText(R.string.forever_valid);
        } else {
            String timeShow =context.getString(R.string.voucher_end_to, TimeUtils.getInstance().formatDateTimeMinute(voucher.getEndTime()));
            holder.endTimeText.setText(timeShow);
        }

        if (selectedPosition == position) {
            holder.selectText.setSelected(true);
        } else {
            holder.selectText.setSelected(false);
        }

        if (hasSpecialObjectType(position)) {
            holder.protocolLabel.setVisibility(View.VISIBLE);
        } else {
            holder.protocolLabel.setVisibility(View.GONE);
        }

        String remainDays = "";
        if (voucher.isNotStart() || voucher.isNoEndTime()) {
            remainDays = "";
        } else {
            long currentSeconds = TimeUtils.getInstance().getServerTimeSeconds();
            // Whole days are truncated: an end time 2.9 days ahead gives 2. Anything under one
            // day, including an end time already past, gives 0 or less and shows the past-soon
            // text.
            int remain = (int)((voucher.getEndTime() - currentSeconds) / (24 * 60 * 60));
            if (remain >= 1) {
                remainDays = context.getString(R.string.voucher_remain_days, remain);
            } else {
                remainDays = context.getString(R.string.past_soon);
            }
        }

        holder.remainDaysText.setText(remainDays);

        // The holder is stored on the row view so that click handling can reach it from the view.
        holder.rootView.setTag(holder);
    }

    @NotNull
    @Override
    public VoucherViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new VoucherViewHolder(LayoutInflater.from(context).inflate(R.layout.item_select_voucher_list, parent, false));
    }

    /**
     * selectedVouchers must already exist. Removing through the iterator avoids a
     * ConcurrentModificationException, and every entry with the matching id is dropped.
     */
    public void removeSelectedVoucher(YQVoucher voucher){
        for (Iterator<YQVoucher> iterator = selectedVouchers.iterator(); iterator.hasNext();){
            YQVoucher temp = iterator.next();
            if (temp.getId() == voucher.getId()){
                iterator.remove();
            }
        }
    }

    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
    }

    /**
     * Keeps the given list itself, so later adds and removes here also change the caller's list.
     */
    public void setSelectedVouchers(ArrayList<YQVoucher> vouchers) {
        selectedVouchers =vouchers;
    }

    public void addSelectedVoucher(YQVoucher voucher) {
        if (selectedVouchers == null) {
            selectedVouchers = new ArrayList<>();
        }

        selectedVouchers.add(voucher);
    }

    /**
     * Returns the live list, or null if nothing was set or added.
     */
    public ArrayList<YQVoucher> getSelectedVouchers() {
        return selectedVouchers;
    }

    class VoucherViewHolder extends BaseViewHolder {
        TextView selectText;
        TextView deductPriceText;
        TextView descText;
        TextView remainDaysText;
        TextView endTimeText;

        YQVoucherDisplayView voucherView;
        ImageView protocolLabel;

        View rootView;

        VoucherViewHolder(View itemView) {
            super(itemView);
            selectText = itemView.findViewById(R.id.tv_select);
            deductPriceText = itemView.findViewById(R.id.deduct_price);
            descText = itemView.findViewById(R.id.desc);
            remainDaysText = itemView.findViewById(R.id.remain_days);
            endTimeText = itemView.findViewById(R.id.end_time);
            voucherView = itemView.findViewById(R.id.layout_voucher);
            protocolLabel = itemView.findViewById(R.id.protocol_label);
            rootView = itemView;


            // The holder itself handles clicks on both the select text and the voucher body.
            selectText.setOnClickListener(this);
            voucherView.setOnClickListener(this);
        }
    }
}
