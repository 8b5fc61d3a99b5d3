/*
 * Draws only the first decoded frame, so start and stop merely flip the flag isRunning reports,
 * whereas android-gif-drawable plays every frame in turn.
 */
package pl.droidsonroids.gif;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;

import java.io.File;
import java.io.IOException;

/**
 * Stand-in for android-gif-drawable's GifDrawable (an AAR with a native decoder, not served): it
 * decodes and draws the GIF's first frame and keeps the running state that start/stop set.
 */
public class GifDrawable extends Drawable implements Animatable {
    private final Bitmap frame;
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private boolean running;

    public GifDrawable(byte[] bytes) throws IOException {
        this(BitmapFactory.decodeByteArray(bytes, 0, bytes.length));
    }

    public GifDrawable(File file) throws IOException {
        this(BitmapFactory.decodeFile(file.getPath()));
    }

    public GifDrawable(String filePath) throws IOException {
        this(new File(filePath));
    }

    /**
     * Any image BitmapFactory can decode is accepted here, not only GIFs as in the library.
     */
    private GifDrawable(Bitmap frame) throws IOException {
        if (frame == null) {
            throw new IOException("not a decodable GIF");
        }
        this.frame = frame;
        running = true;
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.drawBitmap(frame, null, getBounds(), paint);
    }

    @Override
    public int getIntrinsicWidth() {
        return frame.getWidth();
    }

    @Override
    public int getIntrinsicHeight() {
        return frame.getHeight();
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
        frame.recycle();
    }
}
