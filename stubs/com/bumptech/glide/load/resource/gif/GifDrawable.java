/*
 * Unlike Glide's GifDrawable, which steps through the GIF's frames while it runs, this stub only
 * ever draws the first decoded frame, and start and stop just set the flag that isRunning reports.
 */
package com.bumptech.glide.load.resource.gif;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;

import java.nio.ByteBuffer;

/**
 * Stand-in for Glide's GifDrawable (Glide is not served as a jar): keeps the GIF's bytes, decodes
 * and draws its first frame, and keeps the running state that start/stop set.
 */
public class GifDrawable extends Drawable implements Animatable {
    private final ByteBuffer buffer;
    private Bitmap firstFrame;
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private boolean running;

    public GifDrawable(ByteBuffer buffer) {
        this.buffer = buffer;
        ByteBuffer copy = buffer.duplicate();
        byte[] bytes = new byte[copy.remaining()];
        copy.get(bytes);
        firstFrame = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    /** The GIF's bytes (Glide's getBuffer). */
    public ByteBuffer ooo0oo00o0() {
        return buffer;
    }

    public Bitmap getFirstFrame() {
        return firstFrame;
    }

    /** Bytes held: the GIF data and its decoded frame. */
    public int getSize() {
        return buffer.limit() + (firstFrame != null ? firstFrame.getAllocationByteCount() : 0);
    }

    @Override
    public void draw(Canvas canvas) {
        if (firstFrame != null) {
            canvas.drawBitmap(firstFrame, null, getBounds(), paint);
        }
    }

    @Override
    public int getIntrinsicWidth() {
        return firstFrame != null ? firstFrame.getWidth() : -1;
    }

    @Override
    public int getIntrinsicHeight() {
        return firstFrame != null ? firstFrame.getHeight() : -1;
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public void start() {
        running = true;
    }

    @Override
    public void stop() {
        running = false;
    }

    @Override
    public boolean isRunning() {
        return running;
    }

    public void recycle() {
        running = false;
        if (firstFrame != null) {
            firstFrame.recycle();
            firstFrame = null;
        }
    }
}
