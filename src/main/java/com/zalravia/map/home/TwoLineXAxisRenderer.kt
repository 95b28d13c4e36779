/*
 * Draws each x-axis label of an MPAndroidChart chart on up to two rows. The formatted label is
 * split on '#'. The first part is drawn at the given y, and the second one axis text size plus 5
 * pixels lower. Both use left-aligned copies of the label paint sized at 10dp. A label without '#'
 * is drawn whole on one row.
 */
package com.zalravia.map.home

import android.graphics.Canvas
import android.graphics.Paint
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.renderer.XAxisRenderer
import com.github.mikephil.charting.utils.MPPointF
import com.github.mikephil.charting.utils.Transformer
import com.github.mikephil.charting.utils.Utils
import com.github.mikephil.charting.utils.ViewPortHandler
import com.zalravia.base.utils.LogUtils.LogUtils2

class TwoLineXAxisRenderer
    (viewPortHandler: ViewPortHandler, xAxis: XAxis, trans: Transformer) :
    XAxisRenderer(viewPortHandler, xAxis, trans) {
    override fun drawLabel(
        c: Canvas?,
        formattedLabel: String?,
        x: Float,
        y: Float,
        anchor: MPPointF?,
        angleDegrees: Float
    ) {
        LogUtils2.logDebug("anchor=$anchor")
        // The row gap follows the axis text size, so the second row moves with it (11f as set by
        // WeeklyStudyChart).
        val lineHeight = mXAxis.getTextSize()

        // Label format is "date#weekday"
        val split = formattedLabel!!.split("#")

        // Copies the paint so the shared axis paint keeps its own alignment and size.
        val date = Paint(mAxisLabelPaint)
        date.setTextAlign(Paint.Align.LEFT)
        date.setTextSize(Utils.convertDpToPixel(10f).toFloat())
        date.setTypeface(mXAxis.getTypeface())
        val weekday = Paint(mAxisLabelPaint)
        weekday.setTextAlign(Paint.Align.LEFT)
        weekday.setTextSize(Utils.convertDpToPixel(10f).toFloat())
        weekday.setTypeface(mXAxis.getTypeface())

        if (split.size > 1) {
            Utils.drawXAxisValue(c, split[0], x, y, date, anchor, angleDegrees)
            Utils.drawXAxisValue(c, split[1], x, y + lineHeight + 5f, weekday, anchor, angleDegrees)
        } else {
            Utils.drawXAxisValue(c, formattedLabel, x, y, date, anchor, angleDegrees)
        }
    }
}
