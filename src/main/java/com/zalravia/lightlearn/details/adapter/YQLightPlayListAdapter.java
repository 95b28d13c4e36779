/*
 * Binds a playlist of video groups. Each row shows its 1-based number, its title, a playing
 * indicator and a cover image. The row at selectedPosition gets the highlight title colour and a
 * visible status area; the others get the muted colour and hide it. Covers load as bitmaps and are
 * resized to an 80dp-high frame. Portrait covers sit narrow and centred over a blurred copy of the
 * same image, while other covers fill the row width. selectedPosition starts at 0 and changes only
 * through setSelectedPosition.
 */
package com.zalravia.lightlearn.details.adapter;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.ViewTarget;
import com.bumptech.glide.request.transition.Transition;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zalravia.R;
import com.zalravia.base.utils.AppState;
import com.zalravia.base.utils.ResourceHelper;
import com.zalravia.base.view.lightview.YQGlideBlurTransformation;
import com.zalravia.logicprocessor.model.lightlearn.YQVideoGroupBean;

public class YQLightPlayListAdapter extends BaseQuickAdapter<YQVideoGroupBean, BaseViewHolder> {
    // ///////////////////////////////////////////////////////////////////////////
    // 初始化
    // ///////////////////////////////////////////////////////////////////////////
    public YQLightPlayListAdapter() {
        super(R.layout.item_light_play_list);
    }

    // ///////////////////////////////////////////////////////////////////////////
    // 全局变量
    // ///////////////////////////////////////////////////////////////////////////
    // 选中的条目索引
    private int selectedPosition;

    // 高斯模糊
    private RequestOptions blurOptions;

    @Override
    protected void convert(BaseViewHolder helper, YQVideoGroupBean item) {
        // The item is stored both as the row view's plain tag and under tag_light_collect_videos,
        // so either key returns the bound group.
        helper.getConvertView()
                .setTag(item);
        helper.getConvertView()
                .setTag(R.id.tag_light_collect_videos, item);
        RequestOptions requestOptions = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.RESOURCE).fitCenter();
        ImageView ivPlaying = helper.getView(R.id.iv_playing);
        // The indicator drawable is chosen on every bind according to the current night-mode
        // state.
        Glide.with(mContext)
                .load(AppState.getInstance().isNightMode() ? R.drawable.ic_audio_bar_night : R.drawable.ic_audio_bar)
                .apply(requestOptions)
                .into(ivPlaying);


        // 标题
        helper.setText(R.id.tv_play_number, helper.getAdapterPosition() + 1 + "");
        helper.setText(R.id.tv_play_title, item.getName());

        // 背景图
        ImageView ivPlayVideoBlur = helper.getView(R.id.iv_play_video_blur);
        // 视频封面
        ImageView ivPlayVideoFrame = helper.getView(R.id.iv_play_video_frame);


        // The cover is loaded as a Bitmap so its pixel size is known before the layout is chosen.
        Glide.with(mContext)
                .asBitmap()
                .load(item.getCoverUrl())
                .into(new ViewTarget<ImageView, Bitmap>(ivPlayVideoFrame) {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        int width = resource.getWidth();
                        int height = resource.getHeight();
                        // Only covers strictly taller than wide count as vertical; square covers
                        // take the full-width path.
                        boolean isVertical = height > width;
                        int heightViewFrame = ResourceHelper.getInstance().dpToPxContext(mContext, 80.0F);
                        // This is the integer width that keeps the cover's aspect ratio at an 80dp
                        // height. For example, a 720x1280 cover with an 80dp height of 240px gives
                        // 720*240/1280 = 135.
                        int w = width * heightViewFrame / height;

                        RelativeLayout.LayoutParams params;
                        if (isVertical) {
                            ivPlayVideoBlur.setVisibility(View.VISIBLE);
                            params = new RelativeLayout.LayoutParams(w, heightViewFrame);
                            params.addRule(RelativeLayout.CENTER_HORIZONTAL);
                            // A new blur transformation is built for each vertical cover and
                            // stored in blurOptions, which the next vertical bind overwrites.
                            blurOptions = RequestOptions.bitmapTransform(new YQGlideBlurTransformation(mContext));
                            Glide.with(mContext)
                                    .load(item.getCoverUrl())
                                    .apply(blurOptions)
                                    .into(new ViewTarget<ImageView, Drawable>(ivPlayVideoBlur) {
                                        @Override
                                        public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                                            Drawable target = resource.getCurrent();
                                            ivPlayVideoBlur.setImageDrawable(target);
                                        }
                                    });

                        } else {
                            // The blur view is hidden here because a recycled row may have shown
                            // it for a vertical cover.
                            ivPlayVideoBlur.setVisibility(View.GONE);
                            params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                                    ResourceHelper.getInstance().dpToPxContext(mContext, 80.0F));
                        }
                        ivPlayVideoFrame.setLayoutParams(params);
                        // The bitmap is scaled to w by 80dp in both branches. For a 1280x720 cover
                        // at 240px, w is 426, while the view itself is laid out at full row width.
                        ivPlayVideoFrame.setImageBitmap(scaleBitmap(resource, w, heightViewFrame));
                    }
                });

        // 当前选中状态
        if (selectedPosition == helper.getAdapterPosition()) {
            TypedValue titleColorValue = new TypedValue();
            mContext.getTheme().resolveAttribute(R.attr.color_27c2b2_27c2b2_38b0fb_44b6fe, titleColorValue, true);
            int titleColorResId = titleColorValue.resourceId;
            helper.setTextColor(R.id.tv_play_title, ContextCompat.getColor(mContext, titleColorResId));
            // setGone with true makes ll_play_status visible on the selected row only.
            helper.setGone(R.id.ll_play_status, true);
        } else {
            TypedValue titleColorValue = new TypedValue();
            mContext.getTheme().resolveAttribute(R.attr.color_666666_7c7c7c, titleColorValue, true);
            int titleColorResId = titleColorValue.resourceId;
            helper.setTextColor(R.id.tv_play_title, ContextCompat.getColor(mContext, titleColorResId));
            helper.setGone(R.id.ll_play_status, false);
        }
    }

    /**
     * This only stores the index. Rows reflect it once they are rebound, so callers need to notify
     * the adapter.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }


    /**
     * Scales the whole source bitmap through a matrix to the requested size, with filtering on.
     * For example, 720x1280 to 135x240 uses 0.1875 on both axes.
     */
    public Bitmap scaleBitmap(Bitmap origin, double newWidth, double newHeight) {
        float width = origin.getWidth();
        float height = origin.getHeight();
        float scaleWidth = (float) newWidth / width;
        float scaleHeight = (float) newHeight / height;
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);// 使用后乘
        Bitmap newBM = Bitmap.createBitmap(origin, 0, 0, (int) width, (int) height, matrix, true);

        return newBM;
    }

}
