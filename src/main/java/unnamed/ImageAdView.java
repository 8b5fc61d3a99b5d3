package unnamed;

import android.app.Activity;
import android.view.ViewGroup;

/**
 * A splash ad shown as an image.
 */
public class ImageAdView extends AdViewBase {

    public ImageAdView(Activity activity, ViewGroup parent, AdConfig2 adConfig, AdViewListener listener) {
        super(activity, parent, adConfig, listener);
    }
}
