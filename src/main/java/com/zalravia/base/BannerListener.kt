package com.zalravia.base

import com.zalravia.logicprocessor.model.message.YQAd

interface BannerListener {
    /**
     * Receives the ad once it has loaded.
     */
    fun onAdLoaded(ad: YQAd)
    /**
     * position is the index of the selected page.
     */
    fun onPageSelected(position: Int)
}
