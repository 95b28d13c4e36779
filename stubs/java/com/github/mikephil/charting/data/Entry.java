package com.github.mikephil.charting.data;

/**
 * Stand-in for MPAndroidChart's Entry (not served on Maven Central): one data point (x, y) with an
 * optional attached object.
 */
public class Entry {

    private float x;
    private float y;
    private Object mData;

    public Entry() {
    }

    public Entry(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public Entry(float x, float y, Object data) {
        this(x, y);
        this.mData = data;
    }

    public float getX() {
        return x;
    }

    public void setX(float x) {
        this.x = x;
    }

    public float getY() {
        return y;
    }

    public void setY(float y) {
        this.y = y;
    }

    public Object getData() {
        return mData;
    }

    public void setData(Object data) {
        this.mData = data;
    }

    @Override
    public String toString() {
        return "Entry, x: " + x + " y: " + y;
    }
}
