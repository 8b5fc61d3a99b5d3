package com.valdevia.widget.webview;

/**
 * The url of the H5 app that the web container shows now; empty until one is set.
 */
public final class WebViewAB {
    public static final WebViewAB INSTANCE = new WebViewAB();

    public volatile String currentUrl = "";

    public String getCurrentUrl() {
        return currentUrl;
    }
}
