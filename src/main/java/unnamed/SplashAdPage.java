package unnamed;

import android.app.Activity;
import android.view.ViewGroup;

/**
 * The launch ad as a splash page: it shows like a one-page ad and hands its ending straight to the
 * host.
 */
public class SplashAdPage {
    public final AdPageView page;

    public SplashAdPage(Activity activity, ViewGroup container, OperationData data, AdHost host) {
        this.page = new AdPageView(activity, container, data, host::startApp);
    }

    public void show() {
        page.show();
    }
}
