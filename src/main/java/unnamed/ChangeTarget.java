package unnamed;

import android.view.View;

/**
 * Names a page on the stack, by its controller or by its view.
 */
public class ChangeTarget {
    public final PageLifecycleView controller;
    public final View view;

    public ChangeTarget(PageLifecycleView controller) {
        this.controller = controller;
        this.view = null;
    }

    public ChangeTarget(View view) {
        this.controller = null;
        this.view = view;
    }

    public PageLifecycleView getController() {
        return controller;
    }

    public View getView() {
        return view;
    }
}
