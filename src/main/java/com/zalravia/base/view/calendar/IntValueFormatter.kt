package com.zalravia.base.view.calendar

import com.github.mikephil.charting.e.e_2

class IntValueFormatter : e_2{
    override fun a(index: Int, value: Float, axis: com.github.mikephil.charting.components.a_2?): String {
        // Truncates toward zero, so 2.9 shows as "2" and -2.9 as "-2".
        return value.toInt().toString()
    }
}
