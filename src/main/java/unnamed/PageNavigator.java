package unnamed;

import android.app.Activity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.valdevia.pages.fragmentcontainer.page.PageTheme;

import java.util.ArrayList;

/**
 * The page stack of one activity: opens, closes and switches pages in a container and passes the
 * activity's lifecycle on to them.
 */
public class PageNavigator implements ViewHost, PageHost {
    public final Transitioner transitioner;
    public final ScreenStackController stack;

    public PageNavigator(Activity activity, ViewGroup container) {
        this.transitioner = new Transitioner(container);
        this.stack = new ScreenStackController(activity, LayoutInflater.from(activity), transitioner, null);
    }

    @Override
    public void startPage(Class<?> pageClass, PageArguments args) {
        startPageForResult(pageClass, args, null);
    }

    @Override
    public void openPageByName(String pageName, PageArguments args) {
        openPageByNameForResult(pageName, args, null);
    }

    /**
     * Only page classes open; anything else is logged and dropped.
     */
    public void startPageForResult(Class<?> pageClass, PageArguments args, PageRequest request) {
        if (pageClass == null || !PageLifecycleView.class.isAssignableFrom(pageClass)) {
            Log.w("PageNavigator", "not a page: " + pageClass);
            return;
        }
        startPage(pageClass.asSubclass(PageLifecycleView.class), 0, new AnimationSpec(args, null), request, null);
    }

    public void openPageByNameForResult(String pageName, PageArguments args, PageRequest request) {
        try {
            startPageForResult(Class.forName(pageName), args, request);
        } catch (ClassNotFoundException e) {
            Log.w("PageNavigator", "no page named " + pageName);
        }
    }

    public PageNavigator getPageManager() {
        return this;
    }

    public void closePage(ChangeTarget target, Object options) {
        stack.enqueuePop(new PopRequest(target, true));
    }

    /**
     * The event becomes the page's result, handed to the page that opened it when it closes.
     */
    public void sendEvent(ChangeTarget target, int type, AnimationSpec event) {
        stack.enqueueChange(target, type, event);
    }

    /**
     * Pages with PageTheme.Transparent open as overlays, leaving the page below them shown.
     */
    @Override
    public void startPage(Class<? extends PageLifecycleView> pageClass, int direction, AnimationSpec animationSpec, PageRequest pageRequest, PageCallback callback) {
        int flags = PageTheme.Transparent.class.isAssignableFrom(pageClass) ? 1 | 16 : 1;
        ChangeRequest request = new ChangeRequest(flags, pageClass);
        request.pageRequest = pageRequest;
        request.animSpec = animationSpec != null ? animationSpec : new AnimationSpec(null, null);
        enqueue(request, direction);
    }

    @Override
    public void changeTo(ChangeTarget target, PageCallback callback) {
        changeToWithAnimation(target, 0, null);
    }

    /**
     * Brings the target's page back to the top; the pages above it stop.
     */
    @Override
    public void changeToWithAnimation(ChangeTarget target, int direction, AnimationSpec animationSpec) {
        PageLifecycleView page = target.getController();
        if (page != null) {
            ChangeRequest request = new ChangeRequest(2, page.getClass());
            request.animSpec = animationSpec;
            enqueue(request, direction);
        }
    }

    private void enqueue(ChangeRequest request, int direction) {
        request.animated = true;
        request.transitionType = direction;
        request.host = transitioner;
        request.args = this;
        stack.enqueueOperation(request);
    }

    @Override
    public PageLifecycleView getTopPage() {
        return stack.getTopController();
    }

    @Override
    public Class<?> getPageClass() {
        return stack.getTopControllerClass();
    }

    @Override
    public ArrayList<PageLifecycleView> getPageStack() {
        return stack.getControllers();
    }

    /**
     * The top page handles back first; if it doesn't, it closes, unless it is the last page.
     * Returns whether back was used.
     */
    public boolean onBackPressed() {
        PageLifecycleView top = getTopPage();
        if (top == null) {
            return false;
        }
        if (top.onBackPressed() != 0) {
            return true;
        }
        if (getPageStack().size() < 2) {
            return false;
        }
        closePage(new ChangeTarget(top), null);
        return true;
    }
}
