// Stand-in for MPAndroidChart's BarChart: draws bars with x and y labels, scrolls sideways and reports the tapped bar.
package com.github.mikephil.charting.charts;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

import java.util.List;

/**
 * Each entry owns a slot one x unit wide centred on its x; bars of several data sets share the
 * slot side by side. zoom() narrows the window of x values on screen, moveViewToX() and a
 * sideways drag move it. Y is never zoomed and there is no pinch zoom.
 */
public class BarChart extends View {
    /**
     * This stub keeps the description but never draws it, unlike MPAndroidChart, which draws the
     * description text in a corner of the chart.
     */
    private final Description description = new Description();
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF content = new RectF();
    private final RectF bar = new RectF();
    private final int touchSlop;

    private BarData data;
    private Highlight highlight;
    private OnChartValueSelectedListener listener;
    private boolean drawGridBackground = true;
    private boolean drawBarShadow;
    private float scaleX = 1f;
    /** The x value at the left edge of the content area. */
    private float viewLeft = Float.NaN;
    private float phaseY = 1f;

    private float downX;
    private float lastX;
    private boolean dragging;

    public BarChart(Context context) {
        this(context, null);
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        textPaint.setColor(Color.DKGRAY);
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 10, getResources().getDisplayMetrics()));
        linePaint.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics()));
    }

    public Description getDescription() {
        return description;
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public BarData getData() {
        return data;
    }

    /** New data clears the highlight. */
    public void setData(BarData data) {
        this.data = data;
        highlight = null;
        notifyDataSetChanged();
    }

    public void notifyDataSetChanged() {
        setViewLeft(viewLeft);
        invalidate();
    }

    public void setDrawGridBackground(boolean enabled) {
        drawGridBackground = enabled;
        invalidate();
    }

    public void setDrawBarShadow(boolean enabled) {
        drawBarShadow = enabled;
        invalidate();
    }

    /** This chart has no pinch zoom, so there is nothing to turn on or off. */
    public void setScaleXEnabled(boolean enabled) {
    }

    /** This chart has no pinch zoom, so there is nothing to turn on or off. */
    public void setScaleYEnabled(boolean enabled) {
    }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * Multiplies the x zoom by scaleX (at least 1: the whole data), keeping the value under pixel
     * x in place. Y is not zoomed, so scaleY and y are not used.
     */
    public void zoom(float scaleX, float scaleY, float x, float y) {
        float fraction = content.width() > 0 ? Math.max(0f, Math.min(1f, (x - content.left) / content.width())) : 0f;
        float anchor = currentLeft() + fraction * visibleRange();
        this.scaleX = Math.max(1f, this.scaleX * scaleX);
        if (data != null) {
            setViewLeft(anchor - fraction * visibleRange());
        }
        invalidate();
    }

    /** Scrolls so that x is at the left edge, as far as the data allows. */
    public void moveViewToX(float x) {
        setViewLeft(x);
        invalidate();
    }

    /** Bars grow from the bottom over durationMillis. */
    public void animateY(int durationMillis) {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(durationMillis);
        animator.addUpdateListener(a -> {
            phaseY = (float) a.getAnimatedValue();
            invalidate();
        });
        animator.start();
    }

    /**
     * Highlights the entry at x of the given data set, or nothing if it has none there; with
     * callListener the listener hears of it.
     */
    public void highlightValue(float x, int dataSetIndex, boolean callListener) {
        BarEntry entry = null;
        if (data != null && dataSetIndex >= 0 && dataSetIndex < data.getDataSets().size()) {
            entry = data.getDataSets().get(dataSetIndex).getEntryForX(x);
        }
        highlight = entry == null ? null : new Highlight(x, dataSetIndex);
        invalidate();
        if (callListener && listener != null) {
            if (entry == null) {
                listener.onNothingSelected();
            } else {
                listener.onValueSelected(entry, highlight);
            }
        }
    }

    /**
     * Only taps and sideways drags are handled here. MPAndroidChart also zooms on a double tap by
     * default, while here a second tap only selects again.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                lastX = downX;
                dragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && Math.abs(event.getX() - downX) > touchSlop) {
                    dragging = true;
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                if (dragging && content.width() > 0) {
                    setViewLeft(currentLeft() - (event.getX() - lastX) / content.width() * visibleRange());
                    invalidate();
                }
                lastX = event.getX();
                return true;
            case MotionEvent.ACTION_UP:
                if (!dragging) {
                    onTap(event.getX(), event.getY());
                    performClick();
                }
                return true;
            default:
                return true;
        }
    }

    /** A tap in an entry's slot selects it (in the data set it lands on); elsewhere selects nothing. */
    private void onTap(float px, float py) {
        if (data == null || data.getDataSets().isEmpty() || !content.contains(px, py)) {
            return;
        }
        float value = currentLeft() + (px - content.left) / content.width() * visibleRange();
        float x = Math.round(value);
        int sets = data.getDataSets().size();
        float groupLeft = x - data.getBarWidth() * sets / 2;
        int index = (int) Math.floor((value - groupLeft) / data.getBarWidth());
        // Tapping the bar that is already highlighted keeps it highlighted here, whereas
        // MPAndroidChart clears the highlight on a repeated tap.
        highlightValue(x, Math.max(0, Math.min(sets - 1, index)), true);
    }

    // ---- geometry ----

    private float dataMinX() {
        float min = Float.MAX_VALUE;
        for (BarDataSet set : data.getDataSets()) {
            for (BarEntry e : set.getEntries()) {
                min = Math.min(min, e.getX());
            }
        }
        return min == Float.MAX_VALUE ? 0f : min - 0.5f;
    }

    private float dataMaxX() {
        float max = -Float.MAX_VALUE;
        for (BarDataSet set : data.getDataSets()) {
            for (BarEntry e : set.getEntries()) {
                max = Math.max(max, e.getX());
            }
        }
        return max == -Float.MAX_VALUE ? 1f : max + 0.5f;
    }

    private float visibleRange() {
        return data == null ? 1f : (dataMaxX() - dataMinX()) / scaleX;
    }

    private float currentLeft() {
        return Float.isNaN(viewLeft) ? (data == null ? 0f : dataMinX()) : viewLeft;
    }

    private void setViewLeft(float left) {
        if (data == null) {
            viewLeft = left;
            return;
        }
        float min = dataMinX();
        float max = dataMaxX() - visibleRange();
        viewLeft = Float.isNaN(left) ? min : Math.max(min, Math.min(max, left));
    }

    private float yMin() {
        float dataMin = 0f;
        for (BarDataSet set : data.getDataSets()) {
            for (BarEntry e : set.getEntries()) {
                dataMin = Math.min(dataMin, e.getY());
            }
        }
        float min = axisLeft.getAxisMinimum();
        return Float.isNaN(min) || min > dataMin ? dataMin : min;
    }

    private float yMax() {
        float dataMax = 0f;
        for (BarDataSet set : data.getDataSets()) {
            for (BarEntry e : set.getEntries()) {
                dataMax = Math.max(dataMax, e.getY());
            }
        }
        float max = axisLeft.getAxisMaximum();
        if (Float.isNaN(max) || max < dataMax) {
            max = dataMax * (1 + axisLeft.getSpaceTop() / 100f);
        }
        return max > yMin() ? max : yMin() + 1f;
    }

    private float pixelX(float x) {
        return content.left + (x - currentLeft()) / visibleRange() * content.width();
    }

    private float pixelY(float y, float min, float max) {
        return content.bottom - (y - min) / (max - min) * content.height();
    }

    // ---- drawing ----

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (data == null) {
            return;
        }
        float min = yMin();
        float max = yMax();
        int labelCount = Math.max(2, axisLeft.getLabelCount());
        float textHeight = textPaint.getFontSpacing();
        float labelWidth = textPaint.measureText(formatY(max, min, max, labelCount)) + textHeight / 2;
        float pad = textHeight / 2;
        boolean bottom = xAxis.getPosition() == XAxis.XAxisPosition.BOTTOM;
        content.set(getPaddingLeft() + (axisLeft.isEnabled() ? labelWidth : pad),
                getPaddingTop() + pad + (bottom ? 0 : textHeight + pad),
                getWidth() - getPaddingRight() - (axisRight.isEnabled() ? labelWidth : pad),
                getHeight() - getPaddingBottom() - pad - (bottom ? textHeight + pad : 0));
        if (content.width() <= 0 || content.height() <= 0) {
            return;
        }

        if (drawGridBackground) {
            barPaint.setColor(Color.rgb(240, 240, 240));
            canvas.drawRect(content, barPaint);
        }
        drawYAxis(canvas, min, max, labelCount);

        canvas.save();
        canvas.clipRect(content.left, getPaddingTop(), content.right, getHeight() - getPaddingBottom());
        drawXAxis(canvas, textHeight, bottom);
        // No value text is drawn above the bars here, while MPAndroidChart draws each entry's
        // value by default.
        drawBars(canvas, min, max);
        canvas.restore();

        if (xAxis.isDrawAxisLineEnabled()) {
            linePaint.setColor(Color.GRAY);
            float y = bottom ? content.bottom : content.top;
            canvas.drawLine(content.left, y, content.right, y, linePaint);
        }
    }

    private void drawYAxis(Canvas canvas, float min, float max, int labelCount) {
        for (int i = 0; i < labelCount; i++) {
            float value = min + (max - min) * i / (labelCount - 1);
            float y = pixelY(value, min, max);
            linePaint.setColor(Color.LTGRAY);
            canvas.drawLine(content.left, y, content.right, y, linePaint);
            String label = formatY(value, min, max, labelCount);
            float baseline = y + textPaint.getTextSize() / 3;
            if (axisLeft.isEnabled()) {
                textPaint.setTextAlign(Paint.Align.RIGHT);
                canvas.drawText(label, content.left - textPaint.getTextSize() / 3, baseline, textPaint);
            }
            if (axisRight.isEnabled()) {
                textPaint.setTextAlign(Paint.Align.LEFT);
                canvas.drawText(label, content.right + textPaint.getTextSize() / 3, baseline, textPaint);
            }
        }
    }

    private static String formatY(float value, float min, float max, int labelCount) {
        if ((max - min) / (labelCount - 1) >= 1f) {
            return String.valueOf(Math.round(value));
        }
        return String.format(java.util.Locale.US, "%.1f", value);
    }

    private void drawXAxis(Canvas canvas, float textHeight, boolean bottom) {
        float step = xAxis.isGranularityEnabled() ? 1f : 0.5f;
        float first = (float) Math.ceil(currentLeft() / step) * step;
        float last = currentLeft() + visibleRange();
        textPaint.setTextAlign(Paint.Align.CENTER);
        linePaint.setColor(Color.LTGRAY);
        float baseline = bottom ? content.bottom + textHeight : content.top - textHeight / 2;
        for (float x = first; x <= last; x += step) {
            float px = pixelX(x);
            if (xAxis.isDrawGridLinesEnabled()) {
                canvas.drawLine(px, content.top, px, content.bottom, linePaint);
            }
            canvas.drawText(xAxis.getValueFormatter().getFormattedValue(x), px, baseline, textPaint);
        }
    }

    private void drawBars(Canvas canvas, float min, float max) {
        List<BarDataSet> sets = data.getDataSets();
        float width = data.getBarWidth();
        float zero = pixelY(Math.max(min, 0f), min, max);
        for (int s = 0; s < sets.size(); s++) {
            BarDataSet set = sets.get(s);
            for (BarEntry e : set.getEntries()) {
                float left = e.getX() - width * sets.size() / 2 + width * s;
                bar.set(pixelX(left), 0, pixelX(left + width), 0);
                if (drawBarShadow) {
                    barPaint.setColor(Color.rgb(215, 215, 215));
                    canvas.drawRect(bar.left, content.top, bar.right, content.bottom, barPaint);
                }
                float top = pixelY(e.getY() * phaseY, min, max);
                bar.top = Math.min(top, zero);
                bar.bottom = Math.max(top, zero);
                barPaint.setColor(set.getColor());
                canvas.drawRect(bar, barPaint);
                if (highlight != null && highlight.getDataSetIndex() == s && highlight.getX() == e.getX()) {
                    barPaint.setColor(set.getHighLightColor());
                    barPaint.setAlpha(set.getHighLightAlpha());
                    canvas.drawRect(bar, barPaint);
                }
            }
        }
    }
}
