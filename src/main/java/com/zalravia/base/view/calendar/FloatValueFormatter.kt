package com.zalravia.base.view.calendar

import com.github.mikephil.charting.e.e_2

class FloatValueFormatter : e_2 {
    override fun a(index: Int, value: Float, axis: com.github.mikephil.charting.components.a_2?): String {
        // Float.toString keeps the decimal part, so 3f shows as "3.0".
        return value.toString()
    }
}
