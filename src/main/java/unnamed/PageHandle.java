/*
 * Wraps one page of the stack so callers can ask its kind, set its result or close it; the last
 * two pass straight to the page.
 */
package unnamed;

import com.valdevia.ajx3.Ajx3Page;
import com.valdevia.pages.fragmentcontainer.page.AbstractBasePage;
import com.valdevia.webivew.page.WebViewPage;

/**
 * 页面栈中的一页
 */
public class PageHandle extends PageEntry {
    public final AbstractBasePage<?> page;

    public PageHandle(AbstractBasePage<?> page) {
        this.page = page;
    }

    public PageType getPageType() {
        // Ajx3Page is tested first, so a page that is both kinds counts as AJX3; every other page
        // counts as native.
        return page instanceof Ajx3Page ? PageType.AJX3_PAGE : page instanceof WebViewPage ? PageType.WEB_VIEW_PAGE : PageType.NATIVE_PAGE;
    }

    public void setResult(int resultCode, PageArguments data) {
        page.setResult(resultCode, data);
    }

    public void finish() {
        page.finish();
    }
}
