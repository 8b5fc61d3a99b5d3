package com.valdevia.ajx3;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.autonavi.minimap.ajx3.context.IAjxContext;
import com.autonavi.minimap.ajx3.widget.AjxView;
import com.valdevia.pages.fragmentcontainer.page.AbstractBasePage;

import java.util.UUID;

import unnamed.AjxPageHost;
import unnamed.AjxPageLifecycle;
import unnamed.BasePresenter;

/**
 * A page that shows an AJX page, given by the "url" argument. While back is intercepted, the back
 * key stays with the page.
 */
public class Ajx3Page extends AbstractBasePage<BasePresenter> {
    public final String webUuid = UUID.randomUUID().toString();
    public boolean intercepted;
    /**
     * Set by the AJX engine once it runs the page.
     */
    public IAjxContext ajxContext;

    public AjxView ajxView;
    public AjxPageLifecycle lifecycle;

    @Override
    public BasePresenter createPresenter() {
        return new BasePresenter();
    }

    /**
     * The page's AJX view; the page's "jsData" goes to the page on its first show.
     */
    @Override
    public View createView(ViewGroup parent) {
        ajxView = new AjxView(context);
        contentView = ajxView;
        lifecycle = new AjxPageLifecycle(this, ajxView);
        if (arguments != null) {
            lifecycle.setPendingData(arguments.getObject("jsData"));
        }
        return super.createView(parent);
    }

    @Override
    public void onResume() {
        super.onResume();
        lifecycle.onPageShow();
    }

    @Override
    public void onPause() {
        super.onPause();
        lifecycle.dispatchPageHide();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        lifecycle.release();
    }

    public String getUrl() {
        String url = arguments == null ? null : arguments.getString("url");
        return url == null ? "" : url;
    }

    public IAjxContext getAjxContext() {
        return ajxContext;
    }

    /**
     * Tells the hosting activity that an AJX page shows.
     */
    public void onPageAppear() {
        Activity activity = getActivity();
        if (activity instanceof AjxPageHost) {
            ((AjxPageHost) activity).onAjxPageShow(ajxContext);
        }
    }

    public void onPageCover() {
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
