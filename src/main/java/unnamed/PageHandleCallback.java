/*
 * Request callback that also receives an object held through a weak reference.
 */
package unnamed;

import java.lang.ref.WeakReference;

public interface PageHandleCallback extends OnRequestCallback {
    void onPageHandleCallback(WeakReference<Object> weakReference);
}
