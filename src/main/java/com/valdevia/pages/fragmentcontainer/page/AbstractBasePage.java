/*
 * Base class for pages on the map activity's page stack. init must run first, because every other
 * method uses the host, context and inflater it stores; it also marks the page alive and creates
 * the presenter. onDestroy clears alive, then dismisses layers, destroys the presenter, and
 * unregisters and releases the page. Navigation, results and events go through the host only when
 * the host is a PageNavigator, and are silently dropped otherwise. Every request carries self, the
 * page's ChangeTarget, to identify which page sent it.
 */
package com.valdevia.pages.fragmentcontainer.page;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.HashMap;

import unnamed.AnimationSpec;
import unnamed.BasePresenter;
import unnamed.ChangeTarget;
import unnamed.EventConverter;
import unnamed.LayerManager;
import unnamed.PageArguments;
import unnamed.PageContainer;
import unnamed.PageHost;
import unnamed.PageLifecycleView;
import unnamed.PageManager;
import unnamed.PageNavigator;
import unnamed.PageRequest;
import unnamed.PageUtils;
import unnamed.ViewLayer;
import unnamed.ViewLayerHost;

/**
 * A page on the page stack of the map activity. The stack creates it, gives it its arguments and
 * drives its lifecycle; the page's presenter follows along.
 */
public abstract class AbstractBasePage<T extends BasePresenter> implements ViewLayerHost, PageContainer, PageLifecycleView {
    /**
     * Set by init; navigation works only when it is a PageNavigator.
     */
    public PageHost host;
    public Context context;
    public LayoutInflater inflater;
    public View contentView;
    /**
     * Null until PageArguments arrive through either setArguments overload.
     */
    public PageArguments arguments;
    public T mPresenter;
    /**
     * True from init until onDestroy; once it is false, finish does nothing.
     */
    public boolean alive;
    /**
     * Created once, so close, result and event calls all identify this page with the same object.
     */
    public final ChangeTarget self = new ChangeTarget(this);

    public abstract T createPresenter();

    @Override
    public void init(PageHost adaptee, Context context, LayoutInflater inflater, Object initProperties) {
        this.host = adaptee;
        this.context = context;
        this.inflater = inflater;
        this.alive = true;
        // The presenter is created before onAttach, so subclasses can use it there.
        mPresenter = createPresenter();
        onAttach(context);
    }

    public void onAttach(Context context) {
    }

    public void setContentView(int layoutId) {
        // Inflated without a parent, so the root view's layout attributes are ignored until the
        // stack attaches the view.
        contentView = inflater.inflate(layoutId, null, false);
    }

    @Override
    public View createView(ViewGroup parent) {
        // A page that never set a layout still gets an empty FrameLayout.
        if (contentView == null) {
            contentView = new FrameLayout(context);
        }
        if (mPresenter != null) {
            // Runs each time createView is called, once the content view exists.
            mPresenter.onPageCreated();
        }
        return contentView;
    }

    @Override
    public void setData(AnimationSpec data) {
        // Uses the same path as setArguments, so both entry points keep only PageArguments
        // payloads.
        setArguments(data);
    }

    /**
     * New arguments arrive when the page is opened, and again when it is brought back to the top.
     */
    @Override
    public void setArguments(AnimationSpec arguments) {
        // A null spec, or any other payload type, keeps the previous arguments; it does not clear
        // them.
        if (arguments != null && arguments.arguments instanceof PageArguments) {
            this.arguments = (PageArguments) arguments.arguments;
        }
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onResume() {
        // Reports the page as visible again; onPause reports it as covered.
        PageManager.notifyPageAppear(this);
    }

    @Override
    public void onPause() {
        PageManager.notifyPageCover(this);
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onDestroy() {
        // Cleared first, so isAlive reports the page as gone while the teardown below runs.
        alive = false;
        getLayerManager().dismissAll();
        if (mPresenter != null) {
            mPresenter.onDestroy();
        }
        PageManager.unregisterPage(this);
        PageManager.releasePage(this);
    }

    /**
     * 0 lets the stack close the page; anything else means the page used the back press.
     */
    @Override
    public int onBackPressed() {
        // Sends a synthetic back-key down event through the key path. With the default
        // handleKeyEvent returning false the result is 0; a subclass that returns true there gets
        // 1.
        return handleKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)) ? 1 : 0;
    }

    @Override
    public void dispatchResult(int resultCode, int reqCode, AnimationSpec animation) {
        // The argument order flips: dispatchResult takes the result code first, while onResult
        // takes the request code first. A payload that is not PageArguments arrives as null.
        onResult(reqCode, resultCode, animation != null && animation.arguments instanceof PageArguments ? (PageArguments) animation.arguments : null);
    }

    /**
     * The result of a page this page opened for a result.
     */
    public void onResult(int requestCode, int resultCode, PageArguments data) {
    }

