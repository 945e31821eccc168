/*
 * Small replacement for MPAndroidChart (not served): which bar of which data set was picked.
 */
package com.github.mikephil.charting.highlight;

public class Highlight {
    private final int xIndex;
    private final int dataSetIndex;

    /**
     * Kept but never readable, unlike MPAndroidChart's getters.
     */
    public Highlight(int xIndex, int dataSetIndex) {
        this.xIndex = xIndex;
        this.dataSetIndex = dataSetIndex;
    }
}
