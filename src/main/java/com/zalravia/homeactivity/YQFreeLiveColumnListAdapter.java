/*
 * Binds free-live course queries into course cards. Each card shows a Glide-loaded cover with a
 * theme-resolved placeholder, the course name, a formatted price, a VIP tag that is always made
 * visible, and a live badge with a restarted frame animation when the course is live. Night mode
 * is read once in the constructor, so the cover dimming chosen then holds for the adapter's whole
 * life. Each card's root view is tagged with its query object so a click handler can recover the
 * bound item.
 */
package com.zalravia.homeactivity;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.request.RequestOptions;
import com.zalravia.R;
import com.zalravia.base.adapter.YQRecyclerViewAdapter;
import com.zalravia.base.utils.AppState;
import com.zalravia.base.utils.GlideImageLoader;
import com.zalravia.base.utils.ThemeViewHelper;
import com.zalravia.base.view.YQSemiCircleImageView;
import com.zalravia.logicprocessor.model.activitys.YQTogetherCourseQuery;

public class YQFreeLiveColumnListAdapter
        extends YQRecyclerViewAdapter<YQTogetherCourseQuery, YQFreeLiveColumnListAdapter.ColumnViewHolder> {
    /**
     * Captured once from the app state at construction; a later theme switch does not reach an
     * existing adapter.
     */
    private boolean darkMode;

    public YQFreeLiveColumnListAdapter(Context context) {
        super(context);
        this.darkMode = AppState.getInstance().isNightMode();
    }

    /**
     * Image alpha runs from 0 to 255: night mode dims the cover to 165, about 65% opacity, and day
     * mode keeps it fully opaque at 255. The cast holds because onCreateViewHolder only creates
     * ColumnViewHolder instances.
     */
    private void updateImageAlpha(RecyclerView.ViewHolder galleryHolder) {
        if (darkMode) {
            ((ColumnViewHolder) galleryHolder).courseImage.setImageAlpha(165);
        } else {
            ((ColumnViewHolder) galleryHolder).courseImage.setImageAlpha(255);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull ColumnViewHolder holder, int position) {
        YQTogetherCourseQuery togetherCourseQuery = items.get(position);
        TypedValue typedValue = ThemeViewHelper.getInstance().resolveThemeValue(context,
                R.attr.bg_short_video_default);
        updateImageAlpha(holder);
        // The placeholder is whatever drawable resource the theme attribute resolves to, shown
        // while the cover URL loads.
        RequestOptions options = new RequestOptions().placeholder(typedValue.resourceId);
        GlideImageLoader.getInstance().loadUrlWithOptionsInContext(context,
                togetherCourseQuery.getCourseData().getTogetherCover(), options, holder.courseImage);
        holder.courseName.setText(togetherCourseQuery.getCourseData().getName());
        // The price is divided by 100 before it is put into the formatted string resource. If
        // getPrice returns an integer type the division truncates, so 1999 gives 19.
        holder.courseState.setText(context.getString(R.string.vip_detail_together_price, String.valueOf(
                togetherCourseQuery.getCourseData().getPrice() / 100)));
        // Tagging the root view with the query lets a click listener on the card find which course
        // it belongs to.
        holder.rootView.setTag(togetherCourseQuery);
        holder.vipTag.setVisibility(View.VISIBLE);

        //直播中
        if (togetherCourseQuery.getCourseData().getIsNowLive() == 1) {
            holder.liveLayout.setVisibility(View.VISIBLE);
            // The background is set again on each bind. Any running animation is stopped before
            // start, because AnimationDrawable.start does nothing while it is already running; the
            // stop makes the frames restart from the first. The cast requires the resource to be
            // an animation-list drawable.
            holder.liveBackground.setBackgroundResource(R.drawable.anim_bg_live_gif);
            AnimationDrawable drawable = (AnimationDrawable) holder.liveBackground.getBackground();
            if (drawable.isRunning()) {
                drawable.stop();
            }
            drawable.start();
        } else {
            holder.liveLayout.setVisibility(View.GONE);
        }
    }

    @NonNull
    @Override
    public ColumnViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ColumnViewHolder(LayoutInflater.from(context)
                .inflate(R.layout.item_free_live_course, parent, false));
    }

    class ColumnViewHolder extends BaseViewHolder {
        YQSemiCircleImageView courseImage;
        TextView courseName;
        TextView courseState;
        ImageView vipTag;
        LinearLayout liveLayout;
        ImageView liveBackground;
        View rootView;

        ColumnViewHolder(View itemView) {
            super(itemView);
            this.courseImage = itemView.findViewById(R.id.course_image);
            this.courseName = itemView.findViewById(R.id.course_name);
            this.courseState = itemView.findViewById(R.id.course_state);
            this.vipTag = itemView.findViewById(R.id.iv_vip_tag);
            this.liveLayout = itemView.findViewById(R.id.ll_live);
            this.liveBackground = itemView.findViewById(R.id.iv_live_bg);
            this.rootView = itemView;
        }
    }
}
