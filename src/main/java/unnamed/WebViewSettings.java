/*
 * Holds web view options and pushes the whole settings object to the attached web view whenever a
 * setter really changes a value. Each setter compares old and new values before storing, then
 * notifyWebView skips unchanged values and a missing web view.
 */
package unnamed;

import com.valdevia.widget.webview.MultiTabWebView;

/**
 * 用于管理WebView的设置
 */
public class WebViewSettings {

    /**
     * Assigning these public fields directly skips change detection, so the web view is not
     * updated.
     */
    public String userAgent;

    public boolean cacheEnabled;

    public MultiTabWebView webView;

    public boolean javaScriptEnabled;
    public boolean domStorageEnabled;

    public boolean isJavaScriptEnabled() {
        return javaScriptEnabled;
    }

    public String getUserAgent() {
        return userAgent;
    }

    public void setJavaScriptEnabled(boolean javaScriptEnabled) {
        boolean isModified = this.javaScriptEnabled != javaScriptEnabled;
        this.javaScriptEnabled = javaScriptEnabled;
        notifyWebView(isModified);
    }

    public void setDomStorageEnabled(boolean domStorageEnabled) {
        boolean isModified = this.domStorageEnabled != domStorageEnabled;
        this.domStorageEnabled = domStorageEnabled;
        notifyWebView(isModified);

    }

    /**
     * Attaching does not push the current settings; only a later changing setter does.
     */
    public void setWebView(MultiTabWebView webView) {
        this.webView = webView;
    }

    public final void notifyWebView(boolean isModified) {
        if (!isModified) {
            return;
        }
        if (webView != null) {
            // The entire object is passed, so the web view receives every setting at once, not
            // only the changed one.
            webView.setWebSettings(this);
        }

    }

    public boolean isDomStorageEnabled() {
        return domStorageEnabled;
    }

    public void setUserAgent(String userAgent) {
        // A null user agent is stored but never counts as a change, so clearing it does not notify
        // the web view.
        boolean isModified = userAgent != null && !userAgent.equals(this.userAgent);
        this.userAgent = userAgent;
        notifyWebView(isModified);
    }

    public void setCacheEnabled(boolean cacheEnabled) {
        boolean isModified = this.cacheEnabled != cacheEnabled;
        this.cacheEnabled = cacheEnabled;
        notifyWebView(isModified);
    }

    public boolean isCacheEnabled() {
        return cacheEnabled;
    }
}
