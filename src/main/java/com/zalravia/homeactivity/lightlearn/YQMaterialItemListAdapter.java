/*
 * Shows a list of image URLs: each bound row loads its string through Glide, and the night mask is
 * turned on when night mode was active at construction. appendData grows the list in place and
 * reports only the inserted range, while setItems defers to the base adapter.
 */
package com.zalravia.homeactivity.lightlearn;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.zalravia.R;
import com.zalravia.base.adapter.YQRecyclerViewAdapter;
import com.zalravia.base.utils.AppState;

import java.util.List;

public class YQMaterialItemListAdapter extends YQRecyclerViewAdapter<String, YQMaterialItemListAdapter.MaterialViewHolder> {

    /**
     * Read once when the adapter is created, so a later mode switch is not picked up by this
     * instance.
     */
    protected boolean nightMode = AppState.getInstance().isNightMode();

    public YQMaterialItemListAdapter(Context context) {
        super(context);
    }

    @SuppressLint("SetTextI18n")
    private void loadImage(@NonNull MaterialViewHolder viewHolder, int position) {
        String item = items.get(position);
        // RESOURCE caches the decoded, center-cropped result on disk rather than the original
        // download.
        RequestOptions options = new RequestOptions()
                .centerCrop()
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE);
        if (!TextUtils.isEmpty(item)) {
            Glide.with(context).load(item).apply(options).into(viewHolder.image);
        } else {
            // For a null or empty URL, this cancels any earlier load on the recycled view and
            // blanks it, so an image from a previous row cannot show.
            Glide.with(context).clear(viewHolder.image);
            viewHolder.image.setImageDrawable(null);
        }
        if (nightMode) {
            viewHolder.nightMask.setVisibility(View.VISIBLE);
        }
    }

    @NonNull
    @Override
    public MaterialViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_material_list, parent, false);
        return new MaterialViewHolder(itemView);
    }

    @Override
    public void setItems(List<String> items) {
        super.setItems(items);
    }

    public void appendData(List<String> list) {
        // The old size is the first inserted index: with 10 items plus 5 new ones, positions 10 to
        // 14 are reported.
        int size = items.size();
        items.addAll(list);
        notifyItemRangeInserted(size, list.size());
    }

    @Override
    public void onBindViewHolder(@NonNull MaterialViewHolder holder, int position) {
        loadImage(holder, position);
    }

    class MaterialViewHolder extends BaseViewHolder {
        ImageView image;
        ImageView nightMask;

        MaterialViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.iv_muti_img);
            nightMask = itemView.findViewById(R.id.iv_muti_night);
        }
    }
}
