/*
 * Binds YQAddress items into rows inflated from item_address, showing only each address name. The
 * item list and context come from YQRecyclerViewAdapter, and YQReserveAddressDialogFragment fills
 * it and handles clicks.
 */
package com.zalravia.lessonlist.lessonlist.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.zalravia.R;
import com.zalravia.base.adapter.YQRecyclerViewAdapter;
import com.zalravia.logicprocessor.model.order.YQAddress;

public class YQReserveAddressAdapter extends YQRecyclerViewAdapter<YQAddress, YQReserveAddressAdapter.AddressViewHolder> {

    public YQReserveAddressAdapter(Context context) {
        super(context);
    }

    @Override
    public void onBindViewHolder(@NonNull AddressViewHolder holder, int position) {
        final YQAddress address = items.get(position);

        holder.nameView.setText(address.getName());
        // The holder is stored as the row's tag, so code holding only the row view can get back to
        // its holder.
        holder.itemView.setTag(holder);
    }

    @NonNull
    @Override
    public YQReserveAddressAdapter.AddressViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_address, parent, false);
        return new AddressViewHolder(view);
    }

    class AddressViewHolder extends YQRecyclerViewAdapter.BaseViewHolder {

        TextView nameView;
        View itemView;

        AddressViewHolder(@NonNull View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.text);

            // Keeps its own reference to the row view, assigned after the name view is looked up.
            this.itemView = itemView;
        }
    }
}
