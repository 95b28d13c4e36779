/*
 * Supplies the pages of a ViewPager that shows an optional video page followed by image pages. The
 * constructor counts the pages (one for the video when any video URL exists, plus one per image)
 * and inflates one reusable view per page. When a video exists it sits at page 0, so image pages
 * read imageUrls at position − 1. instantiateItem binds either the player or an image each time a
 * page is created. The pause, resume, full-screen and release calls act on the player kept from
 * the last video bind, and do nothing when none was bound.
 */
package com.zalravia.coursedetails.utils;

import android.content.Context;
import android.os.Build;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.request.RequestOptions;
import com.zalravia.R;
import com.zalravia.base.YQBaseActivity;
import com.zalravia.base.utils.AppState;
import com.zalravia.base.utils.GlideImageLoader;

import java.util.ArrayList;
import java.util.List;

public class YQCourseDetailsImageVideoAdapter extends PagerAdapter {

    private Context context;
    private List<View> itemViews;
    private List<String> imageUrls;
    private List<String> videoUrls;
    private View tipView;
    private RequestOptions requestOptions;
    // 图片和视频的总个数
    private int itemCount = 0;
    private boolean nightMode;
    // 是否有视频（用以区分图片的下标）
    private boolean hasVideo = false;

    /**
     * Assigned only in bindVideo, so it stays null when there is no video page; every playback
     * method checks this first.
     */
    private YQCourseDetailsVideoPlayer videoPlayer;

    private int objectId;

    private YQBaseActivity activity;

    public YQCourseDetailsImageVideoAdapter(Context context, List<String> videoUrls, List<String> imageUrls, View tipView) {
        this.context = context;
        this.itemViews = new ArrayList<>();
        this.imageUrls = imageUrls;
        this.videoUrls = videoUrls;
        this.tipView = tipView;

        // A null or empty list adds nothing, so itemCount is the image count plus one video page
        // when any video exists, and may be 0.
        if (imageUrls != null && !imageUrls.isEmpty()) {
            itemCount += imageUrls.size();
        }

        if (videoUrls != null && !videoUrls.isEmpty()) {
            itemCount += 1;
            hasVideo = true;
        }

        // Night mode is read once here, so image alpha follows the theme as it was when the
        // adapter was built.
        nightMode = AppState.getInstance().isNightMode();

        // The same themed drawable is used while an image loads and when it fails.
        requestOptions = new RequestOptions()
                .placeholder(getPlaceholderValue().resourceId)
                .error(getPlaceholderValue().resourceId);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService (Context.LAYOUT_INFLATER_SERVICE);
        // One view per page is inflated up front and reused by instantiateItem; with zero pages
        // nothing is inflated.
        for (int i = 0; i < itemCount; i++) {
            itemViews.add(inflater.inflate(R.layout.item_course_details_image_pager, null));
        }
    }

    private void loadImage(View itemView, int position) {
        ImageView coverImage = itemView.findViewById(R.id.image_cover);

        // Example: with a video and three images there are four pages, and page 2 shows
        // imageUrls.get(1); without a video, page 2 shows imageUrls.get(2).
        GlideImageLoader.getInstance().loadUrlWithOptionsInContext(context, imageUrls.get(hasVideo ? position - 1 : position), requestOptions, coverImage);

        applyImageAlpha(coverImage);
    }

    private void bindVideo(View itemView) {
        videoPlayer = itemView.findViewById(R.id.video_view);
        videoPlayer.setVisibility(View.VISIBLE);

        // The first image URL becomes the video cover, so a video page needs at least one image
        // URL.
        YQCourseDetailsPlayerController courseDetailsPlayerController = new YQCourseDetailsPlayerController(context, imageUrls.get(0), videoUrls);

        videoPlayer.setController(courseDetailsPlayerController);
        // 为控制器设置 tip view
        courseDetailsPlayerController.setTipView(tipView);
        // 为控制器设置 objectId
        courseDetailsPlayerController.setObjectId(objectId);
        // 为控制器设置 activity
        courseDetailsPlayerController.setActivity(activity);

        videoPlayer.setUp(videoUrls);
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the ViewPager treat every page as changed after
        // notifyDataSetChanged, so pages are destroyed and instantiated again.
        return POSITION_NONE;
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        try {
            View itemView = itemViews.get(position);

            // Binding runs on every instantiation, so re-creating the video page builds a new
            // controller and replaces videoPlayer.
            if (position == 0 && hasVideo) {
                bindVideo(itemView);
            } else {
                loadImage(itemView, position);
            }

            // A reused view may still be attached from an earlier instantiation, and adding a view
            // that already has a parent throws, so it is added only when detached.
            if (itemView.getParent() == null) {
                container.addView(itemView);
            }

            return itemView;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public int getCount() {
        return itemCount;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
        return view == o;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // The view is only detached; it stays in itemViews for reuse.
        container.removeView((View) object);
    }

    /**
     * 视频是否处于全屏播放状态，没有视频时返回 false
     */
    public boolean isVideoPlaying() {
        if (videoPlayer == null) {
            return false;
        } else {
            return videoPlayer.isFullScreen();
        }
    }

    /**
     * 全屏时退出全屏并返回 false，否则释放播放器并返回 true；
     * 没有视频时直接返回 true
     */
    public boolean togglePlayback() {
        if (videoPlayer == null) {
            return true;
        } else {
            if (videoPlayer.isFullScreen()) {
                videoPlayer.exitFullScreen();
                return false;
            } else {
                videoPlayer.destroy();
                return true;
            }
        }
    }

    public void pauseVideo() {
        if (videoPlayer == null) return;
        // Pause is sent only when the player is outside the completed, error, idle and paused
        // states.
        if (videoPlayer.isCompleted() || videoPlayer.isError() || videoPlayer.isIdle() || videoPlayer.isPaused()) {
            return;
        }

        videoPlayer.pause();
    }

    public void resumeVideo() {
        if (videoPlayer == null) return;
        if (videoPlayer.isPaused()) {
            videoPlayer.resume();
        }
    }

    private TypedValue getPlaceholderValue() {
        TypedValue typedValue = new TypedValue();
        context.getTheme().resolveAttribute(R.attr.com_my_course_bg_course_place_image, typedValue, true);
        return typedValue;
    }

    private void applyImageAlpha(ImageView coverImage) {
        if (nightMode) {
            // 165 out of 255 draws images at about 65% opacity in night mode.
            coverImage.setImageAlpha(165);
        } else {
            coverImage.setImageAlpha(255);
        }
    }

    public void setObjectId(int objectId) {
        this.objectId = objectId;
    }

    public void setActivity(YQBaseActivity activity) {
        this.activity = activity;
    }
}
