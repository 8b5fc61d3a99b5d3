/*
 * A frame with one full-size blank child and a playing flag. The play, pause, resume and cancel
 * methods only set that flag and draw nothing themselves.
 */
package com.valdevia.ajx3.views;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

/**
 * PAG 动画视图: 动画画在子视图上, 本视图记录播放状态
 */
public class Ajx3Pag extends FrameLayout {
    /**
     * Added in the constructor with MATCH_PARENT in both directions; getChildView hands it out.
     */
    private final View childView;
    private boolean playing;

    public Ajx3Pag(Context context) {
        super(context);
        childView = new View(context);
        addView(childView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public View getChildView() {
        return childView;
    }

    public boolean isPlaying() {
        return playing;
    }

    public void playAnimation() {
        playing = true;
    }

    public void pauseAnimation() {
        playing = false;
    }

    public void resumeAnimation() {
        playing = true;
    }

    public void cancelAnimation() {
        playing = false;
    }
}
