package unnamed;

import android.app.Activity;
import android.view.ViewGroup;

/**
 * A splash ad shown as a video.
 */
public class VideoAdView extends AdViewBase {

    public VideoAdView(Activity activity, ViewGroup parent, AdConfig2 adConfig, AdViewListener listener) {
        super(activity, parent, adConfig, listener);
    }
}
