// Stand-in for MPAndroidChart written for this app: chart description settings (stored only).
package com.github.mikephil.charting.components;

public class Description {
    private boolean enabled = true;
    /**
     * Empty by default, unlike MPAndroidChart, whose default text is "Description Label".
     */
    private String text = "";
    private float textSize, x, y;
    private int textColor;

    public boolean isEnabled() { return enabled; }
    public void setEnabled(boolean enabled) { this.enabled = enabled; }
    public String getText() { return text; }
    public void setText(String text) { this.text = text; }
    public float getTextSize() { return textSize; }
    public void setTextSize(float textSize) { this.textSize = textSize; }
    public int getTextColor() { return textColor; }
    public void setTextColor(int textColor) { this.textColor = textColor; }
    public void setPosition(float x, float y) { this.x = x; this.y = y; }
}
