/*
 * Extends ActivityCallback with getters for an ActivityPresenter and the Android Activity.
 */
package unnamed;

import android.app.Activity;

public interface ActivityBridge extends ActivityCallback {

  ActivityPresenter getPresenter();

  Activity getActivity();
}
