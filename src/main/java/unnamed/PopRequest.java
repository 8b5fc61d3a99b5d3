package unnamed;

import android.view.View;

/**
 * Removes a page from the stack. The stack fills in the record it found.
 */
public class PopRequest {
    public final ChangeTarget target;
    public boolean animated;
    public AnimationFactory transition;
    public TransitionHost host;
    public ScreenStackController.ScreenRecord record;
    public Class<? extends PageLifecycleView> pageClass;
    public View recordView;

    public PopRequest(ChangeTarget target, boolean animated) {
        this.target = target;
        this.animated = animated;
    }
}
