// Stand-in for IndicatorSeekBar (com.github.warkiz.widget:indicatorseekbar), built in code through its Builder.
package com.warkiz.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

public class IndicatorSeekBar extends View {
    private final Builder p;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float progress;
    private boolean seeking;

    IndicatorSeekBar(Builder builder) {
        super(builder.context);
        p = builder;
        progress = clamp(builder.progress);
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 13, getResources().getDisplayMetrics()));
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    public static Builder with(Context context) {
        return new Builder(context);
    }

    public int getProgress() {
        return Math.round(progress);
    }

    public float getMax() {
        return p.max;
    }

    public float getMin() {
        return p.min;
    }

    private float clamp(float value) {
        return Float.isNaN(value) ? p.min : Math.max(p.min, Math.min(p.max, value));
    }

    /** The user seeks by dragging the thumb, or anywhere on the track unless only the thumb is draggable. */
    private boolean seekable() {
        return !p.onlyThumbDraggable || p.thumbSize > 0;
    }

    private float radius() {
        return Math.max(Math.max(p.thumbSize, p.tickMarksSize), Math.max(p.trackBackgroundSize, p.trackProgressSize)) / 2f;
    }

    private float left() {
        return getPaddingLeft() + radius();
    }

    private float length() {
        return Math.max(0, getWidth() - getPaddingLeft() - getPaddingRight() - 2 * radius());
    }

    private float x(float value) {
        return left() + (p.max > p.min ? length() * (value - p.min) / (p.max - p.min) : 0);
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        float text = paint.getFontSpacing();
        float h = getPaddingTop() + getPaddingBottom() + 2 * radius() + (p.showTickTexts && p.tickCount > 1 ? text : 0)
                + (p.showIndicatorType != 0 && seekable() ? text : 0);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthSpec), resolveSize((int) Math.ceil(h), heightSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float r = radius(), x = x(progress);
        float cy = getPaddingTop() + r + (p.showIndicatorType != 0 && seekable() ? paint.getFontSpacing() : 0);
        line(canvas, left() + length(), cy, p.trackBackgroundColor, p.trackBackgroundSize);
        if (x > left()) line(canvas, x, cy, p.trackProgressColor, p.trackProgressSize);
        for (int i = 0; p.tickCount > 1 && i < p.tickCount; i++) {
            float value = p.min + (p.max - p.min) * i / (p.tickCount - 1);
            paint.setColor(p.tickMarksColor);
            canvas.drawCircle(x(value), cy, p.tickMarksSize / 2f, paint);
            if (p.showTickTexts) canvas.drawText(String.valueOf(Math.round(value)), x(value), cy + r + paint.getFontSpacing(), paint);
        }
        paint.setColor(p.thumbColor);
        canvas.drawCircle(x, cy, p.thumbSize / 2f, paint);
        if (seeking && p.showIndicatorType != 0) {
            paint.setColor(p.trackProgressColor);
            canvas.drawText(String.valueOf(getProgress()), x, cy - r - paint.descent(), paint);
        }
    }

    private void line(Canvas canvas, float toX, float cy, int color, int size) {
        if (size <= 0) return;
        paint.setColor(color);
        paint.setStrokeWidth(size);
        canvas.drawLine(left(), cy, toX, cy, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        boolean handled = seeking;
        if (action == MotionEvent.ACTION_DOWN) {
            seeking = !p.onlyThumbDraggable || Math.abs(event.getX() - x(progress)) <= p.thumbSize / 2f && p.thumbSize > 0;
        } else if (action != MotionEvent.ACTION_MOVE) {
            seeking = false;
        }
        if (seeking && length() > 0) progress = clamp(p.min + (p.max - p.min) * (event.getX() - left()) / length());
        invalidate();
        return seeking || handled;
    }

    public static class Builder {
        final Context context;
        float max = 100, min = 0, progress = 0;
        int tickCount = 0, showIndicatorType = 2, tickMarksColor = 0xFFFF4081, thumbColor = 0xFFFF4081;
        int trackProgressColor = 0xFFFF4081, trackBackgroundColor = 0xFFD7D7D7;
        int tickMarksSize, thumbSize, trackProgressSize, trackBackgroundSize;
        boolean showTickTexts, onlyThumbDraggable;

        Builder(Context context) {
            this.context = context;
            tickMarksSize = dp(10);
            thumbSize = dp(14);
            trackProgressSize = trackBackgroundSize = dp(2);
        }

        private int dp(int dp) {
            return Math.round(dp * context.getResources().getDisplayMetrics().density);
        }

        public Builder max(float max) { this.max = max; return this; }

        public Builder min(float min) { this.min = min; return this; }

        public Builder progress(float progress) { this.progress = progress; return this; }

        public Builder progress(int progress) { return progress((float) progress); }

        /** Tick marks along the track, both ends included; under 2 shows none. */
        public Builder tickCount(int tickCount) { this.tickCount = tickCount; return this; }

        public Builder tickMarksColor(int color) { tickMarksColor = color; return this; }

        /** Sizes are in dp. */
        public Builder tickMarksSize(int dp) { tickMarksSize = dp(dp); return this; }

        public Builder showTickTexts(boolean show) { showTickTexts = show; return this; }

        /** 0 shows no indicator; any other type shows the progress above the thumb while seeking. */
        public Builder showIndicatorType(int type) { showIndicatorType = type; return this; }

        public Builder thumbColor(int color) { thumbColor = color; return this; }

        public Builder thumbSize(int dp) { thumbSize = dp(dp); return this; }

        public Builder trackProgressColor(int color) { trackProgressColor = color; return this; }

        public Builder trackBackgroundColor(int color) { trackBackgroundColor = color; return this; }

        public Builder trackProgressSize(int dp) { trackProgressSize = dp(dp); return this; }

        public Builder trackBackgroundSize(int dp) { trackBackgroundSize = dp(dp); return this; }

        public Builder onlyThumbDraggable(boolean only) { onlyThumbDraggable = only; return this; }

        public IndicatorSeekBar build() {
            return new IndicatorSeekBar(this);
        }
    }
}
