package com.github.mikephil.charting.data;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for MPAndroidChart's CombinedData (not served on Maven Central): bar data and line data
 * drawn in one chart (bars first, lines over them).
 */
public class CombinedData extends ChartData<DataSet<? extends Entry>> {

    private BarData mBarData;
    private LineData mLineData;

    public CombinedData() {
        super();
    }

    public void setData(BarData data) {
        mBarData = data;
        rebuild();
    }

    public void setData(LineData data) {
        mLineData = data;
        rebuild();
    }

    public BarData getBarData() {
        return mBarData;
    }

    public LineData getLineData() {
        return mLineData;
    }

    /** The parts in data index order: bars, then lines. */
    public List<ChartData> getAllData() {
        List<ChartData> data = new ArrayList<>();
        if (mBarData != null) {
            data.add(mBarData);
        }
        if (mLineData != null) {
            data.add(mLineData);
        }
        return data;
    }

    /** The part at dataIndex (see getAllData), or null. */
    public ChartData getDataByIndex(int index) {
        List<ChartData> all = getAllData();
        if (index < 0 || index >= all.size()) {
            return null;
        }
        return all.get(index);
    }

    private void rebuild() {
        mDataSets.clear();
        if (mBarData != null) {
            mDataSets.addAll(mBarData.getDataSets());
        }
        if (mLineData != null) {
            mDataSets.addAll(mLineData.getDataSets());
        }
    }

    @Override
    public void notifyDataChanged() {
        rebuild();
    }
}
