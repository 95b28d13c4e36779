/*
 * Formats a chart axis value as the Float's own decimal text, such as 3.0 for 3.
 */
package com.zalravia.base.view.calendar

import com.github.mikephil.charting.formatter.IAxisValueFormatter

class FloatValueFormatter : IAxisValueFormatter {
    override fun getFormattedValue(index: Int, value: Float, axis: com.github.mikephil.charting.components.AxisBase?): String {
        return value.toString()
    }
}
