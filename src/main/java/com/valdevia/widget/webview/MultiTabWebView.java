/*
 * Copies a WebViewSettings onto this WebView's WebSettings on demand. The constructor applies
 * nothing, so the platform defaults hold until setWebSettings is called.
 */
package com.valdevia.widget.webview;

import android.content.Context;
import android.webkit.WebSettings;
import android.webkit.WebView;

import unnamed.WebViewSettings;

/**
 * The web view of a tab container; takes its settings from a WebViewSettings.
 */
public class MultiTabWebView extends WebView {

    public MultiTabWebView(Context context) {
        super(context);
    }

    public void setWebSettings(WebViewSettings settings) {
        WebSettings webSettings = getSettings();
        webSettings.setJavaScriptEnabled(settings.isJavaScriptEnabled());
        webSettings.setDomStorageEnabled(settings.isDomStorageEnabled());
        webSettings.setCacheMode(settings.isCacheEnabled() ? WebSettings.LOAD_DEFAULT : WebSettings.LOAD_NO_CACHE);
        // A null user agent leaves the current one in place rather than clearing it.
        if (settings.getUserAgent() != null) {
            webSettings.setUserAgentString(settings.getUserAgent());
        }
    }
}
