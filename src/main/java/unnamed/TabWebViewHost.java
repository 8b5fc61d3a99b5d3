/*
 * Declares what a tab container's web view host offers: opening tabs, reloading, exposing the
 * current web view, back handling, pause, resume and busy state.
 */
package unnamed;

import com.valdevia.widget.webview.MultiTabWebView;

/**
 * Minimal web view host interface for tab containers.
 */
public interface TabWebViewHost extends TabLifecycle {

    void openTab(int tabCode, BackNavigation.PageEventType triggerEvent, PageArguments arguments);

    void reloadTab();

    MultiTabWebView getCurrentWebView();

    BackNavigation.BackResult onBack();

    void pause();

    void resume();

    boolean isBusy();
}
