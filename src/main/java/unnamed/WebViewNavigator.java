/*
 * Opens the web view page with the config passed under the "h5_config" key. openWebView uses a
 * given container to start the page for a result with the fixed request code 99. Without a
 * container it starts the page from the registry's current context and expects no result. Both
 * methods do nothing when the config is null, and openWebViewForResult also requires a container.
 */
package unnamed;

import com.valdevia.webivew.page.WebViewPage;

public class WebViewNavigator implements WebNavigator {
    @Override
    public void openWebView(PageContainer pageContainer, WebConfig webConfig) {
        if (webConfig == null) {
            return;
        }
        PageArguments params = new PageArguments();
        params.putObject("h5_config", webConfig);

        if (pageContainer == null) {
            // With no container and no current context, nothing is opened.
            PageNavigator pageContext = PageLifecycleRegistry.getContext();
            if (pageContext == null) {
                return;
            }
            pageContext.startPage(WebViewPage.class, params);
        } else {
            pageContainer.startPageForResult(WebViewPage.class, params, 99);
        }
    }

    @Override
    public void openWebViewForResult(PageContainer pageContainer, WebConfig webConfig, int requestCode) {
        if (pageContainer == null) {
            return;
        }
        if (webConfig == null) {
            return;
        }
        final PageArguments params = new PageArguments();
        params.putObject("h5_config", webConfig);
        pageContainer.startPageForResult(WebViewPage.class, params, requestCode);
    }
}
