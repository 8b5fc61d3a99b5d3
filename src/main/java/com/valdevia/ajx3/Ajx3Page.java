package com.valdevia.ajx3;

import android.app.Activity;
import android.view.KeyEvent;

import com.autonavi.minimap.ajx3.context.IAjxContext;
import com.valdevia.pages.fragmentcontainer.page.AbstractBasePage;

import java.util.UUID;

import unnamed.AjxPageHost;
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

    @Override
    public BasePresenter createPresenter() {
        return new BasePresenter();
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
