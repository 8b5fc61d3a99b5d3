/*
 * Chooses the ad view by ad type. Exactly "4" yields a video view, and any other value, including
 * null, yields an image view, since TextUtils.equals accepts null.
 */
package unnamed;

import android.app.Activity;
import android.text.TextUtils;
import android.view.ViewGroup;

public class ViewFactory {
    public static AdViewBase createView(Activity activity, ViewGroup parent, AdConfig2 adConfig, AdViewBase.AdViewListener adViewListener) {
        if (TextUtils.equals(adConfig.getAdType(), "4")) {
            return new VideoAdView(activity, parent, adConfig, adViewListener);
        } else {
            return new ImageAdView(activity, parent, adConfig, adViewListener);
        }
    }
}
