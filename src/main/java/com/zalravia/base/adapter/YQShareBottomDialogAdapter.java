/*
 * RecyclerView adapter for a grid of share channels, each cell showing a channel title and icon. A
 * tap on the icon is passed to an optional listener as the tapped cell's adapter position.
 * setItems swaps in the caller's list and redraws all cells.
 */
package com.zalravia.base.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zalravia.R;
import com.zalravia.base.model.ShareChannel;

import java.util.ArrayList;
import java.util.List;

public class YQShareBottomDialogAdapter extends RecyclerView.Adapter<YQShareBottomDialogAdapter.ShareBottomDialogHolder> {
    private Context context;
    /**
     * Starts empty, so the adapter reports zero items until setItems is called.
     */
    private List<ShareChannel> items = new ArrayList<>();
    private OnItemClickListener listener;

    public YQShareBottomDialogAdapter(Context context) {
        this.context = context;
    }

    /**
     * Finds the three views once per inflated cell.
     */
    public static class ShareBottomDialogHolder extends RecyclerView.ViewHolder {
        LinearLayout container;
        ImageView icon;
        TextView title;

        public ShareBottomDialogHolder(@NonNull View itemView) {
            super(itemView);
            container = itemView.findViewById(R.id.ll_share_dialog);
            icon = itemView.findViewById(R.id.iv_share_image);
            title = itemView.findViewById(R.id.tv_share_title);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull ShareBottomDialogHolder holder, int position) {
        ShareChannel item = items.get(position);

        holder.title.setText(item.getTitle());
        holder.icon.setImageResource(item.getIconResId());

        // Only the icon responds to taps. The position is read at click time, so it stays current
        // if the cell has since moved.
        holder.icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, taps are ignored.
                if (listener != null) {
                    listener.onItemClick(holder.getAdapterPosition());
                }
            }
        });

    }

    @NonNull
    @Override
    public ShareBottomDialogHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The cell is inflated against the parent without attaching, so the parent's layout params
        // apply.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_share_bottom_dialog, parent, false);
        return new ShareBottomDialogHolder(itemView);
    }

    public void setItems(List<ShareChannel> items) {
        // The caller's list itself is kept, not a copy.
        this.items = items;
        notifyDataSetChanged();
    }

    public interface OnItemClickListener {
        void onItemClick(int pos);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

}
