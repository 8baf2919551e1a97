// Stand-in for MPAndroidChart written for this app: draws the entries as slices in their colours.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.interfaces.datasets.IPieDataSet;
import java.util.List;

public class PieChart extends View {
    private final Description description = new Description();
    private final Legend legend = new Legend();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private PieData data;
    private boolean usePercentValues, rotationEnabled = true, drawHoleEnabled = true, drawEntryLabels = true;
    private float left, top, right, bottom, dragDecelerationFrictionCoef, holeRadius, transparentCircleRadius;

    public PieChart(Context context, AttributeSet attrs) { super(context, attrs); }

    public Description getDescription() { return description; }
    public Legend getLegend() { return legend; }
    public PieData getData() { return data; }
    public void setData(PieData data) { this.data = data; invalidate(); }
    public void setUsePercentValues(boolean v) { usePercentValues = v; }
    public void setExtraOffsets(float left, float top, float right, float bottom) {
        this.left = left; this.top = top; this.right = right; this.bottom = bottom;
    }
    public float getDragDecelerationFrictionCoef() { return dragDecelerationFrictionCoef; }
    public void setDragDecelerationFrictionCoef(float v) { dragDecelerationFrictionCoef = v; }
    public float getHoleRadius() { return holeRadius; }
    public void setHoleRadius(float v) { holeRadius = v; }
    public boolean isRotationEnabled() { return rotationEnabled; }
    public void setRotationEnabled(boolean v) { rotationEnabled = v; }
    public boolean isDrawHoleEnabled() { return drawHoleEnabled; }
    public void setDrawHoleEnabled(boolean v) { drawHoleEnabled = v; }
    public float getTransparentCircleRadius() { return transparentCircleRadius; }
    public void setTransparentCircleRadius(float v) { transparentCircleRadius = v; }
    public void setDrawEntryLabels(boolean v) { drawEntryLabels = v; }
    /**
     * Only redraws at once and ignores the duration and easing, whereas MPAndroidChart animates
     * the slices in over the given time.
     */
    public void animateY(int durationMillis, Easing easing) { invalidate(); }

    @Override
    protected void onDraw(Canvas canvas) {
        if (data == null) return;
        IPieDataSet set = data.getDataSet();
        List<PieEntry> entries = set.getEntries();
        float total = 0f;
        for (PieEntry e : entries) total += e.getValue();
        if (total <= 0f) return;
        float d = getResources().getDisplayMetrics().density;
        oval.set(left * d, top * d, getWidth() - right * d, getHeight() - bottom * d);
        float r = Math.min(oval.width(), oval.height()) / 2f;
        if (r <= 0f) return;
        float cx = oval.centerX(), cy = oval.centerY();
        oval.set(cx - r, cy - r, cx + r, cy + r);
        float start = 270f;
        for (int i = 0; i < entries.size(); i++) {
            float sweep = 360f * entries.get(i).getValue() / total;
            paint.setColor(set.getColor(i));
            canvas.drawArc(oval, start, sweep, true, paint);
            start += sweep;
        }
    }
}
