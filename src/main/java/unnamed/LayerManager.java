/*
 * Keeps one page's layers in a list and attaches or detaches their views on the host's content
 * view. dismissAll removes each layer the same way that removeLayer does.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * The layers shown over one page, topmost last. A layer's view goes over the page's content.
 */
public class LayerManager {
    public final ViewLayerHost host;
    public final ArrayList<ViewLayer> layers = new ArrayList<>();

    public LayerManager(ViewLayerHost host) {
        this.host = host;
    }

    public void addLayer(ViewLayer layer) {
        View content = host.getContentView();
        View view = layer.getView();
        // The view is attached only when the content is a ViewGroup and the view has no parent,
        // but the layer is recorded either way.
        if (content instanceof ViewGroup && view != null && view.getParent() == null) {
            ((ViewGroup) content).addView(view);
        }
        layers.add(layer);
    }

    public void removeLayer(ViewLayer layer) {
        View view = layer.getView();
        if (view != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        // Removes only the first equal entry, so a layer added twice stays listed once.
        layers.remove(layer);
    }

    public void dismissAll() {
        // Loops over a copy because removeLayer shrinks the list, and changing the list being
        // iterated would throw ConcurrentModificationException.
        for (ViewLayer layer : new ArrayList<>(layers)) {
            removeLayer(layer);
        }
    }
}
