package com.zalravia.map.home

import com.zalravia.logicprocessor.model.message.YQAd

/**
 * 广告点击回调接口
 */
interface AdClickListener {

    /**
     * 广告被点击时触发
     *
     * @param ad 广告实体
     */
    fun onAdClick(ad: YQAd)
}
