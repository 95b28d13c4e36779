package com.github.mikephil.charting.formatter;

import com.github.mikephil.charting.components.AxisBase;

/**
 * Stand-in for MPAndroidChart's IAxisValueFormatter (not served on Maven Central), in the shape the
 * app's formatters implement: the text of the axis label at index (its place among the axis's
 * labels) for value.
 */
public interface IAxisValueFormatter {

    String getFormattedValue(int index, float value, AxisBase axis);
}
