/*
 * Binds each ad to an image row whose height is fixed from the screen width and dims the image in
 * night mode. Night mode and the row size are read once in the constructor, so a later change to
 * either takes effect only in a new adapter. All rows share one LayoutParams instance, and each
 * row's background image loads through GlideImageLoader with a placeholder.
 */
package com.zalravia.map;

import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.bumptech.glide.request.RequestOptions;
import com.zalravia.R;
import com.zalravia.base.adapter.YQRecyclerViewAdapter;
import com.zalravia.base.utils.AppConfig;
import com.zalravia.base.utils.AppState;
import com.zalravia.base.utils.GlideImageLoader;
import com.zalravia.base.utils.ScreenUtils2;
import com.zalravia.logicprocessor.model.message.YQAd;

public class YQInterviewWelfareListAdapter extends YQRecyclerViewAdapter<YQAd, YQInterviewWelfareListAdapter.WelfareViewHolder> {

    /**
     * Snapshot of the night mode setting taken at construction.
     */
    private boolean isDarkMode;

    /**
     * A single instance shared by every bound image.
     */
    private LinearLayout.LayoutParams itemLayoutParams;

    class WelfareViewHolder extends YQRecyclerViewAdapter.BaseViewHolder {

        ImageView image;
        View itemView;

        WelfareViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.image_view);
            this.itemView = itemView;
        }

    }

    public YQInterviewWelfareListAdapter(Context context) {
        super(context);
        isDarkMode = AppState.getInstance().isNightMode();

        int screenWidth = ScreenUtils2.getInstance().getScreenWidth();
        int horizontalPadding = AppConfig.getInstance().dpToPxApply(30.0F);
        // Example: on a 1080 px wide screen where 30 dp is 90 px, the width is 990 and the height
        // is 990 * 115 / 345 = 330 px, using integer division.
        int width = screenWidth - horizontalPadding;

        // item height keeps a 345:115 ratio to the width
        itemLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, width * 115 / 345);
        // Only a 10 dp top margin spaces the rows; there are no side margins.
        itemLayoutParams.setMargins(0, AppConfig.getInstance().dpToPxApply(10.0F), 0, 0);
    }

    @NonNull
    @Override
    public YQInterviewWelfareListAdapter.WelfareViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new YQInterviewWelfareListAdapter.WelfareViewHolder(LayoutInflater.from(context).inflate(R.layout.item_interview_welfare, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull YQInterviewWelfareListAdapter.WelfareViewHolder holder, int position) {
        YQAd item = items.get(position);
        holder.itemView.setTag(holder);
        holder.image.setLayoutParams(itemLayoutParams);

        // ImageView.setImageAlpha exists from API 16 (JELLY_BEAN); older versions use
        // setAlpha(int). A value of 165 of 255 leaves about 65% opacity in night mode.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            if (isDarkMode) {
                holder.image.setImageAlpha(165);
            } else {
                holder.image.setImageAlpha(255);
            }
        } else {
            if (isDarkMode) {
                holder.image.setAlpha(165);
            } else {
                holder.image.setAlpha(255);
            }
        }

        // The placeholder drawable is shown until the ad's background image has loaded.
        GlideImageLoader.getInstance().loadUrlWithOptionsInContext(context, item.getBgUrl(), new RequestOptions()
                .placeholder(R.drawable.ic_together_item_defualt_image), holder.image);
    }
}
