/*
 * Shows the user's favourite videos as rows with a cover, duration, title and the first group's
 * avatar and name. bindItem loads the cover as a bitmap through Glide. When the bitmap arrives, it
 * sizes the cover from the image's aspect ratio and, for portrait images, loads a blurred copy as
 * well. The bean is stored on the cover view under a tag key before each load, and the callback
 * drops results whose tag no longer matches, so a recycled row never shows an earlier row's image.
 * scaleBitmap resamples the bitmap to the computed size.
 */
package com.zalravia.mine.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.ViewTarget;
import com.bumptech.glide.request.transition.Transition;
import com.zalravia.R;
import com.zalravia.base.adapter.YQQListAdapter;
import com.zalravia.base.utils.AppConfig;
import com.zalravia.base.utils.TimeUtils;
import com.zalravia.base.view.CircleCropTransform;
import com.zalravia.base.view.lightview.YQGlideBlurTransformation;
import com.zalravia.logicprocessor.model.lightlearn.YQGroupsBean;
import com.zalravia.logicprocessor.model.lightlearn.YQVideoGroupBean;

public class YQUserVideoFavoriteListAdapter extends YQQListAdapter<YQVideoGroupBean> {

    private TypedValue placeholderValue =new TypedValue();
    /**
     * This theme drawable serves both as placeholder and as error image for the circular avatar.
     */
    private final TypedValue errorValue;

    public YQUserVideoFavoriteListAdapter(Context context) {
        super(context);
        context.getTheme().resolveAttribute(R.attr.com_my_course_bg_course_place_image, placeholderValue, true);
        errorValue = new TypedValue();
        context.getTheme().resolveAttribute(R.attr.bg_logo_circular, errorValue, true);
    }

