/*
 * Shows a vertical list of images from URLs. Each is loaded as a bitmap and resized to fill the
 * screen width while keeping its aspect ratio. Each image view is tagged with its URL, so a bitmap
 * that arrives after the view was reused for another row is dropped. The last row shows a bottom
 * spacer whose height is the value from setBottomViewHeight plus 15dp. An optional listener is
 * told each time a bitmap is shown.
 */
package com.zalravia.map.paymission.paymissiondetail;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zalravia.R;
import com.zalravia.base.utils.AppConfig;
import com.zalravia.base.utils.ScreenUtils2;
import com.zalravia.base.utils.AppState;

import java.util.List;

public class YQPayMissionDetailsImgListAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    /**
     * Read from night mode once, in the constructor, so a later change of mode does not affect
     * this adapter.
     */
    private boolean dimImages = false;
    private int bottomViewHeight = 200;
    public interface OnImageLoadedListener {
        void onImageLoaded();
    }

    private OnImageLoadedListener imageLoadedListener;

    public YQPayMissionDetailsImgListAdapter(@Nullable List<String> data) {
        super(R.layout.item_course_detail_img, data);
        dimImages = AppState.getInstance().isNightMode();
    }

    @Override
    protected void convert(BaseViewHolder helper, final String item) {
        final ImageView imageView = helper.getView(R.id.iv_content);

        if (dimImages) {
            imageView.setAlpha(0.7f);
        }

        imageView.setTag(R.id.iv_content, item);
        Glide.with(mContext).asBitmap().load(item).into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                // The view may now belong to a different URL, and applying this bitmap would put
                // the wrong image in that row.
                if (!item.equals(imageView.getTag(R.id.iv_content))) {
                    return;
                }
                try {
                    // Example: a bitmap 540 pixels wide and 800 high on a 1080-pixel-wide screen
                    // gives scale 2.0 and a height of 1600.
                    float scale = ((float) ScreenUtils2.getInstance().getScreenWidth()) / resource.getWidth();
                    ViewGroup.LayoutParams params = imageView.getLayoutParams();
                    // The height is set only when the result is non-zero, so a row never collapses
                    // to nothing. Any failure while resizing is printed, and the bitmap is still
                    // shown.
                    if (resource.getHeight() * scale != 0) {
                        params.height = (int) (resource.getHeight() * scale);
                        imageView.setLayoutParams(params);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                imageView.setImageBitmap(resource);
                if (imageLoadedListener != null) {
                    imageLoadedListener.onImageLoaded();
                }
            }
        });

        // Only the row at the final data index gets the spacer; every other row hides it.
        if (helper.getAdapterPosition() == getData().size() - 1) {
            View bottomView = helper.getView(R.id.pay_map_bottom_view);
            helper.setGone(R.id.pay_map_bottom_view, true);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, bottomViewHeight + AppConfig.getInstance().dpToPxApply(15.0F));
            bottomView.setLayoutParams(lp);
        } else {
            helper.setGone(R.id.pay_map_bottom_view, false);
        }
    }

    /**
     * Takes effect for the last row the next time that row is bound.
     */
    public void setBottomViewHeight(int height) {
        bottomViewHeight = height;
    }

    public void setImageLoadedListener(OnImageLoadedListener listener) {
        imageLoadedListener = listener;
    }
}
