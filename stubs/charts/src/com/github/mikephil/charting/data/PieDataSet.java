// Stand-in for MPAndroidChart written for this app: entries with their slice colours.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.IPieDataSet;
import java.util.List;

public class PieDataSet implements IPieDataSet {
    private final List<PieEntry> entries;
    private final String label;
    private int[] colors = {0xFF8CEAFF};
    private float sliceSpace, selectionShift, valueTextSize;

    public PieDataSet(List<PieEntry> entries, String label) { this.entries = entries; this.label = label; }

    @Override public List<PieEntry> getEntries() { return entries; }
    @Override public int getColor(int index) { return colors[index % colors.length]; }
    public void setColors(int... colors) { this.colors = colors; }
    public float getSliceSpace() { return sliceSpace; }
    /**
     * Stores the value as given, where MPAndroidChart limits it to 0 to 20 dp and converts it to
     * pixels.
     */
    public void setSliceSpace(float v) { sliceSpace = v; }
    public float getSelectionShift() { return selectionShift; }
    public void setSelectionShift(float v) { selectionShift = v; }
    public float getValueTextSize() { return valueTextSize; }
    public void setValueTextSize(float v) { valueTextSize = v; }
}
