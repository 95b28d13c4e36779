/*
 * Hosts a pager that shows an optional video page followed by image pages, plus a text tip with
 * the current page number. setData builds the adapter and hands it the object id and activity
 * stored earlier. Page changes pause the video away from page 0, resume it on page 0, and update
 * the tip. Before setData the playback methods do nothing, or return true.
 */
package com.zalravia.coursedetails.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.zalravia.R;
import com.zalravia.base.YQBaseActivity;
import com.zalravia.base.utils.StringUtils;
import com.zalravia.base.view.YQViewPager;

import java.util.List;

/**
 * 详情页视频、图片的滑动展示容器（ViewPager 实现）
 */
public class YQCourseDetailsImageVideoView extends FrameLayout implements ViewPager.OnPageChangeListener {

    private static final String TAG = "YQImageVideoView";

    private Context context;
    private YQViewPager viewPager;
    private YQCourseDetailsImageVideoAdapter adapter;
    private TextView tipView;
    private int pageCount;

    private int objectId;

    private YQBaseActivity activity;

    public YQCourseDetailsImageVideoView(Context context) {
        this(context, null);
    }

    public YQCourseDetailsImageVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    private void initView() {
        LayoutInflater.from(context).inflate(R.layout.layout_course_details_image_video, this, true);

        viewPager = findViewById(com.alsavik.questionbank.R.id.view_pager);
        tipView = findViewById(R.id.image_tip);

        viewPager.addOnPageChangeListener(this);
    }

    public boolean toggleVideoPlayback() {
        if (adapter != null) {
            return adapter.togglePlayback();
        }
        // True is also what the adapter returns when no video was bound.
        return true;
    }

    public void pauseVideo() {
        if (adapter != null) {
            adapter.pauseVideo();
        }
    }

    public void resumeVideo() {
        if (adapter != null) {
            adapter.resumeVideo();
        }
    }

    public void setData(List<String> videoUrls, List<String> imageUrls) {
        // Pages are counted the same way as in the adapter, and both lists must be non-null.
        // Example: two images and any video give 3 pages.
        pageCount = imageUrls.size() + (videoUrls.isEmpty() ? 0 : 1);
        if (pageCount > 1) {
            tipView.setVisibility(View.VISIBLE);
            // 显示页码：当前页/总页数
            String pageS = context.getString(R.string.rank_correct, 1, pageCount);
            tipView.setText(StringUtils.getInstance().enlargeSpan(context, pageS, 0, 1));
        }

        adapter = new YQCourseDetailsImageVideoAdapter(context, videoUrls, imageUrls, tipView);

        // Object id and activity are copied only here, so setObjectId and setActivity must be
        // called before setData to reach the controller.
        adapter.setObjectId(objectId);
        adapter.setActivity(activity);

        viewPager.setAdapter(adapter);
        // The limit equals the page count, so every page stays alive while swiping and the video
        // page keeps its player.
        viewPager.setOffscreenPageLimit(pageCount);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (adapter != null && adapter.isVideoPlaying()) {
        }
    }

    @Override
    public void onPageSelected(int position) {
        // Page 0 is the video page when a video exists; without one the adapter has no player and
        // both calls return at once.
        if (position != 0) {
            adapter.pauseVideo();
        } else {
            adapter.resumeVideo();
        }

        // 更新页码提示
        String pageS = context.getString(R.string.rank_correct, position + 1, pageCount);
        tipView.setText(StringUtils.getInstance().enlargeSpan(context, pageS, 0 , 1));
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    public void setActivity(YQBaseActivity activity) {
        this.activity = activity;
    }

    public void setObjectId(int objectId) {
        this.objectId = objectId;
    }

}
