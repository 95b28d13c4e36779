/*
 * Reports RecyclerView scroll-state changes to an optional listener. When scrolling stops, it
 * tells the listener whether the last item is visible, and it forwards the dragging and settling
 * states as they begin.
 */
package com.zalravia.base.play.helper

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

class YQVideoChatPlanBScrollListener : RecyclerView.OnScrollListener() {
    var listener: ScrollStateListener? = null

    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        // Casts the layout manager directly, so any manager other than LinearLayoutManager throws
        // ClassCastException.
        val firstVisible =
            (recyclerView.layoutManager as LinearLayoutManager).findFirstVisibleItemPosition()
        val lastVisible =
            (recyclerView.layoutManager as LinearLayoutManager).findLastVisibleItemPosition()
        val totalItems = recyclerView.adapter?.itemCount ?: 0
        // States 0, 1 and 2 are RecyclerView's idle, dragging and settling constants.
        if (newState == 0) {
            // With 10 items, a last visible position of 9 counts as the bottom; with no visible
            // items both positions are -1, and an empty adapter also counts as the bottom.
            if (lastVisible >= totalItems - 1) { //显示的是最后一个 不要忘了-1
                if (listener != null) {
                    listener!!.onBottomReached()
                }
            } else {
                if (listener != null) {
                    listener!!.onNotAtBottom()
                }
            }
        } else if (newState == 1) {
            if (listener != null) {
                listener!!.onDragging()
            }
        } else if (newState == 2) {
            if (listener != null) {
                listener!!.onSettling()
            }
        }
    }

    interface ScrollStateListener {
        fun onBottomReached()

        fun onNotAtBottom()

        fun onDragging()

        fun onSettling()
    }
}
