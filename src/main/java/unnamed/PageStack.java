/*
 * Builds a new list of handles for the pages on the current navigator's stack. Controllers that
 * are not an AbstractBasePage are skipped, and the list is empty when no navigator is set.
 */
package unnamed;

import com.valdevia.pages.fragmentcontainer.page.AbstractBasePage;

import java.util.ArrayList;
import java.util.List;

/**
 * 当前页面栈中的页面, 自底向上
 */
public class PageStack {

    public static List<PageEntry> getPages() {
        List<PageEntry> pages = new ArrayList<>();
        PageNavigator navigator = PageLifecycleRegistry.getContext();
        if (navigator != null) {
            for (PageLifecycleView controller : navigator.stack.getControllers()) {
                if (controller instanceof AbstractBasePage) {
                    pages.add(new PageHandle((AbstractBasePage<?>) controller));
                }
            }
        }
        return pages;
    }

    public static PageHandle getPage(int index) {
        // This indexes a freshly built list, so an index outside it throws
        // IndexOutOfBoundsException, and the cast assumes only handles are in it.
        return (PageHandle) getPages().get(index);
    }
}
