// Stand-in for MPAndroidChart's YAxis: the value range and labels of one side of a chart.
package com.github.mikephil.charting.components;

public class YAxis {
    private boolean enabled = true;
    private int labelCount = 6;
    private float axisMinimum = Float.NaN;
    private float axisMaximum = Float.NaN;
    private float spaceTop = 10f;

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public int getLabelCount() {
        return labelCount;
    }

    public void setLabelCount(int count) {
        labelCount = count;
    }

    /** NaN until set: then the smallest value shown is 0 or the lowest entry below it. */
    public float getAxisMinimum() {
        return axisMinimum;
    }

    public void setAxisMinimum(float min) {
        axisMinimum = min;
    }

    /** NaN until set, or below the highest entry: then the top is the highest entry plus spaceTop. */
    public float getAxisMaximum() {
        return axisMaximum;
    }

    public void setAxisMaximum(float max) {
        axisMaximum = max;
    }

    /** Room above the highest entry, in percent of it, when axisMaximum does not fix the top. */
    public float getSpaceTop() {
        return spaceTop;
    }

    public void setSpaceTop(float percent) {
        spaceTop = percent;
    }
}
