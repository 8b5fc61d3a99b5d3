/*
 * Builds horizontal slide animations that move a view by exactly the parent's width, in or out on
 * either side. Each lasts 300 milliseconds and has no vertical motion.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

public final class SlideAnimationFactory implements AnimationFactory {

    @Override
    public Animation enterFromRight(ViewGroup parent, View target) {
        // Starts one parent width to the right (x = getWidth()) and ends at the view's own
        // position. A parent that has not been laid out yet has width 0, so the view does not
        // move.
        TranslateAnimation animation = new TranslateAnimation(
                Animation.ABSOLUTE, parent.getWidth(),
                Animation.ABSOLUTE, 0,
                Animation.ABSOLUTE, 0,
                Animation.ABSOLUTE, 0
        );
        animation.setDuration(300);
        return animation;
    }

    @Override
    public Animation enterFromLeft(ViewGroup parent, View target) {
        TranslateAnimation animation = new TranslateAnimation(
                Animation.ABSOLUTE, -parent.getWidth(),
                Animation.ABSOLUTE, 0,
                Animation.ABSOLUTE, 0,
                Animation.ABSOLUTE, 0
        );
        animation.setDuration(300);
        return animation;
    }

    @Override
    public Animation exitToLeft(ViewGroup parent, View target) {
        // Exits mirror the entries: they start at 0 and end one parent width away, negative for
        // the left edge. For example, a 1080-pixel parent ends at x = -1080.
        TranslateAnimation animation = new TranslateAnimation(
                Animation.ABSOLUTE, 0,
                Animation.ABSOLUTE, -parent.getWidth(),
                Animation.ABSOLUTE, 0,
                Animation.ABSOLUTE, 0
        );
        animation.setDuration(300);
        return animation;
    }

    @Override
    public Animation exitToRight(ViewGroup parent, View target) {
        TranslateAnimation animation = new TranslateAnimation(
                Animation.ABSOLUTE, 0,
                Animation.ABSOLUTE, parent.getWidth(),
                Animation.ABSOLUTE, 0,
                Animation.ABSOLUTE, 0
        );
        animation.setDuration(300);
        return animation;
    }
}
