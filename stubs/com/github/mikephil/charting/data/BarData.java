/*
 * Small replacement for MPAndroidChart (not served): the x labels and the bars over them.
 */
package com.github.mikephil.charting.data;

import java.util.List;

public class BarData {
    final List<String> xVals;
    final BarDataSet dataSet;
    float valueTextSize = 10;

    public BarData(List<String> xVals, BarDataSet dataSet) {
        this.xVals = xVals;
        this.dataSet = dataSet;
    }

    public void setValueTextSize(float size) {
        // This stub only stores the size, whereas MPAndroidChart's BarData passes it on to each of
        // its data sets.
        valueTextSize = size;
    }

    public List<String> getXVals() {
        return xVals;
    }

    public List<BarEntry> getEntries() {
        return dataSet.entries;
    }

    public int getColor() {
        return dataSet.color;
    }

    public float getValueTextSize() {
        return valueTextSize;
    }
}
