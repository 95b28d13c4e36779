package com.zalravia.map.home

import com.zalravia.logicprocessor.model.message.YQAd

/**
 * 广告展示回调接口
 */
interface AdShowListener {

    /**
     * 广告展示时触发
     *
     * @param ad 广告实体
     */
    fun onAdShow(ad: YQAd)
}
