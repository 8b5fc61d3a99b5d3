/*
 * Connects a host page's lifecycle to an AjxView and to PageEventReporter. The constructor
 * registers two listeners with PageLifecycleRegistry. The page listener forwards appear and cover
 * to an Ajx3Page and passes "pageshow" or "pagehide" with "2". The activity listener tracks
 * pausing and passes the same names with "1". onPageShow and dispatchPageHide turn the flags those
 * listeners set into the arguments for the view's pageShow and pageHide, and release() undoes the
 * registration.
 */
package unnamed;

import com.autonavi.minimap.ajx3.widget.AjxView;
import com.valdevia.ajx3.Ajx3Page;
import com.valdevia.pages.fragmentcontainer.page.AbstractBasePage;

public class AjxPageLifecycle {
    public AbstractBasePage page;
    public AjxView ajxView;

    /**
     * Written by the activity listener and read by dispatchPageHide, so the view learns whether
     * the hide came from the activity pausing.
     */
    public boolean activityPaused = false;
    public boolean firstShow = true;
    /**
     * Set by onCover and cleared by the next onPageShow, which then reports the page as not
     * visible.
     */
    public boolean covered = false;
    public boolean visible = false;

    /**
     * Handed to the view on the next onPageShow and then cleared, so each value is delivered once.
     */
    public Object pendingData;

    /**
     * Delegates first so both listeners are registered before the view is set; with the
     * one-argument constructor ajxView stays null and show/hide dispatch do nothing.
     */
    public AjxPageLifecycle(AbstractBasePage fragment, AjxView view) {
        this(fragment);
        this.ajxView = view;
    }

    public AjxPageLifecycle(final AbstractBasePage fragment) {
        this.page = fragment;
        PageLifecycleRegistry.registerPageListener(this.page, new PageStateListener() {
            @Override
            public void onAppear() {
                if (page instanceof Ajx3Page) {
                    ((Ajx3Page) page).onPageAppear();
                    // Events are reported only for pages that already have an AJX context.
                    boolean isTopPage = plPage((Ajx3Page) page);
                    if (isTopPage) {
                        PageEventReporter.report("pageshow", "2");
                    }
                }
            }

            @Override
            public void onCover() {
                covered = true;
                if (page instanceof Ajx3Page) {
                    ((Ajx3Page) page).onPageCover();
                    if (plPage((Ajx3Page) page)) {
                        PageEventReporter.report("pagehide", "2");
                    }
                }
            }
        });
        PageLifecycleRegistry.registerActivityListener(this.page, new ActivityStateListener() {
            @Override
            public void onActivityResume() {
                activityPaused = false;
            }

            @Override
            public void onActivityPause() {
                activityPaused = true;
            }

            @Override
            public void onActivityStart() {
                if (page instanceof Ajx3Page && plPage((Ajx3Page) page)) {
                    PageEventReporter.report("pageshow", "1");
                }
            }

            @Override
            public void onActivityStop() {
                if (page instanceof Ajx3Page && plPage((Ajx3Page) page)) {
                    PageEventReporter.report("pagehide", "1");
                }
            }
        });
    }
    
    /**
     * True when the page's getAjxContext() is non-null.
     */
    private static boolean plPage(Ajx3Page ajx3Page) {
        return ajx3Page.getAjxContext() != null;
    }

    public void dispatchPageHide() {
        boolean b = activityPaused;
        if (ajxView != null) {
            ajxView.pageHide(b);
        }
    }

    public void setPendingData(Object data) {
        this.pendingData = data;
    }

    public void onPageShow() {
        // Trace: the first call gives visible=false; after onCover the next call gives false and
        // clears covered; a later call with no cover in between gives true.
        if (firstShow) {
            firstShow = false;
            visible = false;
        } else {
            if (covered) {
                covered = false;
                visible = false;
            } else {
                visible = true;
            }
        }
        if (ajxView != null) {
            ajxView.pageShow(visible, pendingData);
            // Cleared only when a view exists, so data set before the view is attached waits for a
            // later show.
            pendingData = null;
        }
    }

    /**
     * Detaches this page from the lifecycle registry.
     */
    public void release() {
        // Unregisters the page first, then releases it through the same registry.
        PageLifecycleRegistry.unregisterPage(page);
        PageLifecycleRegistry.releasePage(page);
    }
}
