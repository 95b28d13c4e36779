/*
 * An ExpandableListView that measures to the full height of its content instead of scrolling.
 */
package com.zalravia.base.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ExpandableListView

/**
 * 列表内容需在页面中完整展示，所以取消ExpandableListView的滚动。
 */
class YQCustomExpandableListView(context: Context, attrs: AttributeSet) :
    ExpandableListView(context, attrs) {

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // 按最大高度测量，展开全部内容
        super.onMeasure(
            widthMeasureSpec,
            View.MeasureSpec.makeMeasureSpec(Int.MAX_VALUE shr 2, View.MeasureSpec.AT_MOST)
        )
    }
}
