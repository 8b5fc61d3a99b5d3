package unnamed;

import android.content.Context;

/**
 * The page a JS action runs for.
 */
public interface JsActionContext {

    Context getContext();

    Context getApplication();

    void finish();

    boolean isAlive();

    void hideKeyboard();

    Object getHost();

    /** The page container itself: the host. */
    default Object getPageContainer() {
        return getHost();
    }
}
