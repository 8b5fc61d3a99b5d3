/*
 * Converts dp lengths to whole pixels using the density from the context's display metrics.
 */
package unnamed;

import android.content.Context;
import android.util.DisplayMetrics;

public class DensityUtils {
    // 将dp转换为px
    public static int dipToPx(Context context, float dp) {
        return dipToPxWithOffset(context, dp, 0.5f);
    }

    public static int dipToPxWithOffset(Context context, float dp, float offset) {
        float density;
        try {
            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            density = metrics.density;
        } catch (Exception e) {
            e.printStackTrace();
            // If the metrics can't be read, the dp value is returned truncated and unscaled.
            return (int) dp;
        }
        float pxValue = density * dp;
        final int minPx = 1;
        // A positive dp that scales below one pixel still gives 1 (0.3dp at density 2 is 0.6px, so
        // 1). Otherwise the offset rounds, e.g. 1.5dp at density 3 is 4.5 + 0.5, so 5.
        if (dp > 0 && pxValue < minPx) {
            return minPx;
        } else {
            return (int) (pxValue + offset);
        }
    }
}
