/*
 * Formats a chart axis value by truncating the Float toward zero, so 2.9 gives 2.
 */
package com.zalravia.base.view.calendar

import com.github.mikephil.charting.formatter.IAxisValueFormatter

class IntValueFormatter : IAxisValueFormatter{
    override fun getFormattedValue(index: Int, value: Float, axis: com.github.mikephil.charting.components.AxisBase?): String {
        return value.toInt().toString()
    }
}
