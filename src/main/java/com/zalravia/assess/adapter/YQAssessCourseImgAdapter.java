/*
 * Shows a list of image URL strings as RecyclerView rows, each loaded into a semicircle image view
 * through the shared Glide loader with a default placeholder. Night mode is read once in the
 * constructor and decides how opaque every bound image is.
 */
package com.zalravia.assess.adapter;

import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.bumptech.glide.request.RequestOptions;
import com.zalravia.R;
import com.zalravia.base.adapter.YQRecyclerViewAdapter;
import com.zalravia.base.utils.AppState;
import com.zalravia.base.utils.GlideImageLoader;
import com.zalravia.base.view.YQSemiCircleImageView;

public class YQAssessCourseImgAdapter extends YQRecyclerViewAdapter<String, YQAssessCourseImgAdapter.CourseImgViewHolder> {

    /**
     * Captured once at construction, so this adapter keeps the mode that was current when it was
     * created.
     */
    private boolean nightMode;

    public YQAssessCourseImgAdapter(Context context) {
        super(context);
        nightMode = AppState.getInstance().isNightMode();
    }

    @Override
    public void onBindViewHolder(@NonNull CourseImgViewHolder holder, int position) {

        String url = items.get(position);

        // dim the image in night mode
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // 165 of 255 makes the image about 65% opaque in night mode; 255 restores full
            // opacity, which matters because holders are reused.
            if (nightMode) {
                holder.courseImage.setImageAlpha(165);
            } else {
                holder.courseImage.setImageAlpha(255);
            }
        } else {
            if (nightMode) {
                // Below API 16 setImageAlpha does not exist, so the int setAlpha on the image view
                // is used with the same values.
                holder.courseImage.setAlpha(165);
            } else {
                holder.courseImage.setAlpha(255);
            }
        }

        // load image
        RequestOptions options = new RequestOptions()
                .placeholder(R.drawable.ic_together_item_defualt_image);

        // The placeholder shows until the URL loads; context is passed so loading is tied to the
        // adapter's context.
        GlideImageLoader.getInstance().loadUrlWithOptionsInContext(context, url, options, holder.courseImage);
    }

    @NonNull
    @Override
    public CourseImgViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView attaches the row itself; parent is passed
        // only for layout params.
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_course_child_img, parent, false);
        return new CourseImgViewHolder(itemView);
    }


    class CourseImgViewHolder extends BaseViewHolder {

        YQSemiCircleImageView courseImage;


        CourseImgViewHolder(View itemView) {
            super(itemView);
            courseImage = itemView.findViewById(R.id.course_image);
        }
    }
}
