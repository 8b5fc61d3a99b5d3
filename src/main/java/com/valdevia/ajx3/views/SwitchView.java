/*
 * Keeps the on/off state in checked and one value per state for the track fill, track stroke,
 * thumb fill and thumb stroke. Every setter stores its values and calls invalidate, and onDraw
 * reads them all on each pass. A click flips the state through setChecked and then tells the
 * listener, while a direct setChecked call redraws without notifying anyone. Colors start at 0,
 * which is fully transparent, so nothing shows until colors are set.
 */
package com.valdevia.ajx3.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

/**
 * 开关视图: 圆角轨道加圆形滑块, 开/关各有颜色与描边; 点击切换并通知监听
 */
public class SwitchView extends View {
    public boolean checked;
    public int trackOnColor;
    public int trackOffColor;
    /** top, left, right, bottom */
    public final float[] trackPadding = new float[4];
    /**
     * Each state has its own width: setTrackStroke sets both to one value, and the int setters
     * below set one at a time. A width of 0 or less skips the stroke for that state.
     */
    public float trackStrokeOnWidth;
    public float trackStrokeOffWidth;
    public int trackStrokeOnColor;
    public int trackStrokeOffColor;
    public int thumbOnColor;
    public int thumbOffColor;
    public float thumbStrokeWidth;
    public int thumbStrokeOnColor;
    public int thumbStrokeOffColor;
    /**
     * The radius is used as given and is not fitted to the track or to the view height.
     */
    public float thumbRadius;
    /**
     * Only the thumb fill gets the shadow.
     */
    public boolean shadow;
    private OnCheckedChangeListener listener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public interface OnCheckedChangeListener {
        void onCheckedChanged(View view, boolean isChecked);
    }

    public SwitchView(Context context) {
        super(context);
        // The listener sees the new state because setChecked runs before it is called.
        setOnClickListener(v -> {
            setChecked(!checked);
            if (listener != null) {
                listener.onCheckedChanged(this, checked);
            }
        });
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        this.listener = listener;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
        invalidate();
    }

    public void setTrackColor(int on, int off) {
        trackOnColor = on;
        trackOffColor = off;
        invalidate();
    }

    /**
     * The order here is top, left, right, bottom, while onDraw builds a RectF in left, top, right,
     * bottom order from the same array.
     */
    public void setTrackPadding(float top, float left, float right, float bottom) {
        trackPadding[0] = top;
        trackPadding[1] = left;
        trackPadding[2] = right;
        trackPadding[3] = bottom;
        invalidate();
    }

    public void setTrackStroke(float width, int on, int off) {
        trackStrokeOnWidth = width;
        trackStrokeOffWidth = width;
        trackStrokeOnColor = on;
        trackStrokeOffColor = off;
        invalidate();
    }

    public void setThumbColor(int on, int off) {
        thumbOnColor = on;
        thumbOffColor = off;
        invalidate();
    }

    public void setThumbStroke(float width, int on, int off) {
        thumbStrokeWidth = width;
        thumbStrokeOnColor = on;
        thumbStrokeOffColor = off;
        invalidate();
    }

    public void setThumbRadius(float radius) {
        thumbRadius = radius;
        invalidate();
    }

    public void setTrackOnColor(int color) {
        trackOnColor = color;
        invalidate();
    }

    public void setTrackOffColor(int color) {
        trackOffColor = color;
        invalidate();
    }

    /**
     * Takes an int width, unlike the float in setTrackStroke.
     */
    public void setTrackStrokeOnWidth(int width) {
        trackStrokeOnWidth = width;
        invalidate();
    }

    public void setTrackStrokeOffWidth(int width) {
        trackStrokeOffWidth = width;
        invalidate();
    }

    public void setTrackStrokeOnColor(int color) {
        trackStrokeOnColor = color;
        invalidate();
    }

    public void setTrackStrokeOffColor(int color) {
        trackStrokeOffColor = color;
        invalidate();
    }

    public void setThumbOnColor(int color) {
        thumbOnColor = color;
        invalidate();
    }

    public void setThumbOffColor(int color) {
        thumbOffColor = color;
        invalidate();
    }

    public void showShadow(boolean show) {
        shadow = show;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The track is the view inset by the padding: for a 100x40 view with every padding at 4,
        // it spans 4 to 96 across and 4 to 36 down, with a height of 32, so corner is 16 and both
        // ends are semicircles.
        RectF track = new RectF(trackPadding[1], trackPadding[0], getWidth() - trackPadding[2], getHeight() - trackPadding[3]);
        float corner = track.height() / 2;
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(checked ? trackOnColor : trackOffColor);
        canvas.drawRoundRect(track, corner, corner, paint);
        // The stroke is drawn over the fill on the same rectangle, so half of its width lies
        // outside the track.
        float strokeWidth = checked ? trackStrokeOnWidth : trackStrokeOffWidth;
        if (strokeWidth > 0) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(strokeWidth);
            paint.setColor(checked ? trackStrokeOnColor : trackStrokeOffColor);
            canvas.drawRoundRect(track, corner, corner, paint);
        }
        float cy = getHeight() / 2f;
        // The thumb center sits one half-height in from the left edge when off and the right edge
        // when on: for 100x40, cx is 20 off and 80 on. Track padding plays no part here.
        float cx = checked ? getWidth() - cy : cy;
        paint.setStyle(Paint.Style.FILL);
        // The shadow layer is set just before the thumb fill and cleared right after it.
        paint.setShadowLayer(shadow ? 4 : 0, 0, 2, Color.argb(0x40, 0, 0, 0));
        paint.setColor(checked ? thumbOnColor : thumbOffColor);
        canvas.drawCircle(cx, cy, thumbRadius, paint);
        // Clearing is needed because the paint is a field reused on the next pass, where the track
        // fill and the strokes would otherwise pick up the shadow.
        paint.clearShadowLayer();
        if (thumbStrokeWidth > 0) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(thumbStrokeWidth);
            paint.setColor(checked ? thumbStrokeOnColor : thumbStrokeOffColor);
            canvas.drawCircle(cx, cy, thumbRadius, paint);
        }
    }
}
