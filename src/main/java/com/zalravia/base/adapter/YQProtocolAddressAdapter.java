/*
 * Lists addresses as single rows that show each YQAddress name, using YQRecyclerViewAdapter's item
 * list and click routing.
 */
package com.zalravia.base.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.zalravia.R;
import com.zalravia.logicprocessor.model.order.YQAddress;

public class YQProtocolAddressAdapter extends YQRecyclerViewAdapter<YQAddress, YQProtocolAddressAdapter.AddressViewHolder> {
    public YQProtocolAddressAdapter(Context context) {
        super(context);
    }

    @Override
    public void onBindViewHolder(@NonNull AddressViewHolder holder, int position) {
        // Each bind tags the row root with its holder, so code that has only the view can get back
        // to the holder.
        YQAddress address = items.get(position);
        holder.nameText.setText(address.getName());
        holder.rootView.setTag(holder);
    }

    @NonNull
    @Override
    public AddressViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_address, viewGroup, false);
        return new AddressViewHolder(view);
    }

    /**
     * Extends the base holder, so a tap on the row goes through the click listeners set on the
     * adapter.
     */
    class AddressViewHolder extends BaseViewHolder {
        TextView nameText;
        View rootView;

        AddressViewHolder(View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.text);
            rootView = itemView;
        }
    }
}
