package com.zalravia.base.view;

import com.zalravia.logicprocessor.model.message.YQAd;

/**
 * The ad banner of the welfare page; screens hear a tapped banner ad through its listener.
 */
public final class YQBanner {

    private YQBanner() {
    }

    public interface OnBannerClickListener {
        void onBannerClick(YQAd banner);
    }
}
