/*
 * Sets up an ad banner in one call. It gives the banner an image adapter for the ads and page
 * type, and a circle indicator. Taps and page selections are forwarded to the given
 * BannerListener. The banner is registered as a lifecycle observer when the activity supports
 * that, and then started.
 */
package com.zalravia.base.view.banner;

import android.app.Activity;

import androidx.lifecycle.LifecycleOwner;

import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.listener.OnPageChangeListener;
import com.zalravia.base.view.YQLifecycleBanner;
import com.zalravia.base.view.banner.adapter.YQBannerImageAdapter;
import com.zalravia.logicprocessor.model.message.YQAd;

import java.util.List;

/**
 * Fills an ad banner: the ads' images (with the placeholders of the page type, e.g. "MISSION"),
 * the dot indicator, taps and page changes to the listener, and play/pause following the
 * activity's lifecycle.
 */
public class BannerHelper {

    public void setupBanner(Activity activity, String fromType, YQLifecycleBanner banner, List<YQAd> ads,
                            final BannerListener listener) {
        banner.setAdapter(new YQBannerImageAdapter(activity, fromType, ads));
        banner.setIndicator(new YQCircleIndicator(activity));
        banner.setOnBannerListener(new OnBannerListener<YQAd>() {
            @Override
            public void OnBannerClick(YQAd data, int position) {
                // The tapped ad object goes to the listener; the position is not passed on.
                listener.onAdClick(data);
            }
        });
        banner.addOnPageChangeListener(new OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                listener.onPageSelected(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // Only activities that are LifecycleOwners get the observer. With any other activity the
        // banner still starts, but nothing ties it to the activity's lifecycle.
        if (activity instanceof LifecycleOwner) {
            ((LifecycleOwner) activity).getLifecycle().addObserver(banner);
        }
        banner.start();
    }

    /**
     * Same setup as setupBanner, under another name.
     */
    public void show(Activity activity, String fromType, YQLifecycleBanner banner, List<YQAd> ads, BannerListener listener) {
        setupBanner(activity, fromType, banner, ads, listener);
    }
}
