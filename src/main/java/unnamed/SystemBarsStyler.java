package unnamed;

import android.view.Window;

import androidx.annotation.Nullable;

/**
 * 系统栏样式接口
 */
public interface SystemBarsStyler {

    /**
     * 适配刘海屏、水滴屏
     *
     * @param window 适配窗口
     */
    void setWindowFillCutout(@Nullable Window window);

    /**
     * 修改状态栏颜色
     *
     * @param window 当前窗口
     * @param color  自定义的颜色值
     */
    void setStatusBarColor(@Nullable Window window, int color);

    /**
     * 修改导航栏颜色
     *
     * @param window 当前窗口
     * @param color  自定义的颜色值
     */
    void setNavigationBarColor(@Nullable Window window, int color);

    /**
     * 系统区域类型
     */
    enum BarType {
        /**
         * all() lists the constants in this declaration order.
         */
        STATUS_BAR,
        NAVIGATION_BAR,
        CAPTION_BAR;

        /**
         * Returns a new array on every call, so callers may change it without affecting others.
         */
        public static BarType[] all() {
            return new BarType[] { STATUS_BAR, NAVIGATION_BAR, CAPTION_BAR, };
        }
    }

    /**
     * 系统区域变更回调接口
     */
    interface BarInsetsListener {

        /**
         * 系统区域变更回调接口
         *
         * @param type    系统区域类型
         */
        void onBarChanged(BarType type, int newSize);
    }
}
