package com.valdevia.webivew.page;

import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.valdevia.pages.fragmentcontainer.page.AbstractBasePage;

import java.util.UUID;

import unnamed.BasePresenter;

/**
 * An H5 page: a web view that loads the "url" argument. While back is intercepted, the back key
 * stays with the page.
 */
public class WebViewPage extends AbstractBasePage<BasePresenter> {
    public final String webUuid = UUID.randomUUID().toString();
    public boolean intercepted;

    @Override
    public BasePresenter createPresenter() {
        return new BasePresenter();
    }

    @Override
    public View createView(ViewGroup parent) {
        WebView webView = new WebView(context);
        contentView = webView;
        if (getUrl().length() > 0) {
            webView.loadUrl(getUrl());
        }
        return super.createView(parent);
    }

    public String getUrl() {
        String url = arguments == null ? null : arguments.getString("url");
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
        return keyCode == KeyEvent.KEYCODE_BACK && intercepted;
    }
}
