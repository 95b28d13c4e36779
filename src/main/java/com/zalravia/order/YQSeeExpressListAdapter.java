/*
 * Binds each YQExpress in the order's package list to an item view for one of three states.
 * Pending packages show a shipping-date hint and a change-address button. Out-of-stock and shipped
 * packages show their latest tracking entry and a details button. Recipient, masked phone and
 * address are filled the same way for every state.
 */
package com.zalravia.order;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.zalravia.R;
import com.zalravia.base.adapter.YQRecyclerViewAdapter;
import com.zalravia.base.utils.TimeUtils;
import com.zalravia.base.utils.ThemeViewHelper;
import com.zalravia.logicprocessor.model.common.YQExpress;
import com.zalravia.logicprocessor.model.order.YQCheckExpress;

public class YQSeeExpressListAdapter
        extends com.zalravia.base.adapter.YQRecyclerViewAdapter<YQExpress, YQSeeExpressListAdapter.ExpressViewHolder> {

    public YQSeeExpressListAdapter(Context context) {
        super(context);
    }

    @NonNull
    @Override
    public YQSeeExpressListAdapter.ExpressViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ExpressViewHolder(LayoutInflater.from(context).inflate(R.layout.item_see_express, parent, false));
    }

    /**
     * Restores the views that the pending branch hides or shows. Because rows are recycled, a row
     * bound once as pending would otherwise keep its hint and change-address button.
     */
    private void bindTrackInfo(ExpressViewHolder holder, YQExpress express) {
        holder.expressTime.setVisibility(View.VISIBLE);
        holder.expressMessage.setVisibility(View.VISIBLE);
        holder.expressMessageHint.setVisibility(View.GONE);
        holder.changeAddressButton.setVisibility(View.GONE);
        holder.detailButton.setVisibility(View.VISIBLE);
        ThemeViewHelper.getInstance().setViewBackgroundByAttr(
                context, holder.sendGoodsLayout, R.attr.color_fafafa_0c1e36);
        // With no tracking entries, it shows the formatted creation time and a fixed first-entry
        // message. Otherwise it takes index 0 as the latest entry.
        if (express.getTrackExpress() == null || express.getTrackExpress().size() == 0) {
            holder.expressTime.setText(context.getString(R.string.express_new_message,
                    TimeUtils.getInstance().formatDateTimeFull(express.getCreateTime())));
            holder.expressMessage.setText(context.getString(R.string.order_first));
        }
        else {
            YQCheckExpress newCheckExpress = express.getTrackExpress().get(0);
            holder.expressTime.setText(context.getString(R.string.express_new_message, newCheckExpress.getTime()));
            holder.expressMessage.setText(newCheckExpress.getContext());
        }
    }

    @Override
    public void onBindViewHolder(@NonNull ExpressViewHolder holder, int position) {
        YQExpress express = items.get(position);
        holder.sendGoodsLayout.setVisibility(View.VISIBLE);
        // Pending packages get their own background, a hint with the shipping date in place of
        // tracking text, and only the change-address button.
        if (express.isPendingDisposal()) {
            holder.expressState.setText(R.string.wait_book_put_in_storage);
            ThemeViewHelper.getInstance().setViewBackgroundByAttr(
                    context, holder.sendGoodsLayout, R.attr.color_fff1ee_0c1e36);
            holder.expressTime.setVisibility(View.GONE);
            holder.expressMessage.setVisibility(View.GONE);
            holder.expressMessageHint.setVisibility(View.VISIBLE);
            String shippingTime = TimeUtils.getInstance().formatChineseDate(express.getShippingTime());
            holder.expressMessageHint.setText(context.getString(R.string.express_send_good_time, shippingTime));
            holder.detailButton.setVisibility(View.GONE);
            holder.changeAddressButton.setVisibility(View.VISIBLE);
        } else if (express.isWaitSendGoods()) {
            holder.expressState.setText(R.string.out_of_stock);
            bindTrackInfo(holder, express);
        } else {
            holder.expressState.setText(R.string.send_out_goods);
            bindTrackInfo(holder, express);
        }
        // Packages are numbered from one, so position 0 is shown as package 1.
        holder.expressName.setText(context.getString(R.string.package_number, position + 1));
        holder.recipient.setText(express.getRecipient());
        // Keeps characters 0–2 and 7–10 around a masked middle, so the phone must have at least 11
        // characters. For example, 12345678901 becomes 123, then the mask, then 8901.
        String phone = express.getPhone().substring(0, 3) + context.getString(R.string.phone_hind_number) + express.getPhone().substring(7, 11);
        holder.phone.setText(phone);
        String address = express.getExpressProvince() + express.getExpressCity() + express.getExpressSection();
        // The village part is inserted between section and street address only when it is
        // non-empty.
        if (TextUtils.isEmpty(express.getExpressVillage())) {
            address = address + express.getAddress();
        }
        else {
            address = address + express.getExpressVillage() + express.getAddress();
        }
        holder.address.setText(address);
    }

    /**
     * Holds the item's views. Both buttons use the holder as click listener, and their ids are the
     * ones the activity's onChildClick checks.
     */
    class ExpressViewHolder extends com.zalravia.base.adapter.YQRecyclerViewAdapter.BaseViewHolder {

        TextView expressName;
        TextView expressState;
        TextView recipient;
        TextView phone;
        TextView address;
        TextView expressTime;
        TextView expressMessage;
        TextView expressMessageHint;
        TextView detailButton;
        TextView changeAddressButton;
        LinearLayout sendGoodsLayout;

        ExpressViewHolder(View itemView) {
            super(itemView);
            expressName = itemView.findViewById(R.id.express_name);
            expressState = itemView.findViewById(R.id.express_state);
            recipient = itemView.findViewById(R.id.recipient);
            phone = itemView.findViewById(R.id.phone);
            address = itemView.findViewById(R.id.address);
            expressTime = itemView.findViewById(R.id.express_time);
            expressMessage = itemView.findViewById(R.id.express_message);
            expressMessageHint = itemView.findViewById(R.id.express_message_hint);
            detailButton = itemView.findViewById(R.id.see_detail);
            changeAddressButton = itemView.findViewById(R.id.change_address);
            sendGoodsLayout = itemView.findViewById(R.id.express_send_goods);
            detailButton.setOnClickListener(this);
            changeAddressButton.setOnClickListener(this);
        }
    }
}
