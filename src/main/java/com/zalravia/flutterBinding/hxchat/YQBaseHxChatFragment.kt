/*
 * A base fragment for the chat Flutter screens that caches findViewById results by resource id.
 * The cache is emptied in onDestroyView, so lookups after the view is rebuilt do not return views
 * from the old hierarchy.
 */
package com.zalravia.flutterBinding.hxchat

import android.view.View
import com.zalravia.flutterBinding.base.YQBaseFlutterFragment

/**
 * 描述：Flutter hx聊天 Base父类
 */
abstract class YQBaseHxChatFragment(private val engineId: Int = 0, private val containerId: Int = 0) : YQBaseFlutterFragment(engineId,containerId),
    HxChatView {
    val cachedViews = mutableMapOf<Int, View>()

    open fun clearViewCache() {
        cachedViews.clear()
    }

    open fun findCachedView(resourceId: Int): View? {
        var view = cachedViews[resourceId]
        // Only non-null results are stored, so an id that is not found is searched again on the
        // next call.
        if(view == null){
            view = getView()?.findViewById(resourceId)
            if(view != null){
                cachedViews[resourceId] = view
            }
        }
        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }
}
