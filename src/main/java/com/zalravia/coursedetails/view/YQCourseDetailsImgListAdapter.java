/*
 * Binds course detail images into a list: each item's image is loaded with Glide as a Bitmap, and
 * the ImageView's height is set so the image keeps its aspect ratio at the view's width. The Glide
 * target is stored in the view's tag, so when a view is recycled its previous load is cleared
 * before a new one starts.
 */
package com.zalravia.coursedetails.view;

import android.graphics.Bitmap;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zalravia.R;
import com.zalravia.base.utils.ScreenUtils2;
import com.zalravia.logicprocessor.model.course.YQCourseDetailsImgList;

import java.util.List;

public class YQCourseDetailsImgListAdapter extends BaseQuickAdapter<YQCourseDetailsImgList, BaseViewHolder> {


    public YQCourseDetailsImgListAdapter(@Nullable List<YQCourseDetailsImgList> data) {
        super(R.layout.item_course_detail_img, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, YQCourseDetailsImgList item) {
        ImageView imageView = helper.getView(R.id.iv_content);
        // Clearing the old target stops a late bitmap from a previous item landing in the recycled
        // view. Nulling the drawable removes the stale image meanwhile.
        Object previous = imageView.getTag();
        if (previous instanceof SimpleTarget) {
            Glide.with(mContext).clear((SimpleTarget<?>) previous);
            imageView.setImageDrawable(null);
        }
        SimpleTarget<Bitmap> target = Glide.with(mContext)
                .asBitmap()
                .load(item.getImage())
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        try {
                            // Falls back to the screen width before layout, when the view width is
                            // 0. Example: width 1080 and a 540×300 bitmap give scale 2.0, so the
                            // height becomes 600.
                            int width = imageView.getWidth() == 0 ? ScreenUtils2.getInstance().getScreenWidth() : imageView.getWidth();
                            float scale = (float) width / (float) resource.getWidth();
                            //按比例计算缩放后的图片高度
                            ViewGroup.LayoutParams params = imageView.getLayoutParams();
                            // The height is left unchanged when the scaled height is zero.
                            if (resource.getHeight() * scale != 0) {
                                params.height = (int) (resource.getHeight() * scale);
                                imageView.setLayoutParams(params);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // The bitmap is set even if resizing threw, so the image still appears at
                        // the old height.
                        imageView.setImageBitmap(resource);
                    }
                });
        imageView.setTag(target);
    }

}
