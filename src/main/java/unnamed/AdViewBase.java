package unnamed;

import android.app.Activity;
import android.view.ViewGroup;

/**
 * A splash ad view in its parent.
 */
public abstract class AdViewBase {
    public final Activity activity;
    public final ViewGroup parent;
    public final AdConfig2 adConfig;
    public final AdViewListener listener;

    public AdViewBase(Activity activity, ViewGroup parent, AdConfig2 adConfig, AdViewListener listener) {
        this.activity = activity;
        this.parent = parent;
        this.adConfig = adConfig;
        this.listener = listener;
    }

    /**
     * Hears from an ad view.
     */
    public interface AdViewListener {
    }
}
