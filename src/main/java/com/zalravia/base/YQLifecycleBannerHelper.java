package com.zalravia.base;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.zalravia.base.view.YQLifecycleBanner;
import com.zalravia.base.view.banner.BannerHelper;
import com.zalravia.logicprocessor.model.message.YQAd;

import java.util.List;

/**
 * A page's ad banner as one view: it holds a YQLifecycleBanner, fills it with ads, and reports taps
 * and page changes to a BannerListener. Its banner can observe a lifecycle, and be paused and
 * resumed by hand.
 */
public class YQLifecycleBannerHelper extends FrameLayout {
    private final YQLifecycleBanner banner;

    public YQLifecycleBannerHelper(Context context) {
        this(context, null);
    }

    public YQLifecycleBannerHelper(Context context, AttributeSet attrs) {
        super(context, attrs);
        banner = new YQLifecycleBanner(context);
        addView(banner, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public YQLifecycleBanner getBanner() {
        return banner;
    }

    /** Shows the ads with the placeholders of the page type (e.g. "MISSION", "COURSE"). */
    public void setup(Activity activity, String fromType, List<YQAd> ads, final BannerListener listener) {
        new BannerHelper().setupBanner(activity, fromType, banner, ads, new com.zalravia.base.view.banner.BannerListener() {
            @Override
            public void onPageSelected(int position) {
                listener.onPageSelected(position);
            }

            @Override
            public void onAdClick(@NonNull YQAd ad) {
                listener.onBannerClick(ad);
            }
        });
    }

    public void setData(Activity activity, String fromType, List<YQAd> ads, BannerListener listener) {
        setup(activity, fromType, ads, listener);
    }

    public void bindAds(Activity activity, String fromType, List<YQAd> ads, BannerListener listener) {
        setup(activity, fromType, ads, listener);
    }

    public void pause() {
        banner.stop();
    }

    public void resume() {
        banner.start();
    }

    public void pauseBanner() {
        pause();
    }

    public void resumeBanner() {
        resume();
    }
}
