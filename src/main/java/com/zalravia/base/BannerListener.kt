package com.zalravia.base

import com.zalravia.logicprocessor.model.message.YQAd

interface BannerListener {
    /**
     * Receives the banner ad that was tapped.
     */
    fun onBannerClick(ad: YQAd)
    /**
     * position is the index of the selected page.
     */
    fun onPageSelected(position: Int)
}
