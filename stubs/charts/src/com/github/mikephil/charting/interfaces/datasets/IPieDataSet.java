// Stand-in for MPAndroidChart written for this app: what the chart reads from a data set.
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.PieEntry;
import java.util.List;

/**
 * The library's IPieDataSet extends IDataSet and declares many more methods, such as slice spacing
 * and selection shift.
 */
public interface IPieDataSet {
    List<PieEntry> getEntries();
    int getColor(int index);
}