    private void bindItem(YQVideoGroupBean itemBean, VideoViewHolder viewHolder, int position) {
        // The tag is set before the load starts. The callback compares by identity, so once this
        // view is rebound to another bean, any late result for the old one is discarded.
        viewHolder.coverImage.setTag(R.id.tag_light_history, itemBean);
        if (!TextUtils.isEmpty(itemBean.getCoverUrl())) {
            ImageView blurImage = viewHolder.blurImage;
            ImageView coverImage = viewHolder.coverImage;
            Glide.with(context)
                    .asBitmap()
                    .load(itemBean.getCoverUrl())
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                            if (coverImage.getTag(R.id.tag_light_history) != itemBean) {
                                return;
                            }
                            int imageWidth = resource.getWidth();
                            int imageHeight = resource.getHeight();
                            boolean isVertical = false;
                            // Square and landscape images count as not vertical.
                            if (imageHeight>imageWidth){
                                isVertical = true;
                            }
                            int standardWidth = AppConfig.getInstance().dpToPxContext(context,80);
                            // standardHeight holds the width that keeps the aspect ratio at a
                            // height of standardWidth (80dp in pixels), using integer division. At
                            // 240 px for 80dp, a 600x1200 image gives 600*240/1200 = 120.
                            int standardHeight = imageWidth * standardWidth / imageHeight;
                            RelativeLayout.LayoutParams params;
                            if (isVertical){
                                blurImage.setVisibility(View.VISIBLE);
                                // Portrait covers get a fixed box, 120 px wide and 240 px tall in
                                // the example above, centred horizontally in the RelativeLayout
                                // parent.
                                params =  new RelativeLayout.LayoutParams(standardHeight, standardWidth);
                                params.addRule(RelativeLayout.CENTER_HORIZONTAL);
                                RequestOptions requestOptions = RequestOptions.bitmapTransform(new YQGlideBlurTransformation(context));
                                Glide.with(context).load(itemBean.getCoverUrl())
                                        .apply(requestOptions)
                                        .into(new ViewTarget<ImageView, Drawable>(blurImage) {
                                            @Override
                                            public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                                                Drawable drawable = resource.getCurrent();
                                                blurImage.setImageDrawable(drawable);
                                            }
                                        });
                            }else{
                                blurImage.setVisibility(View.GONE);
                                // Landscape covers fill the width at 80dp tall, yet the bitmap is
                                // still scaled to standardHeight by standardWidth; for example,
                                // 1200x600 becomes 480x240 at 240 px for 80dp.
                                params =  new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AppConfig.getInstance().dpToPxContext(context,80));
                            }
                            coverImage.setLayoutParams(params);
                            coverImage.setImageBitmap(scaleBitmap(resource, standardHeight, standardWidth));
                        }
                    });
        } else {
            // Without a cover URL, any pending blur load is cancelled and both images are emptied
            // so the recycled row shows nothing from its previous item; a pending cover load still
            // completes but fails the tag check.
            Glide.with(context).clear(viewHolder.blurImage);
            viewHolder.blurImage.setImageDrawable(null);
            viewHolder.coverImage.setImageDrawable(null);
        }

        viewHolder.titleView.setText(itemBean.getName());
        // The duration is in seconds; multiplying by a long keeps the millisecond value from
        // overflowing int, so 125 becomes 125000.
        String durationText = TimeUtils.getInstance().formatMinuteSecondMillis(itemBean.getDuration() * 1000L);
        viewHolder.durationView.setText(durationText);

        // Avatar and name are reset first so a row whose item has no groups or no icon URL does
        // not keep the previous item's values.
        Glide.with(context).clear(viewHolder.nameImage);
        viewHolder.nameImage.setImageDrawable(null);
        viewHolder.nameView.setText(null);
        if (!itemBean.getGroups().isEmpty()) {
            // Only the first group is shown.
            YQGroupsBean teacher = itemBean.getGroups().get(0);
            if (!TextUtils.isEmpty(teacher.getIconUrl())) {
                RequestOptions options = new RequestOptions()
                        .placeholder(errorValue.resourceId)
                        .error(errorValue.resourceId)
                        .transform(new CircleCropTransform());
                Glide.with(context).load(teacher.getIconUrl())
                        .apply(options)
                        .into(viewHolder.nameImage);
            }
            viewHolder.nameView.setText(teacher.getName());
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        VideoViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context)
                    .inflate(R.layout.item_video_favorite, parent, false);
            viewHolder = new VideoViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (VideoViewHolder) convertView.getTag();
        }

        YQVideoGroupBean itemBean = items.get(position);
        // The bean is also kept on the row view under the same key; keyed tags are separate from
        // the default tag that holds the view holder.
        convertView.setTag(R.id.tag_light_history, itemBean);
        bindItem(itemBean, viewHolder, position);
        return convertView;
    }

    /**
     * The scale factors are target size over source size, and createBitmap applies them with
     * filtering. Going from 600x1200 to 120x240, both factors are 0.2. The double targets are cast
     * to float first.
     */
    public Bitmap scaleBitmap(Bitmap origin, double newWidth, double newHeight) {
        float width = origin.getWidth();
        float height = origin.getHeight();
        Matrix matrix = new Matrix();
        float scaleWidth = ((float) newWidth / width);
        float scaleHeight = ((float) newHeight / height);
        matrix.postScale(scaleWidth, scaleHeight);
        return Bitmap.createBitmap(origin, 0, 0, (int) width, (int) height, matrix, true);
    }

    public static class VideoViewHolder {
        ImageView coverImage;
        TextView durationView;
        TextView titleView;
        ImageView nameImage;
        TextView nameView;
        ImageView blurImage;

        public VideoViewHolder(View convertView) {
            coverImage = convertView.findViewById(R.id.iv_video_image);
            durationView = convertView.findViewById(R.id.tv_video_duration);
            titleView = convertView.findViewById(R.id.tv_video_title);
            nameImage = convertView.findViewById(R.id.iv_video_name_image);
            nameView = convertView.findViewById(com.alsavik.questionbank.R.id.tv_video_name);
            blurImage = convertView.findViewById(R.id.iv_video_blur);
        }
    }
}
