/*
 * Small replacement for MPAndroidChart's bar chart (not served): it draws the bars plainly, one
 * slot per x label with the label under it and the description at the bottom, and tells its
 * listener of the bar under a tap.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

import java.util.List;

public class BarChart extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private BarData data;
    private OnChartValueSelectedListener listener;

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(BarData data) {
        this.data = data;
    }

    /**
     * Drawn under the bars; it is also the view's content description.
     */
    public void setDescription(String description) {
        // MPAndroidChart keeps this as chart text drawn at the bottom right and leaves the content
        // description alone.
        setContentDescription(description);
    }

    /**
     * The bars are drawn at once, without animation.
     */
    public void animateXY(int durationX, int durationY) {
        // Both durations are ignored; MPAndroidChart animates the bars growing over those
        // milliseconds.
        invalidate();
    }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener listener) {
        this.listener = listener;
    }

    private float textSize() {
        float size = data == null ? 10 : data.getValueTextSize();
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size, getResources().getDisplayMetrics());
    }

    private float baseline() {
        return getHeight() - 2.5f * textSize();
    }

    private float maxValue(List<BarEntry> entries) {
        float max = 1;
        for (BarEntry entry : entries) {
            max = Math.max(max, entry.getVal());
        }
        return max;
    }

    private float barTop(BarEntry entry, float max) {
        return baseline() - (baseline() - 1.5f * textSize()) * entry.getVal() / max;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (data == null) {
            return;
        }
        List<BarEntry> entries = data.getEntries();
        float slot = getWidth() / (float) Math.max(1, entries.size());
        float max = maxValue(entries);
        paint.setTextSize(textSize());
        paint.setTextAlign(Paint.Align.CENTER);
        for (BarEntry entry : entries) {
            float left = slot * entry.getXIndex();
            float top = barTop(entry, max);
            paint.setColor(data.getColor());
            canvas.drawRect(left + slot * 0.15f, top, left + slot * 0.85f, baseline(), paint);
            paint.setColor(Color.DKGRAY);
            if (entry.getVal() > 0) {
                canvas.drawText(String.valueOf((int) entry.getVal()), left + slot / 2, top - 4, paint);
            }
            if (entry.getXIndex() < data.getXVals().size()) {
                canvas.drawText(data.getXVals().get(entry.getXIndex()), left + slot / 2, baseline() + textSize(), paint);
            }
        }
        if (getContentDescription() != null) {
            canvas.drawText(getContentDescription().toString(), getWidth() / 2f, getHeight() - 4, paint);
        }
    }

    /**
     * A tap picks the bar of the slot under it when the bar has a value and the tap is not above
     * the bar's top; anywhere else nothing is selected.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every event is consumed and only a finger lift is acted on; MPAndroidChart also pans and
        // zooms on drags.
        if (event.getAction() != MotionEvent.ACTION_UP || data == null || listener == null) {
            return true;
        }
        List<BarEntry> entries = data.getEntries();
        float slot = getWidth() / (float) Math.max(1, entries.size());
        float max = maxValue(entries);
        for (BarEntry entry : entries) {
            float left = slot * entry.getXIndex();
            if (event.getX() >= left && event.getX() < left + slot && entry.getVal() > 0
                    && event.getY() >= barTop(entry, max)) {
                listener.onValueSelected(entry, 0, new Highlight(entry.getXIndex(), 0));
                return true;
            }
        }
        listener.onNothingSelected();
        return true;
    }
}
