package unnamed;

/**
 * Opens the H5 page with a web config.
 */
public interface WebNavigator {

    void openWebView(PageContainer pageContainer, WebConfig webConfig);

    void openWebViewForResult(PageContainer pageContainer, WebConfig webConfig, int requestCode);
}
