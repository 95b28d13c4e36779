/*
 * Draws two polylines on a shared scale: the user's score and the average for each x label, with a
 * horizontal grid line and its number at each axis value. setChartData copies the data in and
 * redraws. onDraw maps every value to a y position between a top and a bottom margin, relative to
 * the largest axis value, and spaces the labels evenly along x. The point at the 1-based
 * selectIndex is drawn larger than the others.
 */
package com.zalravia.base.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The line chart of past mock scores: the user's score and the average score per exam label,
 * on a y axis marked with the given values. The selected exam (1-based) has its point enlarged.
 */
public class YQChartView extends View {
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint averagePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint axisPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final List<String> xLabels = new ArrayList<>();
    private final List<Integer> axisValues = new ArrayList<>();
    private final Map<String, Integer> scores = new HashMap<>();
    private final Map<String, Integer> averages = new HashMap<>();
    /**
     * 1-based, so the default of 0 enlarges no point.
     */
    private int selectIndex;

    public YQChartView(Context context) {
        this(context, null);
    }

    public YQChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(2 * density);
        linePaint.setColor(Color.rgb(0x4b, 0xcb, 0xbe));
        averagePaint.setStyle(Paint.Style.STROKE);
        averagePaint.setStrokeWidth(2 * density);
        averagePaint.setColor(Color.LTGRAY);
        textPaint.setColor(Color.GRAY);
        textPaint.setTextSize(10 * getResources().getDisplayMetrics().scaledDensity);
        axisPaint.setColor(Color.LTGRAY);
        axisPaint.setStrokeWidth(density);
    }

    /** Colour of the user's score line, from a resolved theme attribute. */
    public void setTypedValueColor(TypedValue value) {
        // Takes the colour from the value's resourceId, so the TypedValue must refer to a colour
        // resource.
        linePaint.setColor(ContextCompat.getColor(getContext(), value.resourceId));
        invalidate();
    }

    public void setChartData(Map<String, Integer> scores, Map<String, Integer> averages,
                             List<String> xLabels, List<Integer> axisValues) {
        // The incoming collections are copied, so any later change by the caller needs another
        // setChartData call to appear.
        this.scores.clear();
        this.scores.putAll(scores);
        this.averages.clear();
        this.averages.putAll(averages);
        this.xLabels.clear();
        this.xLabels.addAll(xLabels);
        this.axisValues.clear();
        this.axisValues.addAll(axisValues);
        invalidate();
    }

    public void setSelectIndex(int selectIndex) {
        this.selectIndex = selectIndex;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is drawn without both labels and axis values.
        if (xLabels.isEmpty() || axisValues.isEmpty()) {
            return;
        }
        float density = getResources().getDisplayMetrics().density;
        float left = 32 * density;
        float right = getWidth() - 16 * density;
        float top = 12 * density;
        float bottom = getHeight() - 24 * density;
        // Starting at 1 keeps the divisions below from dividing by zero when all axis values are 0
        // or negative.
        int maxValue = 1;
        for (Integer value : axisValues) {
            maxValue = Math.max(maxValue, value);
        }
        for (Integer value : axisValues) {
            // Linear scale from bottom to top. With density 1 and a 200 px tall view, top is 12
            // and bottom is 176. With a largest axis value of 100, a value of 50 lands at 176 -
            // 164 * 50 / 100 = 94.
            float y = bottom - (bottom - top) * value / maxValue;
            canvas.drawLine(left, y, right, y, axisPaint);
            // Shifting down by a third of the text size roughly centres the number on its grid
            // line.
            canvas.drawText(String.valueOf(value), 0, y + textPaint.getTextSize() / 3, textPaint);
        }
        // Labels are spaced evenly from the left to the right margin; a single label is centred
        // instead.
        float step = xLabels.size() > 1 ? (right - left) / (xLabels.size() - 1) : 0;
        Path scorePath = new Path();
        Path averagePath = new Path();
        for (int i = 0; i < xLabels.size(); i++) {
            String label = xLabels.get(i);
            float x = xLabels.size() > 1 ? left + step * i : (left + right) / 2;
            // A label missing from a map counts as 0, so its point sits on the bottom edge.
            float scoreY = bottom - (bottom - top) * valueOf(scores, label) / maxValue;
            float averageY = bottom - (bottom - top) * valueOf(averages, label) / maxValue;
            if (i == 0) {
                scorePath.moveTo(x, scoreY);
                averagePath.moveTo(x, averageY);
            } else {
                scorePath.lineTo(x, scoreY);
                averagePath.lineTo(x, averageY);
            }
            float labelWidth = textPaint.measureText(label);
            canvas.drawText(label, x - labelWidth / 2, getHeight() - 6 * density, textPaint);
            // A filled copy of the score paint gives the points the same colour as the score line.
            Paint pointPaint = new Paint(linePaint);
            pointPaint.setStyle(Paint.Style.FILL);
            canvas.drawCircle(x, scoreY, (i + 1 == selectIndex ? 5 : 3) * density, pointPaint);
        }
        // The average is drawn first so the score line lies on top where the two cross.
        canvas.drawPath(averagePath, averagePaint);
        canvas.drawPath(scorePath, linePaint);
    }

    private static int valueOf(Map<String, Integer> map, String key) {
        Integer value = map.get(key);
        return value == null ? 0 : value;
    }
}
