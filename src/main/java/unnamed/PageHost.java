/*
 * Declares what a page container provides: the top page and its class, the page stack, and
 * starting or switching pages with or without animation.
 */
package unnamed;

import java.util.ArrayList;

public interface PageHost {
    PageLifecycleView getTopPage();
    Class<?> getPageClass();
    void changeTo(ChangeTarget target, PageCallback callback);
    void startPage(Class<? extends PageLifecycleView> pageClass, int direction, AnimationSpec animationSpec, final PageRequest pageRequest, final PageCallback callback);
    ArrayList<PageLifecycleView> getPageStack();
    void changeToWithAnimation(ChangeTarget target, int direction, AnimationSpec animationSpec);
}
