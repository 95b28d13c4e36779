/*
 * Draws a row of filled dots for a banner's pages, with the dot at the current position in the
 * selected colour and width, plus a stroked ring outline. onMeasure derives the radii and the
 * vertical centre from the library's indicator config and sizes the view to fit every dot. onDraw
 * reads those fields, so drawing relies on a measure pass having run first. Both methods skip
 * their own work when there is at most one page. A small id-to-View map caches child lookups.
 */
package com.zalravia.base.view.banner

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View

import androidx.core.content.ContextCompat

import com.zalravia.R
import com.zalravia.base.utils.ResourceHelper
import com.youth.banner.indicator.BaseIndicator

/**
 * 在圆点指示器的基础上新增一个环形图进行装饰
 */
class YQCircleIndicator : BaseIndicator {

    /**
     * Filled by findCachedView with non-null lookups only, and emptied by clearViewCache.
     */
    val viewCache: MutableMap<Int, View> = mutableMapOf()

    /**
     * 圆心半径
     */
    private var normalRadius: Int = 0

    /**
     * 选中状态圆心半径
     */
    private var selectedRadius: Int = 0
    /**
     * 装饰圆环的半径
     */
    private var arcRadius: Int = 0
    /**
     * 圆心y坐标
     */
    private var circleCenterY: Int = 0

    /**
     * 圆环的画笔
     */
    private var ringPaint: Paint? = null

    /**
     * Through this constructor and the two-argument one the radii are still 0 when initPaint runs,
     * so arcRadius starts at 0 until onMeasure sets all three.
     */
    constructor(context: Context) : super(context, null) {
        initPaint()
    }

    constructor(context: Context, attr: AttributeSet) : super(context, attr, 0) {
        initPaint()
    }

    constructor(context: Context, attr: AttributeSet, defStyleAttr: Int) : super(context, attr, defStyleAttr) {
        normalRadius = config.normalWidth / 2
        selectedRadius = config.selectedWidth / 2
        initPaint()

    }
    private fun initPaint() {
        // arcRadius is 1.5 × normalRadius in integer math, fixed here: normalRadius 5 gives 5 + 2
        // = 7. onMeasure later updates normalRadius and derives this again.
        arcRadius = normalRadius + normalRadius / 2
        ringPaint = Paint()
        ringPaint?.isAntiAlias = true
        ringPaint?.style = Paint.Style.STROKE //仅设置绘制边框
        ringPaint?.color = ContextCompat.getColor(context, R.color.color_222222)
        // Ring stroke is 1dp converted to pixels.
        ringPaint?.strokeWidth = (ResourceHelper.getInstance().dpToPxApply(1f).toFloat())
    }
    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)

        val count = config.indicatorSize
        // With zero or one page nothing is drawn beyond what the base class draws.
        if (count <= 1) {
            return
        }
        // Running x offset marking each dot's left edge.
        var childWidthSum = 0f
        for (index in 0 until count) {
            //控制指示器的颜色
            mPaint.color = (if (config.currentPosition == index) config.selectedColor else config.normalColor)
            //控制指示器的显示
            val width = if (config.currentPosition == index) config.selectedWidth else config.normalWidth
            // Fill radius is the state's radius minus 1dp: with normalWidth 12px and 1dp = 2px it
            // is 6 - 2 = 4px, centred at childWidthSum + 4.
            val radius = (if (config.currentPosition == index) selectedRadius else normalRadius) - ResourceHelper.getInstance().dpToPxApply(1f)
            canvas!!.drawCircle((childWidthSum + radius).toFloat(), circleCenterY.toFloat(), radius.toFloat(), mPaint)
            if (ringPaint != null) {
                val rectF = RectF()
                // Square of side 2 × arcRadius centred on (normalRadius, normalRadius), with no
                // dependence on index: normalRadius 10 gives arcRadius 15 and bounds -5 to 25.
                rectF.left = (normalRadius - arcRadius).toFloat()
                rectF.top = (normalRadius - arcRadius).toFloat()
                rectF.right = (normalRadius - arcRadius + arcRadius * 2).toFloat()
                rectF.bottom = (normalRadius - arcRadius + arcRadius * 2).toFloat()
                // A 360° sweep from the top, without the centre, draws a full circle outline.
                canvas.drawArc(
                    rectF,
                    -90f,
                    360f,
                    false,
                    ringPaint!!
                )
            }

            // The selected dot advances the offset by selectedWidth, others by normalWidth, each
            // plus the spacing.
            childWidthSum += width + config.indicatorSpace
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val count = config.indicatorSize
        if (count <= 1) {
            return
        }
        // Radii are derived again on every measure pass, so changes to the config widths take
        // effect.
        normalRadius = (config.normalWidth / 2)
        selectedRadius = (config.selectedWidth / 2)
        arcRadius = normalRadius + normalRadius / 2
        // Vertical centre sits at the larger radius, so both dot sizes fit below the top edge.
        circleCenterY = Math.max(selectedRadius, normalRadius)
        val slideDistance = (count - 1) * config.normalWidth + (count - 1) * config.indicatorSpace
        // Width fits one selected dot plus count-1 normal dots and gaps: count 3, normal 10,
        // selected 20, space 8 gives 20 + 20 + 16 = 56; the height is then 20.
        setMeasuredDimension(config.selectedWidth + slideDistance, Math.max(config.normalWidth, config.selectedWidth))
    }

    fun clearViewCache() {
        viewCache.clear()
    }

    /**
     * Returns the cached view, else searches this view's descendants; a miss is not cached, so the
     * search runs again on the next call.
     */
    fun findCachedView(id:Int):View?{
        var chatListView = viewCache.get(id)
        if(null == chatListView) {
            chatListView = findViewById(id)
            chatListView?.let {
                viewCache.put(id, it)
            }
        }
        return chatListView
    }
}
