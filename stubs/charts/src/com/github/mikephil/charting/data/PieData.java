// Stand-in for MPAndroidChart written for this app: the single data set a pie chart shows.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.IPieDataSet;

public class PieData {
    private final IPieDataSet dataSet;
    private float valueTextSize;
    private int valueTextColor;

    public PieData(IPieDataSet dataSet) { this.dataSet = dataSet; }

    public IPieDataSet getDataSet() { return dataSet; }
    /**
     * Only stored; MPAndroidChart applies it to each data set.
     */
    public void setValueTextSize(float v) { valueTextSize = v; }
    public void setValueTextColor(int c) { valueTextColor = c; }
}
