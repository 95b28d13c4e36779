/*
 * Binds each YQVideoGroupBean to a video card. Each card shows the name, a duration formatted from
 * seconds and a cover loaded with Glide, using a theme placeholder. Tapping the start view passes
 * that card's item to the registered OnVideoClickListener. The placeholder attribute is resolved
 * once in the constructor, and every bind reuses it.
 */
package com.zalravia.map.paymission.paymissiontest;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.TypedValue;
import android.view.View;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zalravia.R;
import com.zalravia.base.utils.TimeUtils;
import com.zalravia.base.view.RadioImageView;
import com.zalravia.logicprocessor.model.lightlearn.YQVideoGroupBean;

public class YQLevelVideoListAdapter extends BaseQuickAdapter<YQVideoGroupBean, BaseViewHolder> {
    private boolean selectable;
    /**
     * Overwritten on every bind, so it holds the item bound most recently, not a selection.
     */
    private YQVideoGroupBean currentVideo;
    private TypedValue placeholderValue;
    private int currentIndex = 0;

    private OnVideoClickListener videoClickListener;

    public interface OnVideoClickListener {
        void onVideoClick(YQVideoGroupBean current);
    }

    public YQLevelVideoListAdapter(Context context) {
        super(R.layout.item_level_video_card);

        // Stores the caller's context in the base adapter's mContext, which the theme lookup below
        // and the Glide call in convert use.
        mContext = context;
        placeholderValue = new TypedValue();
        mContext.getTheme().resolveAttribute(R.attr.common_level_video_default, placeholderValue, true);
    }

    @SuppressLint("NewApi")
    @Override
    protected void convert(BaseViewHolder helper, YQVideoGroupBean item) {
        currentVideo = item;

        helper.setText(R.id.tv_name, currentVideo.getName());
        // Duration is in seconds and is multiplied by 1000L to give milliseconds as a long.
        // Example: 90 becomes 90000.
        helper.setText(R.id.tv_duration, TimeUtils.getInstance().formatMinuteSecondMillis(item.getDuration() * 1000L));

        helper.setTag(R.id.start, helper);

        // With this adapter's setGone, true makes the view visible, so each bind restores views
        // that a recycled holder may have hidden.
        helper.setGone(R.id.iv_background, true);
        helper.setGone(R.id.tv_name, true);
        helper.setGone(R.id.start, true);
        helper.setGone(R.id.shadow, true);
        helper.setGone(R.id.iv_background, true);
        helper.setGone(R.id.tv_duration, true);

        RadioImageView image = (RadioImageView) helper.getView(R.id.iv_background);

        // The same theme drawable serves as both placeholder and error image. The disk cache keeps
        // the transformed resource.
        RequestOptions options = new RequestOptions()
                .placeholder(placeholderValue.resourceId)        ///默认
                .error(placeholderValue.resourceId)          ///错误
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .fitCenter();

        Glide.with(mContext).load(currentVideo.getCoverUrl()).apply(options).into(image);

        helper.setOnClickListener(R.id.start, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reports the item captured for this bind, not currentVideo, so each card passes
                // its own video.
                videoClickListener.onVideoClick(item);
            }
        });
    }

    public boolean isSelectable() {
        return selectable;
    }

    public void setOnVideoClickListener(OnVideoClickListener onVideoClickListener) {
        videoClickListener = onVideoClickListener;
    }

    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
    }
}
