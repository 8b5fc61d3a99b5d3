/*
 * Static helpers for screen size and density conversion, system bar styling, orientation checks,
 * and bulk changes to view alignment, visibility and corners. The status bar height is cached in
 * two static fields on the first call with a non-null context; the dp value is derived from the px
 * value through pxToDp. Most methods record failures with RecordService instead of throwing. The
 * orientation helpers fall back to the top activity from ActivityStack.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Outline;
import android.graphics.Point;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Surface;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.veldavan.face.log.RecordService;

public class WindowUtils {

    /**
     * Zero means not yet computed, so a resource that really is 0 is looked up again on each call.
     */
    public static int statusBarHeight = 0;
    public static int statusBarHeightDp = 0;

    /**
     * 屏幕大小(单位:px)
     */
    public static Point getScreenSize(Context context) {

        // A null context yields 1x1, which makes getScreenRatio return 1.0.
        if(context == null ) {
            return new Point(1, 1);
        }

        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int displayWidth = dm.widthPixels;
        int displayHeight = dm.heightPixels;

        return new Point(displayWidth, displayHeight);
    }

    /**
     * 为颜色设置透明度，透明度不大于0时按0.5处理
     */
    public static int applyAlpha(int color, float alpha) {
        try {
            // Alpha is a fraction: 1.0 gives 255, and 0.5 gives (int) 127.5 = 127.
            if(alpha <= 0) {
                alpha = 0.5f;
            }
            int red = Color.red(color);
            int green = Color.green(color);
            int blue = Color.blue(color);
            int alphaValue = (int)(255 * alpha);
            return Color.argb(alphaValue, red, green, blue);
        } catch (Throwable e) {
            RecordService.getInstance().recordException(e);
        }
        return color;
    }

    /**
     * 设置statusBar 和 navigationBar 颜色
     *
     * @param translucent 透明铺满
     */
    public static void setStatusBarStyle(Window window, boolean translucent, boolean immerseNavigationBar, boolean dark, boolean fullScreen) {

        // 透明背景的处理
        boolean enableFillNavigationBar = immerseNavigationBar || fullScreen;

        int noLimit = Integer.MIN_VALUE;
        int noTranslucent = 0x00000000;
        int notXTTrans = 0x04000000;
        int notXTTrans2 = 0x08000000;

        if (window == null) return;

        try {
            View decorView = window.getDecorView();

            if (decorView == null) return;

            // The translucent branch only acts on SDK 21 and above; on older releases the window
            // is left unchanged.
            if (translucent) {
                // 设置contentview overlap statusbar

                int sdkLevel = android.os.Build.VERSION.SDK_INT;
                if (sdkLevel >= 21) {
                    window.addFlags(noLimit);
                    //修改终端透明状态栏
                    window.clearFlags(notXTTrans);
                    window.clearFlags(notXTTrans2);

                    // On SDK 23+, the light bar flags are used only when immersing the navigation
                    // bar. With dark set, LAYOUT_FULLSCREEN is left out, so content does not
                    // extend under the status bar.
                    if (sdkLevel >= 23) {
                        // 仅在导航栏沉浸时使用浅色状态栏和导航栏
                        int originViewOption = immerseNavigationBar
                                ? View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR : 0;
                        if (dark) {
                            decorView.setSystemUiVisibility(originViewOption | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
                        } else {
                            decorView.setSystemUiVisibility(originViewOption | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                        }
                    } else {
                        // SDK 21 and 22 always lay content out full screen and ignore dark and
                        // immerseNavigationBar.
                        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                    }

                    window.setStatusBarColor(enableFillNavigationBar ? noTranslucent : Color.BLACK);
                    window.setNavigationBarColor(enableFillNavigationBar ? noTranslucent : Color.BLACK);
                }
            } else {

                int sdkLevel = android.os.Build.VERSION.SDK_INT;
                // In the non-translucent branch, dark clears notXTTrans and otherwise adds it,
                // while noLimit is added in both cases.
                if (sdkLevel >= 19) {
                    //修改透明状态栏开关
                    if (dark) {
                        window.clearFlags(notXTTrans);
                    } else {
                        window.addFlags(notXTTrans);
                    }
                    window.addFlags(noLimit);
                }

                //解决刘海屏适配问题
                if (sdkLevel >= 28) {
                    WindowManager.LayoutParams lp = window.getAttributes();
                    lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
                    window.setAttributes(lp);
                }
                if (sdkLevel >= 19) {
                    // Both variants hide the status bar with sticky immersive mode; dark only
                    // omits LAYOUT_FULLSCREEN.
                    if (dark) {
                        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_FULLSCREEN);
                    } else {
                        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_FULLSCREEN);
                    }

                    if (sdkLevel >= 21) {
                        window.setStatusBarColor(enableFillNavigationBar ? noTranslucent : Color.BLACK);
                        // The navigation bar is white when immersing and black otherwise, unlike
                        // the translucent branch, which uses transparent.
                        window.setNavigationBarColor(immerseNavigationBar ? Color.WHITE : Color.BLACK);
                    }
                }
            }
        } catch (Throwable e) {
            RecordService.getInstance().recordException(e);
        }
    }

    /**
     * Removes the opposite ALIGN_PARENT rule before adding the requested one, so a view never
     * keeps both. Null views and views whose params are not RelativeLayout params are skipped.
     * setLayoutParams re-applies the changed params.
     */
    public static void alignViewsToSide(boolean alignToLeft, View... views) {
        for (View view : views) {
            if (view == null) {
                continue;
            }
            try {
                if (view.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
                    RelativeLayout.LayoutParams params =
                            (RelativeLayout.LayoutParams) view.getLayoutParams();
                    params.removeRule(alignToLeft ? RelativeLayout.ALIGN_PARENT_RIGHT
                            : RelativeLayout.ALIGN_PARENT_LEFT);
                    params.addRule(alignToLeft ? RelativeLayout.ALIGN_PARENT_LEFT
                            : RelativeLayout.ALIGN_PARENT_RIGHT);
                    view.setLayoutParams(params);
                }
            } catch (Throwable e) {
                RecordService.getInstance().recordEvent(1, "setLayoutParamsErr", "errMsg", RecordService.getStackTraceString(e));
            }
        }
    }

    /**
     * 当前屏幕方向是否与期望方向不一致
     */
    public static boolean isScreenRotated() {
        // Portrait is expected unless flow is enabled. Portrait requires ROTATION_0 and landscape
        // requires ROTATION_90, so in landscape a ROTATION_270 display also counts as rotated.
        // With no top activity, or on an error, the result is false.
        final boolean desiredOrientationIsPortrait = !VerifyConfig.getInstance().isFlowEnabled();
        Activity activity = ActivityStack.getInstance().getTopActivity();
        if (activity != null) {
            try {
                int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();
                if ((rotation != Surface.ROTATION_0 && desiredOrientationIsPortrait) ||
                        (rotation != Surface.ROTATION_90 && !desiredOrientationIsPortrait)) {
                    return true;
                }
            } catch (Throwable e) {
                RecordService.getInstance().recordEvent(4, "errMsg", Log.getStackTraceString(e));
            }
        }
        return false;
    }

    /**
     * 获取状态栏高度
     */
    public static int getStatusBarHeight(Context context) {

        // Looks up the system status_bar_height dimen by name and caches the pixel size.
        if(context != null && statusBarHeight == 0) {
            //获取status_bar_height资源的ID
            int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
            //根据资源ID获取响应的尺寸值
            statusBarHeight = context.getResources().getDimensionPixelSize(resourceId);
        }

        return statusBarHeight;
    }

    /**
     * 根据手机的分辨率从 dp(相对于密度) 的单位 转成为 px(像素)
     */
    public static int dpToPx(Context context, float dp) {
        if(context == null ) {
            return 0;
        }

        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 rounds positive results to the nearest pixel: 10dp at density 2.75 gives 27.5
        // + 0.5 = 28. Negative values truncate toward zero: -1dp at density 2.0 gives -1.5, which
        // becomes -1.
        return (int) (dp * scale + 0.5f);
    }

    /**
     * 屏幕比例(高/宽)
     */
    public static float getScreenRatio(Context context) {
        Point pt = getScreenSize(context);
        // Example: 1080x2340 px gives 2340 / 1080 ≈ 2.17.
        if (pt.x == 0) {
            return 1.0f;
        }
        return (pt.y + .0f) / pt.x;
    }

    /**
     * 屏幕大小(单位:dp)
     */
    public static Point getScreenSizeDp(Configuration configuration) {
        Point ptDp = new Point();
        // A null configuration falls back to the configuration of the app context held by
        // VerifyConfig.
        if (configuration == null) {
            VerifyConfig config = VerifyConfig.getInstance();
            Context context = config.getAppContext();
            configuration = context.getResources().getConfiguration();
        }
        ptDp.x = configuration.screenWidthDp;
        ptDp.y = configuration.screenHeightDp;
        return ptDp;
    }

    /**
     * 根据手机的分辨率从 px(像素) 的单位 转成为 dp
     */
    public static int pxToDp(Context context, float pxValue) {
        if(context == null ) {
            return 0;
        }

        final float scale = context.getResources().getDisplayMetrics().density;
        // Example: 84px at density 3.0 gives 28 + 0.5, which truncates to 28dp.
        return (int) (pxValue / scale + 0.5f);
    }

    /**
     * 给View 设置圆角
     * @param targetView 需要设置圆角的view
     * @param radius 圆角半径
     */
    public static void setRoundCorners(final View targetView, final int radius) {
        // A radius of 0 still installs the outline provider but turns clipping off. A negative
        // radius, a null view or a pre-LOLLIPOP device changes nothing.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP || targetView == null || radius < 0) {
            return;
        }
        targetView.setClipToOutline(radius > 0);
        targetView.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                // The outline is computed from the view's current size each time it is requested,
                // so it follows resizes.
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), radius);
            }
        });
    }

    /**
     * 设置一组元素的可视性
     * @param visibility 待设置的可视性变量
     * @param views 相关视图
     */
    public static void setViewsVisibility(int visibility, View... views) {
        // Any value other than the three visibility constants makes the whole call a no-op.
        if (visibility != View.VISIBLE && visibility != View.GONE && visibility != View.INVISIBLE) {
            return;
        }
        for (View view : views) {
            if (view == null) {
                continue;
            }
            view.setVisibility(visibility);
        }
    }

    /**
     * 状态栏高度
     */
    public static int getStatusBarHeightDp(Context context) {

        // Cached separately from the px value, so both keep their first results even if density
        // later changes.
        if(context != null && statusBarHeightDp == 0) {
            statusBarHeightDp = WindowUtils.pxToDp(context, WindowUtils.getStatusBarHeight(context));
        }

        return statusBarHeightDp;
    }

    /**
     * 获取当前显示方向，获取失败时返回1
     * 0   竖屏 正方向
     * 1   横屏 逆时针90度
     * 2   竖屏 反方向
     * 3   横屏 顺时针90度
     */
    public static int getDisplayRotation(Context context) {
        // Defaults to ROTATION_90 (1) when no context is available or the query fails; a null
        // context falls back to the top activity.
        int rotation = Surface.ROTATION_90;
        if (context == null) {
            context = ActivityStack.getInstance().getTopActivity();
        }
        if (context != null) {
            try {
                WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
                int sdkLevel = Build.VERSION.SDK_INT;
                if(sdkLevel >= 8) {
                    rotation = windowManager.getDefaultDisplay().getRotation();
                }
            } catch (Throwable e) {
                RecordService.getInstance().recordException(e);
            }
        }
        return rotation;
    }
}
