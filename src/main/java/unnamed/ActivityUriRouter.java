/*
 * Contract for routers that pair an activity class with handling of URIs.
 */
package unnamed;

import android.app.Activity;
import android.net.Uri;

public interface ActivityUriRouter extends BaseRouter {

    Class<?> getActivityClass();

    boolean handleUri(Uri uri, Activity activity);


    String getRouteName();
}
