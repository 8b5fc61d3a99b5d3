/*
 * Contract for a page that hosts view layers. It exposes its Android context, views and arguments,
 * adds and removes layers, opens other pages by name or host class with a request code, and
 * reports whether it is still alive.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.view.View;

public interface ViewLayerHost extends ViewHost, BackNavigation {

    Context getContext();

    View getContentView();

    boolean isAlive();

    Activity getActivity();

    PageArguments getArguments();

    LayerManager getLayerManager();

    String getPageName();

    void navigateForResult(BackNavigation.PageEventType pageEventType, PageArguments args);

    void addLayer(ViewLayer layer);

    void startPage(String name, PageArguments args, int requestCode);

    void removeLayer(ViewLayer layer);

    void openPage(Class<? extends ViewLayerHost> clazz, PageArguments args, int requestCode);

    void finish();

    String getTraceId();

    void setArguments(PageArguments args);

    void dismissAllViewLayers();
}
