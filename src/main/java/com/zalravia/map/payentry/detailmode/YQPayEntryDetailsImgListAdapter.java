/*
 * Binds each image URL in the list to one row from the item_course_detail_img layout. Each row is
 * loaded with Glide as a bitmap. Once the bitmap arrives, the row's ImageView is resized so that,
 * at full screen width, its height keeps the bitmap's aspect ratio. BaseQuickAdapter calls convert
 * with the URL for each position it lays out.
 */
package com.zalravia.map.payentry.detailmode;

import android.graphics.Bitmap;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zalravia.R;
import com.zalravia.base.utils.ScreenUtils;

import java.util.List;

/**
 * 课程详情图片列表适配器
 */
public class YQPayEntryDetailsImgListAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    public YQPayEntryDetailsImgListAdapter(@Nullable List<String> data) {
        super(R.layout.item_course_detail_img, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {

        final ImageView imageView = helper.getView(R.id.iv_content);
        // Caches the decoded bitmap on disk, and lets fitCenter place it inside the view after the
        // height below has been set.
        RequestOptions options = new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .fitCenter()
                // Original size: a view target would otherwise scale to the row's old height.
                .override(Target.SIZE_ORIGINAL);
        Glide.with(mContext)
                .asBitmap()
                .load(item)
                .apply(options)
                .into(new BitmapImageViewTarget(imageView) {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        float mImgInstanceBaseScale;
                        // If the layout params are null or resizing fails, the exception is only
                        // printed, and the bitmap is still shown below at the row's current size.
                        try {
                            // 按屏幕宽度缩放图片高度
                            mImgInstanceBaseScale = (float) ScreenUtils.getInstance().getScreenWidth() / resource.getWidth();
                            ViewGroup.LayoutParams params = imageView.getLayoutParams();
                            // The scale is screen width over bitmap width. For example, a 1080 px
                            // screen and a 540 x 800 bitmap give a scale of 2.0, so the row
                            // becomes 1600 px high. A zero product, from a zero height or zero
                            // screen width, leaves the height unchanged.
                            if(resource.getHeight() * mImgInstanceBaseScale != 0) {
                                params.height = (int) (resource.getHeight() * mImgInstanceBaseScale);
                                imageView.setLayoutParams(params);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Placed outside the try so that the image appears even when the resize
                        // step threw.
                        imageView.setImageBitmap(resource);
                    }
                });

    }
}
