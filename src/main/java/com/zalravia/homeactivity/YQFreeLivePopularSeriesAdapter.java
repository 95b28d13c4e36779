/*
 * Fills a list of popular-series cards from YQLesson items, reusing recycled rows through a holder
 * kept as the row's tag. Each card shows either the loaded cover image or, when there is no cover,
 * a placeholder background with the name drawn on it, plus a price label, a subscribed marker and
 * an animated live badge. The night-mode flag is read once at construction and controls only the
 * frame view.
 */
package com.zalravia.homeactivity;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.request.RequestOptions;
import com.zalravia.R;
import com.zalravia.base.adapter.YQQListAdapter;
import com.zalravia.base.utils.AppState;
import com.zalravia.base.utils.GlideImageLoader;
import com.zalravia.base.view.YQSemiCircleImageView;
import com.zalravia.logicprocessor.model.course.coursedata.YQLesson;

public class YQFreeLivePopularSeriesAdapter extends YQQListAdapter<YQLesson> {
    private boolean nightMode;

    public YQFreeLivePopularSeriesAdapter(Context context) {
        super(context);
        // Context passed to the image loader; set to the same context the adapter was built with.
        imageContext = context;
        nightMode = AppState.getInstance().isNightMode();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PopularSeriesViewHolder holder;
        // A fresh row is inflated and its views looked up once; a recycled row gets its holder
        // back from the tag, so lookups happen only on creation.
        if (convertView == null) {
            holder = new PopularSeriesViewHolder();
            convertView = LayoutInflater.from(context)
                    .inflate(R.layout.item_popular_series, parent, false);
            convertView.setTag(holder);
            holder.frame = convertView.findViewById(R.id.fl_popular_series_frame);
            holder.background = convertView.findViewById(R.id.rl_popular_series_bg);
            holder.name = convertView.findViewById(R.id.tv_popular_series_name);
            holder.cardName = convertView.findViewById(R.id.tv_popular_series_card_name);
            holder.frameImage = convertView.findViewById(R.id.iv_popular_series_frame);
            holder.schedule = convertView.findViewById(R.id.iv_popular_series_schedule);
            holder.llPop = convertView.findViewById(R.id.ll_pop);
            holder.price = convertView.findViewById(R.id.tv_popular_price);
            holder.live = convertView.findViewById(R.id.ll_live);
            holder.liveBg = convertView.findViewById(R.id.iv_live_bg);
        } else {
            holder = (PopularSeriesViewHolder) convertView.getTag();
        }

        YQLesson yqLesson = items.get(position);
        holder.frame.setVisibility(nightMode ? View.VISIBLE : View.GONE);
        holder.name.setText(yqLesson.getName());
        // No cover: the name is drawn on the placeholder card and the image view hides; otherwise
        // the name card hides and Glide loads the cover, showing the same placeholder while
        // loading or on error.
        if (TextUtils.isEmpty(yqLesson.getTogetherCover())) {
            holder.background.setBackgroundResource(R.drawable.bg_hot_series_placeholder);
            holder.cardName.setVisibility(View.VISIBLE);
            holder.cardName.setText(yqLesson.getName());
            holder.frameImage.setVisibility(View.GONE);
        } else {
            holder.cardName.setVisibility(View.GONE);
            holder.frameImage.setVisibility(View.VISIBLE);
            RequestOptions options = new RequestOptions()
                    .placeholder(R.drawable.bg_hot_series_placeholder)
                    .error(R.drawable.bg_hot_series_placeholder);
            GlideImageLoader.getInstance().loadUrlWithOptionsInContext(
                    imageContext, yqLesson.getTogetherCover(), options, holder.frameImage);
        }
        // Integer division by 100 drops any remainder, so a price of 1999 shows as 19 in the
        // lesson_vip_free string.
        holder.price.setText(context.getString(R.string.lesson_vip_free, String.valueOf(yqLesson.getPrice() / 100)));
        // The marker shows only when subscribe equals 1; any other value hides it.
        holder.schedule.setVisibility(yqLesson.getSubscribe() == 1 ? View.VISIBLE : View.GONE);
        if (yqLesson.getIsNowLive() == 1) {
            holder.live.setVisibility(View.VISIBLE);
            holder.liveBg.setBackgroundResource(R.drawable.anim_bg_live_gif);

            // start() is ignored while the animation runs, so stopping first makes every bind
            // restart it from the first frame.
            AnimationDrawable animationDrawable = (AnimationDrawable) holder.liveBg.getBackground();
            if (animationDrawable.isRunning()) {
                animationDrawable.stop();
            }
            animationDrawable.start();
        } else {
            holder.live.setVisibility(View.GONE);
        }
        // Tags the container with the lesson under the same key the live list uses, so a click
        // handler can read the bound item.
        holder.llPop.setTag(R.id.tag_free_live_plan_b_bean, yqLesson);
        return convertView;
    }



    static class PopularSeriesViewHolder {
        private FrameLayout frame;
        private RelativeLayout background;
        private TextView name;
        private TextView cardName;
        private YQSemiCircleImageView frameImage;
        private ImageView schedule;
        private LinearLayout llPop;
        private TextView price;
        private LinearLayout live;
        ImageView liveBg;
    }

    private Context imageContext;
}
