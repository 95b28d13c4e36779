package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.CombinedData;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.renderer.XAxisRenderer;
import com.github.mikephil.charting.renderer.YAxisRenderer;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.Utils;

import java.util.List;

/**
 * Stand-in for MPAndroidChart's BarLineChartBase (not served on Maven Central): a chart with an x
 * axis and left/right y axes that draws its bar data sets as bars and its line data sets as lines
 * with circles; a tap highlights the entry nearest to it and tells the value-selected listener.
 * Zoom and drag are not offered (their switches are kept).
 *
 * @param <T> the chart data type
 */
public abstract class BarLineChartBase<T extends ChartData> extends Chart<T> {

    protected YAxis mAxisLeft;
    protected YAxis mAxisRight;
    protected XAxis mXAxis;
    protected Transformer mLeftAxisTransformer;
    protected Transformer mRightAxisTransformer;
    protected XAxisRenderer mXAxisRenderer;
    protected YAxisRenderer mAxisRendererLeft;
    protected YAxisRenderer mAxisRendererRight;

    /**
     * Only stored and read back here, and no touch handling reads them. MPAndroidChart's touch
     * listener uses these switches to allow or block zooming and dragging.
     */
    private boolean mScaleXEnabled = true;
    private boolean mScaleYEnabled = true;
    private boolean mDoubleTapToZoomEnabled = true;
    private boolean mDragEnabled = true;
    private float mVisibleXRangeMinimum;
    private float mVisibleXRangeMaximum = Float.MAX_VALUE;

    private Paint mRenderPaint;
    private Paint mValuePaint;

    public BarLineChartBase(Context context) {
        super(context);
    }

    public BarLineChartBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void init() {
        super.init();
        mAxisLeft = new YAxis(YAxis.AxisDependency.LEFT);
        mAxisRight = new YAxis(YAxis.AxisDependency.RIGHT);
        mXAxis = new XAxis();
        mLeftAxisTransformer = new Transformer(mViewPortHandler);
        mRightAxisTransformer = new Transformer(mViewPortHandler);
        mXAxisRenderer = new XAxisRenderer(mViewPortHandler, mXAxis, mLeftAxisTransformer);
        mAxisRendererLeft = new YAxisRenderer(mViewPortHandler, mAxisLeft, mLeftAxisTransformer);
        mAxisRendererRight = new YAxisRenderer(mViewPortHandler, mAxisRight, mRightAxisTransformer);
        // Set here, not in field initialisers: init runs from the Chart constructor.
        mRenderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mValuePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mValuePaint.setTextAlign(Paint.Align.CENTER);
        mValuePaint.setTextSize(Utils.convertDpToPixel(9f));
    }

    @Override
    public void notifyDataSetChanged() {
        if (mData == null) {
            return;
        }
        mData.notifyDataChanged();
        calcMinMax();
        mXAxis.computeAxis();
        mAxisLeft.computeAxis();
        mAxisRight.computeAxis();
        calculateOffsets();
        prepareValuePxMatrix();
        invalidate();
    }

    /** Axis ranges from the data (bars get half a bar width of room on each side). */
    protected void calcMinMax() {
        // Here the x range is padded by half a bar width whenever there are bars. MPAndroidChart's
        // BarChart pads it only after setFitBars(true).
        float halfBar = barWidth() / 2f;
        mXAxis.calculate(mData.getXMin() - halfBar, mData.getXMax() + halfBar);
        float[] left = yRange(YAxis.AxisDependency.LEFT);
        float[] right = yRange(YAxis.AxisDependency.RIGHT);
        if (left == null) {
            left = right;
        }
        if (right == null) {
            right = left;
        }
        if (left == null) {
            left = new float[]{0f, 1f};
            right = left;
        }
        mAxisLeft.calculate(left[0], left[1]);
        mAxisRight.calculate(right[0], right[1]);
    }

    private float[] yRange(YAxis.AxisDependency dependency) {
        float min = Float.MAX_VALUE;
        float max = -Float.MAX_VALUE;
        boolean found = false;
        for (Object o : mData.getDataSets()) {
            DataSet<?> set = (DataSet<?>) o;
            if (set.getAxisDependency() != dependency || set.getEntryCount() == 0) {
                continue;
            }
            found = true;
            min = Math.min(min, set.getYMin());
            max = Math.max(max, set.getYMax());
            if (set instanceof BarDataSet) {
                // Bars stand on zero.
                min = Math.min(min, 0f);
                max = Math.max(max, 0f);
            }
        }
        return found ? new float[]{min, max} : null;
    }

