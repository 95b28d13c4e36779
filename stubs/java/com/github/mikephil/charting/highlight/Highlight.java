package com.github.mikephil.charting.highlight;

/**
 * Stand-in for MPAndroidChart's Highlight (not served on Maven Central): which entry is
 * highlighted: its x, the data set, the stack entry and (in combined charts) the data part.
 */
public class Highlight {

    private final float mX;
    private float mY = Float.NaN;
    private final int mDataSetIndex;
    private int mStackIndex = -1;
    private int mDataIndex = -1;

    public Highlight(float x, int dataSetIndex, int stackIndex) {
        this.mX = x;
        this.mDataSetIndex = dataSetIndex;
        this.mStackIndex = stackIndex;
    }

    public Highlight(float x, float y, int dataSetIndex) {
        this.mX = x;
        this.mY = y;
        this.mDataSetIndex = dataSetIndex;
    }

    public float getX() {
        return mX;
    }

    public float getY() {
        return mY;
    }

    public int getDataSetIndex() {
        return mDataSetIndex;
    }

    public int getStackIndex() {
        return mStackIndex;
    }

    public int getDataIndex() {
        return mDataIndex;
    }

    /** In a combined chart, the data part (see CombinedData.getAllData) the entry is in. */
    public void setDataIndex(int dataIndex) {
        mDataIndex = dataIndex;
    }

    @Override
    public String toString() {
        return "Highlight, x: " + mX + ", y: " + mY + ", dataSetIndex: " + mDataSetIndex + ", stackIndex (only stacked barentry): " + mStackIndex;
    }
}