    /**
     * Handed to the page that opened this one for a result once this page closes.
     */
    public void setResult(int resultCode, PageArguments data) {
        PageNavigator navigator = getNavigator();
        if (navigator != null) {
            // Sent as an event from self, with the data wrapped in an AnimationSpec that has no
            // properties.
            navigator.sendEvent(self, resultCode, new AnimationSpec(data, null));
        }
    }

    public boolean handleKeyDown(int keyCode, KeyEvent event) {
        // Key handling runs handleKeyDown, then handleKeyEvent, so overriding either one changes
        // back-press handling.
        return handleKeyEvent(keyCode, event);
    }

    public boolean handleKeyEvent(int keyCode, KeyEvent event) {
        return false;
    }

    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void handleWindowFocusChanged(boolean hasFocus) {
    }

    public void onConfigurationChanged(Configuration newConfig) {
    }

    public void startActivityForResult(Intent intent, int requestCode) {
        // Requires the context to be an Activity; otherwise getActivity returns null and this call
        // throws.
        getActivity().startActivityForResult(intent, requestCode);
    }

    public PageNavigator getNavigator() {
        // Null whenever the host is not a navigator, which turns every navigation method below
        // into a no-op.
        return host instanceof PageNavigator ? (PageNavigator) host : null;
    }

    @Override
    public Context getContext() {
        return context;
    }

    public Resources getResources() {
        return context.getResources();
    }

    @Override
    public View getContentView() {
        return contentView;
    }

    @Override
    public boolean isAlive() {
        return alive;
    }

    @Override
    public Activity getActivity() {
        return context instanceof Activity ? (Activity) context : null;
    }

    @Override
    public PageArguments getArguments() {
        return arguments;
    }

    @Override
    public void setArguments(PageArguments args) {
        this.arguments = args;
    }

    @Override
    public void finish() {
        PageNavigator navigator = getNavigator();
        // Because of the alive check, calling finish after onDestroy is ignored.
        if (navigator != null && alive) {
            navigator.closePage(self, null);
        }
    }

    @Override
    public void startPage(Class<?> pageClass, PageArguments args) {
        PageNavigator navigator = getNavigator();
        if (navigator != null) {
            navigator.startPage(pageClass, args);
        }
    }

    @Override
    public void startPageForResult(Class<?> pageClass, PageArguments args, int requestCode) {
        PageNavigator navigator = getNavigator();
        if (navigator != null) {
            // The PageRequest pairs the request code with self, so the request records which page
            // asked.
            navigator.startPageForResult(pageClass, args, new PageRequest(requestCode, self));
        }
    }

    @Override
    public void openPage(Class<? extends ViewLayerHost> clazz, PageArguments args, int requestCode) {
        // Same as startPageForResult; the narrower class bound limits which classes may be passed.
        startPageForResult(clazz, args, requestCode);
    }

    @Override
    public void openPageByName(String pageName, PageArguments args) {
        PageNavigator navigator = getNavigator();
        if (navigator != null) {
            navigator.openPageByName(pageName, args);
        }
    }

    @Override
    public void startPage(String name, PageArguments args, int requestCode) {
        PageNavigator navigator = getNavigator();
        if (navigator != null) {
            // Works like the name-based open above, but with a PageRequest, so a result is
            // expected back.
            navigator.openPageByNameForResult(name, args, new PageRequest(requestCode, self));
        }
    }

    /**
     * Passes the event up as this page's result, with the arguments under "CUSCTOM_BUNDLE".
     */
    @Override
    public void dispatchPageEvent(PageEventType type, PageArguments args) {
        PageNavigator navigator = getNavigator();
        if (navigator != null) {
            HashMap<String, Object> props = new HashMap<>();
            // The key is spelled exactly as written here; the args travel both as the spec's
            // payload and inside these properties.
            props.put("CUSCTOM_BUNDLE", args);
            // EventConverter turns the event type into the code that is sent from self.
            navigator.sendEvent(self, EventConverter.toEventCode(type), new AnimationSpec(args, props));
        }
    }

    @Override
    public void navigateForResult(PageEventType pageEventType, PageArguments args) {
        dispatchPageEvent(pageEventType, args);
    }

    @Override
    public LayerManager getLayerManager() {
        // Looked up on every call, not cached, so each layer method uses whatever manager
        // PageUtils returns at that moment.
        return PageUtils.getLayerManager(this);
    }

    @Override
    public void addLayer(ViewLayer layer) {
        getLayerManager().addLayer(layer);
    }

    @Override
    public void removeLayer(ViewLayer layer) {
        getLayerManager().removeLayer(layer);
    }

    @Override
    public void dismissAllViewLayers() {
        getLayerManager().dismissAll();
    }

    @Override
    public String getPageName() {
        return PageUtils.getPageName(this);
    }

    @Override
    public String getTraceId() {
        return PageUtils.getTraceId(this);
    }
}