    private float barWidth() {
        if (mData instanceof CombinedData) {
            BarData bars = ((CombinedData) mData).getBarData();
            return bars == null ? 0f : bars.getBarWidth();
        }
        if (mData instanceof BarData) {
            return ((BarData) mData).getBarWidth();
        }
        return 0f;
    }

    @Override
    protected void calculateOffsets() {
        float offsetLeft = getExtraLeftOffset();
        float offsetRight = getExtraRightOffset();
        float offsetTop = getExtraTopOffset();
        float offsetBottom = getExtraBottomOffset();
        Paint labelPaint = new Paint();
        if (mAxisLeft.isEnabled() && mAxisLeft.isDrawLabelsEnabled()) {
            offsetLeft += widestLabel(mAxisLeft, labelPaint) + mAxisLeft.getXOffset();
        }
        if (mAxisRight.isEnabled() && mAxisRight.isDrawLabelsEnabled()) {
            offsetRight += widestLabel(mAxisRight, labelPaint) + mAxisRight.getXOffset();
        }
        if (mXAxis.isEnabled() && mXAxis.isDrawLabelsEnabled()) {
            labelPaint.setTextSize(mXAxis.getTextSize());
            float labelHeight = Utils.calcTextHeight(labelPaint, "Q") + mXAxis.getYOffset();
            XAxis.XAxisPosition position = mXAxis.getPosition();
            if (position == XAxis.XAxisPosition.BOTTOM || position == XAxis.XAxisPosition.BOTH_SIDED) {
                offsetBottom += labelHeight;
            }
            if (position == XAxis.XAxisPosition.TOP || position == XAxis.XAxisPosition.BOTH_SIDED) {
                offsetTop += labelHeight;
            }
        }
        // Here each side keeps at least 10 dp and no room is made for a legend. MPAndroidChart's
        // default minimum offset is 15 dp, and it also adds the legend's offsets.
        float minOffset = Utils.convertDpToPixel(10f);
        mViewPortHandler.restrainViewPort(
                Math.max(minOffset, offsetLeft), Math.max(minOffset, offsetTop),
                Math.max(minOffset, offsetRight), Math.max(minOffset, offsetBottom));
    }

    private static float widestLabel(YAxis axis, Paint paint) {
        paint.setTextSize(axis.getTextSize());
        float widest = 0f;
        for (int i = 0; i < axis.mEntries.length; i++) {
            widest = Math.max(widest, paint.measureText(axis.getFormattedLabel(i)));
        }
        return widest;
    }

    protected void prepareValuePxMatrix() {
        mLeftAxisTransformer.prepareMatrixValuePx(mXAxis.mAxisMinimum, mXAxis.mAxisRange, mAxisLeft.mAxisRange, mAxisLeft.mAxisMinimum);
        mRightAxisTransformer.prepareMatrixValuePx(mXAxis.mAxisMinimum, mXAxis.mAxisRange, mAxisRight.mAxisRange, mAxisRight.mAxisMinimum);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mData == null) {
            return;
        }
        prepareValuePxMatrix();
        mXAxisRenderer.renderGridLines(canvas);
        mAxisRendererLeft.renderGridLines(canvas);
        mAxisRendererRight.renderGridLines(canvas);

        int save = canvas.save();
        canvas.clipRect(mViewPortHandler.getContentRect());
        float barWidth = barWidth();
        for (Object o : mData.getDataSets()) {
            if (o instanceof BarDataSet) {
                drawBars(canvas, (BarDataSet) o, barWidth);
            }
        }
        for (Object o : mData.getDataSets()) {
            if (o instanceof LineDataSet) {
                drawLine(canvas, (LineDataSet) o);
            }
        }
        canvas.restoreToCount(save);

