package unnamed;

import android.view.View;
import android.view.ViewGroup;

/**
 * Receives a view that was inflated in the background (null when inflation failed).
 */
public interface ViewRenderer {
    void onInflateFinished(View view, int resId, ViewGroup parent);
}
