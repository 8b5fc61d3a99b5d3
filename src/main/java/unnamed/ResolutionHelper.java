package unnamed;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.Size;

/**
 * The frame size the code scanner analyses.
 */
public class ResolutionHelper {
    /**
     * The screen's size, so a frame has the preview's proportions.
     */
    public static Size getTargetResolution(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return new Size(metrics.widthPixels, metrics.heightPixels);
    }
}