        mXAxisRenderer.renderAxisLine(canvas);
        mAxisRendererLeft.renderAxisLine(canvas);
        mAxisRendererRight.renderAxisLine(canvas);
        mXAxisRenderer.renderAxisLabels(canvas);
        mAxisRendererLeft.renderAxisLabels(canvas);
        mAxisRendererRight.renderAxisLabels(canvas);
        drawDescription(canvas);
    }

    private Transformer transformerFor(DataSet<?> set) {
        return set.getAxisDependency() == YAxis.AxisDependency.RIGHT ? mRightAxisTransformer : mLeftAxisTransformer;
    }

    private boolean isHighlighted(float x) {
        if (!valuesToHighlight()) {
            return false;
        }
        for (Highlight h : mIndicesToHighlight) {
            if (h != null && h.getX() == x) {
                return true;
            }
        }
        return false;
    }

    private void drawBars(Canvas canvas, BarDataSet set, float barWidth) {
        if (!set.isVisible()) {
            return;
        }
        Transformer trans = transformerFor(set);
        mRenderPaint.setStyle(Paint.Style.FILL);
        List<com.github.mikephil.charting.data.BarEntry> values = set.getValues();
        RectF rect = new RectF();
        for (int i = 0; i < values.size(); i++) {
            Entry e = values.get(i);
            float left = trans.pixelX(e.getX() - barWidth / 2f);
            float right = trans.pixelX(e.getX() + barWidth / 2f);
            float top = trans.pixelY(Math.max(e.getY(), 0f));
            float bottom = trans.pixelY(Math.min(e.getY(), 0f));
            rect.set(left, top, right, bottom);
            boolean highlighted = set.isHighlightEnabled() && isHighlighted(e.getX());
            // A highlighted bar is filled entirely with the highlight colour. MPAndroidChart
            // instead draws the highlight colour over the bar at the set's highlight alpha.
            mRenderPaint.setColor(highlighted ? set.getHighLightColor() : set.getColor(i));
            canvas.drawRect(rect, mRenderPaint);
            if (set.isDrawValuesEnabled()) {
                mValuePaint.setColor(set.getColor(i));
                // Values are written with String.valueOf, so 5 shows as 5.0. MPAndroidChart passes
                // each value through the data set's value formatter.
                canvas.drawText(String.valueOf(e.getY()), rect.centerX(), top - Utils.convertDpToPixel(4f), mValuePaint);
            }
        }
    }

    private void drawLine(Canvas canvas, LineDataSet set) {
        if (!set.isVisible() || set.getEntryCount() == 0) {
            return;
        }
        Transformer trans = transformerFor(set);
        List<Entry> values = set.getValues();
        // Lines here are always straight segments, and a highlighted line entry gets no mark.
        // MPAndroidChart can also draw cubic, stepped and filled lines, and it draws highlight
        // lines at the selected entry.
        Path path = new Path();
        for (int i = 0; i < values.size(); i++) {
            float x = trans.pixelX(values.get(i).getX());
            float y = trans.pixelY(values.get(i).getY());
            if (i == 0) {
                path.moveTo(x, y);
            } else {
                path.lineTo(x, y);
            }
        }
        mRenderPaint.setStyle(Paint.Style.STROKE);
        mRenderPaint.setStrokeWidth(set.getLineWidth());
        mRenderPaint.setColor(set.getColor());
        canvas.drawPath(path, mRenderPaint);

        mRenderPaint.setStyle(Paint.Style.FILL);
        for (int i = 0; i < values.size(); i++) {
            Entry e = values.get(i);
            float x = trans.pixelX(e.getX());
            float y = trans.pixelY(e.getY());
            if (set.isDrawCirclesEnabled()) {
                mRenderPaint.setColor(set.getCircleColor(i));
                canvas.drawCircle(x, y, set.getCircleRadius(), mRenderPaint);
                if (set.isDrawCircleHoleEnabled() && set.getCircleHoleRadius() < set.getCircleRadius()) {
                    mRenderPaint.setColor(set.getCircleHoleColor());
                    canvas.drawCircle(x, y, set.getCircleHoleRadius(), mRenderPaint);
                }
            }
            if (set.isDrawValuesEnabled()) {
                mValuePaint.setColor(set.getColor());
                canvas.drawText(String.valueOf(e.getY()), x, y - set.getCircleRadius() - Utils.convertDpToPixel(2f), mValuePaint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mTouchEnabled || mData == null) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                return true;
            case MotionEvent.ACTION_UP:
                // Tapping the same entry again keeps it highlighted. MPAndroidChart clears the
                // highlight when the tapped entry is the one already highlighted.
                if (mHighLightPerTapEnabled) {
                    highlightValue(getHighlightByTouchPoint(event.getX()), true);
                }
                performClick();
                return true;
            default:
                return true;
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    /** The highlight of the entry nearest to pixel column x (within half an x unit), or null. */
    public Highlight getHighlightByTouchPoint(float x) {
        // Only the tap's x counts, read on the left axis's scale. MPAndroidChart's version also
        // takes y, and among the entries near that x it picks the one closest to the touch.
        float xValue = mLeftAxisTransformer.valueX(x);
        List<ChartData> parts;
        if (mData instanceof CombinedData) {
            parts = ((CombinedData) mData).getAllData();
        } else {
            parts = new java.util.ArrayList<>();
            parts.add(mData);
        }
        Highlight best = null;
        float bestDistance = 0.5f;
        for (int p = 0; p < parts.size(); p++) {
            List sets = parts.get(p).getDataSets();
            for (int s = 0; s < sets.size(); s++) {
                DataSet<?> set = (DataSet<?>) sets.get(s);
                if (!set.isHighlightEnabled()) {
                    continue;
                }
                for (Entry e : set.getValues()) {
                    float distance = Math.abs(e.getX() - xValue);
                    if (distance <= bestDistance) {
                        bestDistance = distance;
                        best = new Highlight(e.getX(), e.getY(), s);
                        if (mData instanceof CombinedData) {
                            best.setDataIndex(p);
                        }
                    }
                }
            }
        }
        return best;
    }

    @Override
    protected Entry getEntryForHighlight(Highlight highlight) {
        ChartData part = mData;
        if (mData instanceof CombinedData) {
            CombinedData combined = (CombinedData) mData;
            part = highlight.getDataIndex() >= 0 ? combined.getDataByIndex(highlight.getDataIndex()) : combined.getDataByIndex(0);
        }
        if (part == null) {
            return null;
        }
        DataSet<?> set = (DataSet<?>) part.getDataSetByIndex(highlight.getDataSetIndex());
        return set == null ? null : set.getEntryForXValue(highlight.getX());
    }

    public YAxis getAxisLeft() {
        return mAxisLeft;
    }

    public YAxis getAxisRight() {
        return mAxisRight;
    }

    public YAxis getAxis(YAxis.AxisDependency axis) {
        return axis == YAxis.AxisDependency.LEFT ? mAxisLeft : mAxisRight;
    }

    public XAxis getXAxis() {
        return mXAxis;
    }

    public Transformer getTransformer(YAxis.AxisDependency which) {
        return which == YAxis.AxisDependency.LEFT ? mLeftAxisTransformer : mRightAxisTransformer;
    }

    /** Draws the x axis with renderer (say a subclass that draws labels its own way). */
    public void setXAxisRenderer(XAxisRenderer xAxisRenderer) {
        mXAxisRenderer = xAxisRenderer;
        invalidate();
    }

    public XAxisRenderer getRendererXAxis() {
        return mXAxisRenderer;
    }

    public void setScaleEnabled(boolean enabled) {
        mScaleXEnabled = enabled;
        mScaleYEnabled = enabled;
    }

    public void setScaleXEnabled(boolean enabled) {
        mScaleXEnabled = enabled;
    }

    public void setScaleYEnabled(boolean enabled) {
        mScaleYEnabled = enabled;
    }

    public boolean isScaleXEnabled() {
        return mScaleXEnabled;
    }

    public boolean isScaleYEnabled() {
        return mScaleYEnabled;
    }

    public void setDoubleTapToZoomEnabled(boolean enabled) {
        mDoubleTapToZoomEnabled = enabled;
    }

    public boolean isDoubleTapToZoomEnabled() {
        return mDoubleTapToZoomEnabled;
    }

    public void setDragEnabled(boolean enabled) {
        mDragEnabled = enabled;
    }

    public boolean isDragEnabled() {
        return mDragEnabled;
    }

    /**
     * Ignored here. In MPAndroidChart, true makes a pinch zoom both axes together.
     */
    public void setPinchZoom(boolean enabled) {
    }

    /** Smallest zoom per axis; the whole range is always shown. */
    public void setScaleMinima(float scaleX, float scaleY) {
    }

    /** The x range the chart shows at once; the whole range is always shown. */
    public void setVisibleXRange(float minXRange, float maxXRange) {
        mVisibleXRangeMinimum = minXRange;
        mVisibleXRangeMaximum = maxXRange;
    }

    public void setVisibleXRangeMaximum(float maxXRange) {
        mVisibleXRangeMaximum = maxXRange;
    }

    public void setVisibleXRangeMinimum(float minXRange) {
        mVisibleXRangeMinimum = minXRange;
    }

    /**
     * Always the x axis minimum here. MPAndroidChart returns the x at the left edge of the view,
     * which moves once the chart is zoomed or dragged.
     */
    public float getLowestVisibleX() {
        return mXAxis.mAxisMinimum;
    }

    public float getHighestVisibleX() {
        return mXAxis.mAxisMaximum;
    }

    @Override
    public float getXChartMin() {
        return mXAxis.mAxisMinimum;
    }

    @Override
    public float getXChartMax() {
        return mXAxis.mAxisMaximum;
    }

    @Override
    public float getYChartMin() {
        return Math.min(mAxisLeft.mAxisMinimum, mAxisRight.mAxisMinimum);
    }

    @Override
    public float getYChartMax() {
        return Math.max(mAxisLeft.mAxisMaximum, mAxisRight.mAxisMaximum);
    }
}
