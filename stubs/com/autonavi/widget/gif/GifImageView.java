package com.autonavi.widget.gif;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Stand-in for the map app's GifImageView widget: an ImageView that starts and stops the
 * animated drawables it shows.
 */
public class GifImageView extends ImageView {

    public GifImageView(Context context) {
        super(context);
    }

    public GifImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void play() {
        animate(getDrawable(), true);
        animate(getBackground(), true);
    }

    public void pause() {
        animate(getDrawable(), false);
        animate(getBackground(), false);
    }

    private static void animate(Drawable drawable, boolean run) {
        if (drawable instanceof Animatable) {
            if (run) {
                ((Animatable) drawable).start();
            } else {
                ((Animatable) drawable).stop();
            }
        }
    }
}
