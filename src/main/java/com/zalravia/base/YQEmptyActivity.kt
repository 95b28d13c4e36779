/*
 * Activity that only shows the blank layout. Its view cache keeps each view found by id until
 * clearViewCache is called, and ids that are not found are searched again on every call.
 */
package com.zalravia.base

import android.os.Bundle
import android.view.View
import com.zalravia.R

class YQEmptyActivity : YQBaseActivity() {
    var viewCache = mutableMapOf<Int, View>()
    fun clearViewCache() {
        viewCache.clear()
    }

    fun findCachedView(res: Int): View? {
        var view = viewCache[res]
        if (view == null) {
            view = findViewById(res)
            if (view != null) {
                viewCache[res] = view
            }
        }
        return view
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_blank)
    }
}
