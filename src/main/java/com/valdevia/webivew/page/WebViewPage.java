/*
 * Hosts one web page inside the page framework. createView builds a JavaScript-enabled WebView
 * with the JS bridge attached and loads the url from the page arguments. The lifecycle overrides
 * feed a PageLifecycleTracker in a set order: parent create, view create start and end, page open,
 * show and hide times, then parent destroy. getUrl reads the arguments afresh on each call, and
 * the intercepted flag decides whether the back key is consumed.
 */
package com.valdevia.webivew.page;

import android.content.Context;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.valdevia.jsaction.JavaScriptMethods;
import com.valdevia.pages.fragmentcontainer.page.AbstractBasePage;

import java.util.UUID;

import unnamed.BasePresenter;
import unnamed.PageHost;
import unnamed.PageLifecycleTracker;
import unnamed.WebConfig;

/**
 * An H5 page: a web view that loads the "url" argument, with its lifecycle traced; its script
 * calls the app's JS actions through the JS bridge. While back is intercepted, the back key stays
 * with the page.
 */
public class WebViewPage extends AbstractBasePage<BasePresenter> {
    /**
     * A new random id for each page instance.
     */
    public final String webUuid = UUID.randomUUID().toString();
    public boolean intercepted;
    public final PageLifecycleTracker tracker = new PageLifecycleTracker();

    @Override
    public BasePresenter createPresenter() {
        return new BasePresenter();
    }

    @Override
    public void init(PageHost adaptee, Context context, LayoutInflater inflater, Object initProperties) {
        tracker.markParentCreate();
        super.init(adaptee, context, inflater, initProperties);
    }

    @Override
    public View createView(ViewGroup parent) {
        tracker.markVcCreateStart();
        WebView webView = new WebView(context);
        contentView = webView;
        webView.getSettings().setJavaScriptEnabled(true);
        webView.addJavascriptInterface(new JavaScriptMethods(this, webView), JavaScriptMethods.NAME);
        tracker.markVcCreateEnd();
        // An empty url from getUrl skips both the open record and the load, so the view stays
        // blank.
        if (getUrl().length() > 0) {
            tracker.openPage(getUrl());
            // The address actually loaded is the url after tracker.addTraceParams, while openPage
            // records the plain url.
            webView.loadUrl(tracker.addTraceParams(getUrl()));
        }
        return super.createView(parent);
    }

    @Override
    public void onResume() {
        super.onResume();
        tracker.recordShowTime();
    }

    @Override
    public void onPause() {
        super.onPause();
        tracker.recordHideTime();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        tracker.markParentDestroy();
    }

    @Override
    public String getTraceId() {
        return tracker.getPageTraceId();
    }

    public String getUrl() {
        // Lookup order is the "url" string argument, then the url of a WebConfig stored under
        // "h5_config", then "". With no arguments at all the result is "".
        String url = arguments == null ? null : arguments.getString("url");
        if (url == null && arguments != null && arguments.getObject("h5_config") instanceof WebConfig) {
            url = ((WebConfig) arguments.getObject("h5_config")).getUrl();
        }
        return url == null ? "" : url;
    }

    public void setIntercepted(boolean intercepted) {
        this.intercepted = intercepted;
    }

    public String getWebUuid() {
        return webUuid;
    }

    @Override
    public boolean handleKeyEvent(int keyCode, KeyEvent event) {
        // Consumes only the back key, and only while setIntercepted(true) is in effect; every
        // other key returns false.
        return keyCode == KeyEvent.KEYCODE_BACK && intercepted;
    }
}
