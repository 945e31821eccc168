/*
 * Small replacement for MPAndroidChart (not served): the bars of one series and their colour.
 */
package com.github.mikephil.charting.data;

import java.util.List;

public class BarDataSet {
    final List<BarEntry> entries;
    final String label;
    int color = 0xFF888888;

    public BarDataSet(List<BarEntry> entries, String label) {
        this.entries = entries;
        this.label = label;
    }

    public void setColor(int color) {
        this.color = color;
    }
}
