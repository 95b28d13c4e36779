/*
 * A RecyclerView that calls touchCallback.onSwipe when a touch ends as a mostly horizontal move.
 */
package com.zalravia.base.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.recyclerview.widget.RecyclerView

/**
 * @desc 讨论列表横向滑动监听
 */
class YQDiscussRecyclerView : RecyclerView {

    private var downX = 0f

    private var upX = 0f

    private var downY = 0f

    private var upY = 0f

    lateinit var touchCallback: TouchCallback

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(
        context,
        attrs,
        defStyle
    )


    override fun onTouchEvent(e: MotionEvent?): Boolean {
        when (e?.action) {
            MotionEvent.ACTION_DOWN -> {
                downX = e.x
                downY = e.y
            }
            MotionEvent.ACTION_UP -> {
                upX = e.x
                upY = e.y
                // A move counts only when the vertical distance is at most 50 px and the
                // horizontal distance exceeds 50 px in either direction: down (100,200), up
                // (30,220) gives dy 20 and dx 70, so onSwipe fires. touchCallback must be set
                // before such a swipe.
                if ((downY - upY) > 50 || (upY - downY) > 50) {
                    //竖向滑动，不处理
                } else {
                    if ((downX - upX) > 50) {
                        //横向滑动
                        touchCallback.onSwipe()
                    } else if ((upX - downX) > 50) {
                        touchCallback.onSwipe()
                    }
                }
            }
        }
        // Passing the event on keeps the normal scrolling behavior.
        return super.onTouchEvent(e)
    }

    interface TouchCallback {
        fun onSwipe()
    }
}
