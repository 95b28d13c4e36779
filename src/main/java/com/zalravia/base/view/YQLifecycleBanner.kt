/*
 * A Banner of ads whose playback follows a lifecycle once it is added as an observer of that
 * lifecycle: it starts on resume, stops on pause and is destroyed on destroy.
 */
package com.zalravia.base.view

import android.content.Context
import android.util.AttributeSet
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.OnLifecycleEvent
import com.zalravia.base.view.banner.adapter.YQBannerImageAdapter
import com.zalravia.logicprocessor.model.message.YQAd
import com.youth.banner.Banner

class YQLifecycleBanner : Banner<YQAd, YQBannerImageAdapter> {

    constructor(context: Context):super(context)

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun destroyBanner(){
        this.destroy()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun startBanner(){
        this.start()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    fun stopBanner(){
        this.stop()
    }

    constructor(context: Context, attr: AttributeSet) : super(context, attr)

    constructor(context: Context, attr: AttributeSet, defStyleAttr: Int) : super(
        context,
        attr,
        defStyleAttr
    )
}
