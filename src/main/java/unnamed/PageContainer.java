package unnamed;

import android.content.Context;
import android.view.View;

/**
 * A page on the page stack, as pages and JS bridge actions see it.
 */
public interface PageContainer {

    Context getContext();

    View getContentView();

    boolean isAlive();

    void finish();

    /**
     * Opens a page above this one; its result comes back to this page under requestCode.
     */
    void startPageForResult(Class<?> pageClass, PageArguments args, int requestCode);
}
