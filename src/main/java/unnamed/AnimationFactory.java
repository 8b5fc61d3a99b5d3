/*
 * Declares the four animations of a page transition, entering from or leaving toward either side,
 * each built for a target view inside its parent.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;

/**
 * Makes the animations of a page transition.
 */
public interface AnimationFactory {
    Animation enterFromRight(ViewGroup parent, View target);

    Animation enterFromLeft(ViewGroup parent, View target);

    Animation exitToLeft(ViewGroup parent, View target);

    Animation exitToRight(ViewGroup parent, View target);
}
