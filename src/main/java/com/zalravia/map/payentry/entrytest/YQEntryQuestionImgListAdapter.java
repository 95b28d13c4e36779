/*
 * Binds a list of image URLs, loading each with Glide as a bitmap with rounded corners. Once the
 * bitmap arrives, the ImageView is given a size worked out from the bitmap's pixel dimensions, and
 * only then is the bitmap shown. Each load's target is stored in the view's tag under the
 * iv_content key, so a recycled row can cancel the load from its earlier binding.
 */
package com.zalravia.map.payentry.entrytest;

import android.graphics.Bitmap;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zalravia.R;
import com.zalravia.base.utils.AppConfig;
import com.zalravia.base.utils.ScreenUtils2;

import java.util.List;

public class YQEntryQuestionImgListAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    /**
     * Wide images are fitted to the screen width less 30dp. Tall and square images are limited to
     * 315dp. Both values are computed once per adapter.
     */
    private final int contentWidth = ScreenUtils2.getInstance().getScreenWidth() - AppConfig.getInstance().dpToPxApply(30.0F);
    private final  int maxImageSize = AppConfig.getInstance().dpToPxApply(315.0F);

    public YQEntryQuestionImgListAdapter(@Nullable List<String> data) {
        super(R.layout.item_entry_question_img, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        ImageView imageView = helper.getView(R.id.iv_content);
        // The corners are rounded with a 9dp radius, converted against the adapter's context.
        RequestOptions options = RequestOptions.bitmapTransform(new RoundedCorners(AppConfig.getInstance().dpToPxContext(mContext, 9.0F)));
        // Loads as a bitmap so its pixel size is known before the view is sized.
        // A recycled view drops the request it started for its earlier row.
        Object previous = imageView.getTag(R.id.iv_content);
        if (previous instanceof SimpleTarget) {
            Glide.with(mContext).clear((SimpleTarget<?>) previous);
            imageView.setImageDrawable(null);
        }
        SimpleTarget<Bitmap> target = new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                try {
                    int width;
                    int height;
                    ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
                    // Large images are scaled down, keeping their aspect ratio
                    if (resource.getWidth() > resource.getHeight()) {
                        width = resource.getWidth();
                        height = resource.getHeight();
                        // The 630 limit is in bitmap pixels, not dp. For example, a 1260x630
                        // bitmap with a contentWidth of 1000 px gets width 1000 and height
                        // 630*1000/1260 = 500. A wide bitmap narrower than 630 px keeps its own
                        // size.
                        if (width >= 630) {
                            width = contentWidth;
                            height = (int) (resource.getHeight() * (contentWidth / (float) resource.getWidth()));
                        }
                    } else if (resource.getWidth() < resource.getHeight()) {
                        width = resource.getWidth();
                        height = resource.getHeight();
                        // For example, a 600x1200 bitmap with a maxImageSize of 945 px gets height
                        // 945 and width 600*945/1200 = 472.5, which is truncated to 472.
                        if (height >= 630) {
                            height = maxImageSize;
                            width = (int) (resource.getWidth() * (maxImageSize / (float) resource.getHeight()));
                        }
                    } else {
                        // Square bitmaps always take maxImageSize on both sides, whatever their
                        // own size, so a small square is enlarged.
                        width = resource.getWidth();
                        height = resource.getHeight();
                        width = maxImageSize;
                        height = maxImageSize;
                    }
                    layoutParams.width = width;
                    layoutParams.height = height;
                    imageView.setLayoutParams(layoutParams);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                imageView.setImageBitmap(resource);
            }
        };
        // The tag is stored before the load starts, so a later bind of this view can find this
        // target and clear it.
        imageView.setTag(R.id.iv_content, target);
        Glide.with(mContext).asBitmap().load(item).apply(options).into(target);
    }
}
