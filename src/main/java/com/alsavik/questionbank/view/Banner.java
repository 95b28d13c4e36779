/*
 * Hosts an inflated banner layout that holds a ViewPager of ads and a dot indicator. setAds builds
 * the adapter and sizes the indicator. For more than one ad it starts the pager at
 * Integer.MAX_VALUE / 2, shows the indicator and posts autoScrollTask to run after 3 seconds; for
 * one ad or none it hides the indicator. Each page selection is forwarded to the indicator, which
 * reduces the position modulo the ad count. startAutoScroll and stopAutoScroll act only after
 * setAds has turned auto-scrolling on.
 */
package com.alsavik.questionbank.view;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.alsavik.questionbank.R;
import com.alsavik.questionbank.model.Ad;

import java.util.List;

/**
 * 广告轮播控制
 */
public class Banner extends FrameLayout implements ViewPager.OnPageChangeListener {
    ViewPager viewPager;
    private AdsPageControlView pageControl;
    Handler handler=new Handler();
    private final Runnable autoScrollTask = new AutoScrollTask(Banner.this);
    private boolean autoScrolling;
    AdClickListener listener;

    public Banner(Context context) {
        super(context);
        initView(context);
    }

    public Banner(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public Banner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        View inflate = LayoutInflater.from(context).inflate(R.layout.banner, null);
        viewPager= (ViewPager) inflate.findViewById(R.id.container);
        inflate.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        pageControl = (AdsPageControlView) inflate.findViewById(R.id.page_control);
        addView(inflate);
    }

    public final void startAutoScroll() {
        if (autoScrolling) {
            // Removing before posting leaves at most one pending run of the task.
            handler.removeCallbacks(autoScrollTask);
            handler.postDelayed(autoScrollTask, 3000L);
        }
    }

    public final void setListener(AdClickListener listener) {
        this.listener = listener;
    }

    public final void setAds(List<Ad> ads) {
        BannerAdapter adapter = new BannerAdapter(Banner.this,getContext(), ads);
        pageControl.setPageCount(ads.size());
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(this);
        if (ads.size() > 1) {
            // Starts from the middle position; the indicator maps it to a dot by modulo.
            viewPager.setCurrentItem(Integer.MAX_VALUE / 2);
            pageControl.setVisibility(VISIBLE);
            handler.postDelayed(autoScrollTask, 3000L);
            autoScrolling = true;
        } else {
            viewPager.setCurrentItem(0);
            pageControl.setVisibility(GONE);
        }
        this.setVisibility(VISIBLE);
    }

    public final void stopAutoScroll() {
        // The flag is not cleared here, so a later startAutoScroll resumes the cycle.
        if (autoScrolling)
            handler.removeCallbacks(autoScrollTask);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        pageControl.setCurrentPage(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
