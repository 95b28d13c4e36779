/*
 * Callback contract for a banner, reporting page changes by position and taps on an ad.
 */
package com.zalravia.base.view.banner

import com.zalravia.logicprocessor.model.message.YQAd

interface BannerListener {
    fun onPageSelected(position: Int)
    fun onAdClick(ad: YQAd)
}
