/*
 * Shows activity entries in a RecyclerView: each row has an image, a name, a content line and a
 * divider. The image is either a bundled icon picked by the exam test type or the entry's image
 * URL. Its alpha is then set from night mode, which is read once when the adapter is built. The
 * divider is hidden on the last row only.
 */
package com.zalravia.homeactivity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.zalravia.R;
import com.zalravia.base.adapter.YQRecyclerViewAdapter;
import com.zalravia.base.utils.AppState;
import com.zalravia.base.utils.GlideImageLoader;
import com.zalravia.logicprocessor.model.activitys.YQActivity;

public class YQTogetherAdapter extends YQRecyclerViewAdapter<YQActivity, YQTogetherAdapter.TogetherViewHolder> {

    private boolean nightMode = AppState.getInstance().isNightMode();

    /**
     * Caches the row's views; rootView is the inflated row itself.
     */
    class TogetherViewHolder extends YQRecyclerViewAdapter.BaseViewHolder {
        View divider;
        ImageView forwardIcon;
        ImageView imageView;
        TextView nameText;
        TextView contentText;
        View rootView;

        TogetherViewHolder(View view) {
            super(view);
            this.imageView = view.findViewById(R.id.loader_image_view);
            this.nameText = view.findViewById(R.id.name);
            this.contentText = view.findViewById(R.id.content);
            this.forwardIcon = view.findViewById(R.id.forward_icon);
            this.divider = view.findViewById(R.id.divide_line);
            this.rootView = view;
        }
    }

    public YQTogetherAdapter(Context context) {
        super(context);
    }

    /**
     * Night mode dims the image to 165 of 255, and full opacity is restored otherwise. Both cases
     * are set because holders are reused.
     */
    private void applyImageAlpha(@NonNull RecyclerView.ViewHolder holder) {
        if (this.nightMode) {
            ((TogetherViewHolder) holder).imageView.setImageAlpha(165);
        } else {
            ((TogetherViewHolder) holder).imageView.setImageAlpha(255);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull TogetherViewHolder holder, int position) {
        YQActivity activity = (YQActivity) this.items.get(position);
        // Tags the row with its holder, so code given only the row view can get back to the
        // holder.
        holder.rootView.setTag(holder);
        // Type 4 uses bundled icons, chosen by the lowest set bit among 1, 2, 4 and 8 of the exam
        // test type. For example, 6 has bits 2 and 4 set and picks the bit-2 icon. If none of
        // these bits is set, no image is loaded and the row's image is cleared.
        if (activity.getType() == 4) {
            if ((activity.getExamTestType() & 1) == 1) {
                GlideImageLoader.getInstance().loadResourceInContext(this.context, R.drawable.ts_activity_icon_activity1_default, holder.imageView);
            } else if ((activity.getExamTestType() & 2) == 2) {
                GlideImageLoader.getInstance().loadResourceInContext(this.context, R.drawable.ts_activity_icon_activity01_default, holder.imageView);
            } else if ((activity.getExamTestType() & 4) == 4) {
                GlideImageLoader.getInstance().loadResourceInContext(this.context, R.drawable.ts_activity_icon_activity2_default, holder.imageView);
            } else if ((activity.getExamTestType() & 8) == 8) {
                GlideImageLoader.getInstance().loadResourceInContext(this.context, R.drawable.ts_activity_icon_activity02_default, holder.imageView);
            } else {
                // Clearing the Glide request first stops an earlier load into this recycled view
                // from landing after the image is cleared.
                Glide.with(this.context).clear(holder.imageView);
                holder.imageView.setImageDrawable(null);
            }
        } else {
            // Other types load the image URL, with a default image shown while it loads.
            GlideImageLoader.getInstance().loadUrlWithOptionsInContext(this.context, activity.getImg(), new RequestOptions().placeholder(R.drawable.ic_together_item_defualt_image), holder.imageView);
        }
        applyImageAlpha(holder);
        holder.nameText.setText(activity.getName());
        holder.contentText.setText(activity.getContents());
        // The divider is hidden only on the last row, so a list of 3 hides it at position 2. The
        // visible branch is needed because a holder that was last may be rebound elsewhere.
        if (position == this.items.size() - 1) {
            holder.divider.setVisibility(View.GONE);
        } else {
            holder.divider.setVisibility(View.VISIBLE);
        }
    }

    @Override
    @NonNull
    public TogetherViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflates against the parent to get layout params without attaching, since RecyclerView
        // attaches the view itself.
        return new TogetherViewHolder(LayoutInflater.from(this.context).inflate(R.layout.item_together, parent, false));
    }
}
