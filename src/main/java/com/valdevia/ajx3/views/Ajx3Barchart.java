/*
 * onDraw scans data for the largest value, then draws each entry as a bar inside its own slot
 * along the width; setData swaps the array and asks for a redraw.
 */
package com.valdevia.ajx3.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import org.json.JSONArray;

/**
 * 柱状图: 每个数值一根柱子, 按最大值等比缩放
 */
public class Ajx3Barchart extends View {
    public JSONArray data = new JSONArray();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public Ajx3Barchart(Context context) {
        super(context);
        paint.setColor(Color.rgb(0x41, 0x82, 0xFF));
    }

    public void setData(JSONArray data) {
        this.data = data;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = data.length();
        double max = 0;
        for (int i = 0; i < count; i++) {
            max = Math.max(max, data.optDouble(i, 0));
        }
        // Nothing is drawn for an empty array or when no value is above zero, which also keeps the
        // division by max below from dividing by zero.
        if (count == 0 || max <= 0) {
            return;
        }
        // Each entry gets a slot two bar widths wide with the bar centered in it: for a width of
        // 400 and 4 values, barWidth is 50 and bar 1 spans 125 to 175.
        float barWidth = getWidth() / (count * 2f);
        for (int i = 0; i < count; i++) {
            // A bar's height is value/max of the view height, and an entry that is not a number
            // counts as 0.
            float top = (float) (getHeight() * (1 - data.optDouble(i, 0) / max));
            float left = barWidth * (2 * i + 0.5f);
            canvas.drawRect(left, top, left + barWidth, getHeight(), paint);
        }
    }
}
