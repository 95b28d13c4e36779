/*
 * Builds the rows of an address list. Each row is inflated from item_address, and binding copies
 * the name of the YQAddress at that position in the inherited items list into the row's text view.
 * Binding also stores the holder as the row view's tag.
 */
package com.zalravia.base.fragment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.zalravia.R;
import com.zalravia.base.adapter.YQRecyclerViewAdapter;
import com.zalravia.logicprocessor.model.order.YQAddress;

public class YQAddressAdapter extends YQRecyclerViewAdapter<YQAddress, YQAddressAdapter.AddressViewHolder> {

  public YQAddressAdapter(Context context) {
    super(context);
  }

  @Override public void onBindViewHolder(@NonNull AddressViewHolder holder, final int position) {
    YQAddress address = items.get(position);
    holder.nameText.setText(address.getName());
    holder.rootView.setTag(holder);
  }

  @NonNull @Override public AddressViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
    // attachToRoot is false because RecyclerView adds the row to its parent itself. The parent is
    // passed only so the row's layout params resolve against it.
    View view =
        LayoutInflater.from(context).inflate(R.layout.item_address, parent, false);
    return new AddressViewHolder(view);
  }

  class AddressViewHolder extends YQRecyclerViewAdapter.BaseViewHolder {

    TextView nameText;
    View rootView;

    AddressViewHolder(View itemView) {
      super(itemView);
      // R.id.text must exist in item_address, or nameText is null and binding fails.
      nameText = itemView.findViewById(R.id.text);
      rootView = itemView;
    }
  }
}
