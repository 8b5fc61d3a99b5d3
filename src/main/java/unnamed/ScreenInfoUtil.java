/*
 * Reads the application's display metrics and returns width then height in pixels as a two-element
 * array.
 */
package unnamed;

import android.util.DisplayMetrics;

import com.valdevia.global.AMapAppGlobal;

/**
 * 屏幕信息
 */
public class ScreenInfoUtil {

    /** 窗口的宽和高 (像素) */
    public static int[] getWindowSize() {
        DisplayMetrics metrics = AMapAppGlobal.getApplication().getResources().getDisplayMetrics();
        return new int[]{metrics.widthPixels, metrics.heightPixels};
    }
}
