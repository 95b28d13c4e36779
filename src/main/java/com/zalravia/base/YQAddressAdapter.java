package com.zalravia.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.zalravia.R;
import com.zalravia.base.adapter.YQRecyclerViewAdapter;
import com.zalravia.logicprocessor.model.order.YQAddress;

/**
 * Shows each YQAddress from the inherited items list as one row displaying its name, inflated from
 * item_address. Each row's root view is tagged with its holder.
 */
public class YQAddressAdapter extends YQRecyclerViewAdapter<YQAddress, YQAddressAdapter.AddressViewHolder> {

    public YQAddressAdapter(final Context context) {
        super(context);
    }

    @Override
    public void onBindViewHolder(@NonNull final AddressViewHolder holder, final int position) {
        final YQAddress yqAddress = items.get(position);
        holder.nameView.setText(yqAddress.getName());
        // Tagging the root view with its holder lets code that holds only the row view get the
        // holder back through getTag.
        holder.rootView.setTag(holder);
    }

    @NonNull
    @Override
    public AddressViewHolder onCreateViewHolder(@NonNull final ViewGroup parent, final int viewType) {
        // attachToRoot is false because the RecyclerView attaches the row itself; the parent still
        // supplies the layout params.
        return new AddressViewHolder(
                LayoutInflater.from(context).inflate(R.layout.item_address, parent, false));
    }

    class AddressViewHolder extends BaseViewHolder {

        TextView nameView;

        View rootView;

        AddressViewHolder(View itemView) {
            super(itemView);
            // The name view is found once, by id text in the item layout, and reused on every
            // bind.
            nameView = itemView.findViewById(R.id.text);
            rootView = itemView;
        }
    }
}
