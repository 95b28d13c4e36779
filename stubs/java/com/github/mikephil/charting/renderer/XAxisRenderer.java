package com.github.mikephil.charting.renderer;

import android.graphics.Canvas;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.utils.MPPointF;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;

/**
 * Stand-in for MPAndroidChart's XAxisRenderer (not served on Maven Central): draws the x axis
 * labels (each through {@link #drawLabel}, which subclasses may replace), the axis line and the
 * vertical grid lines.
 */
public class XAxisRenderer extends AxisRenderer {

    protected XAxis mXAxis;

    public XAxisRenderer(ViewPortHandler viewPortHandler, XAxis xAxis, Transformer trans) {
        super(viewPortHandler, trans, xAxis);
        this.mXAxis = xAxis;
    }

    @Override
    public void renderAxisLabels(Canvas c) {
        if (!mXAxis.isEnabled() || !mXAxis.isDrawLabelsEnabled()) {
            return;
        }
        mAxisLabelPaint.setTypeface(mXAxis.getTypeface());
        mAxisLabelPaint.setTextSize(mXAxis.getTextSize());
        float yOffset = mXAxis.getYOffset();
        XAxis.XAxisPosition position = mXAxis.getPosition();
        float y;
        MPPointF anchor;
        if (position == XAxis.XAxisPosition.TOP) {
            y = mViewPortHandler.contentTop() - yOffset;
            anchor = MPPointF.getInstance(0.5f, 1.0f);
        } else if (position == XAxis.XAxisPosition.TOP_INSIDE) {
            y = mViewPortHandler.contentTop() + yOffset;
            anchor = MPPointF.getInstance(0.5f, 0.0f);
        } else if (position == XAxis.XAxisPosition.BOTTOM_INSIDE) {
            y = mViewPortHandler.contentBottom() - yOffset;
            anchor = MPPointF.getInstance(0.5f, 1.0f);
        } else {
            // BOTTOM and BOTH_SIDED both land here, so BOTH_SIDED labels appear only below the
            // content, while MPAndroidChart draws a second row above it.
            y = mViewPortHandler.contentBottom() + yOffset;
            anchor = MPPointF.getInstance(0.5f, 0.0f);
        }
        drawLabels(c, y, anchor);
    }

    /** Draws every label of the axis at height pos. */
    protected void drawLabels(Canvas c, float pos, MPPointF anchor) {
        // The avoid-first-last-clipping setting is never read, so edge labels are not pulled
        // inward as MPAndroidChart does when that option is on.
        float[] entries = mXAxis.mEntries;
        for (int i = 0; i < entries.length; i++) {
            float x = mTrans.pixelX(entries[i]);
            if (x < mViewPortHandler.contentLeft() - 1 || x > mViewPortHandler.contentRight() + 1) {
                continue;
            }
            String label = mXAxis.getFormattedLabel(i);
            mAxisLabelPaint.setColor(mXAxis.getTextColor(i));
            drawLabel(c, label, x, pos, anchor, mXAxis.getLabelRotationAngle());
        }
    }

    protected void drawLabel(Canvas c, String formattedLabel, float x, float y, MPPointF anchor, float angleDegrees) {
        Utils.drawXAxisValue(c, formattedLabel, x, y, mAxisLabelPaint, anchor, angleDegrees);
    }

    @Override
    public void renderGridLines(Canvas c) {
        if (!mXAxis.isDrawGridLinesEnabled() || !mXAxis.isEnabled()) {
            return;
        }
        mGridPaint.setColor(mXAxis.getGridColor());
        for (float entry : mXAxis.mEntries) {
            float x = mTrans.pixelX(entry);
            c.drawLine(x, mViewPortHandler.contentTop(), x, mViewPortHandler.contentBottom(), mGridPaint);
        }
    }

    @Override
    public void renderAxisLine(Canvas c) {
        if (!mXAxis.isDrawAxisLineEnabled() || !mXAxis.isEnabled()) {
            return;
        }
        mAxisLinePaint.setColor(mXAxis.getAxisLineColor());
        mAxisLinePaint.setStrokeWidth(mXAxis.getAxisLineWidth());
        // BOTH_SIDED gets only the bottom line here, while MPAndroidChart draws the axis line at
        // both top and bottom.
        float y = mXAxis.getPosition() == XAxis.XAxisPosition.TOP || mXAxis.getPosition() == XAxis.XAxisPosition.TOP_INSIDE
                ? mViewPortHandler.contentTop() : mViewPortHandler.contentBottom();
        c.drawLine(mViewPortHandler.contentLeft(), y, mViewPortHandler.contentRight(), y, mAxisLinePaint);
    }
}
