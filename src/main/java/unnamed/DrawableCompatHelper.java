/*
 * Loads drawables by resource id, preferring AppCompat and falling back to ResourcesCompat or
 * ContextCompat when AppCompat is missing or fails. loadDrawable is the shared path: getDrawable
 * uses one context for both roles, and getDrawableOrFallback passes a separate app context and no
 * theme. A process-wide flag records that AppCompat classes are missing, so later calls go
 * straight to the fallback.
 */
package unnamed;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;

/**
 * Drawable creation helper
 */
public final class DrawableCompatHelper {

    /**
     * Volatile so that once one thread clears it, other threads stop trying AppCompat; nothing
     * here sets it back to true.
     */
    public static volatile boolean appCompatAvailable = true;

    public static Drawable getAppCompatDrawable(Context bundleContext, @DrawableRes int resourceId,
                                                  @Nullable Resources.Theme theme) {
        // A theme is applied by wrapping the context, because AppCompatResources.getDrawable takes
        // no theme argument.
        if (theme != null) {
            bundleContext = new ContextThemeWrapper(bundleContext, theme);
        }
        return AppCompatResources.getDrawable(bundleContext, resourceId);
    }

    public static Drawable getDrawableOrFallback(Context appContext, Context bundleContext,
                                                   @DrawableRes int resourceId) {
        return loadDrawable(appContext, bundleContext, resourceId, null);
    }

    public static Drawable getDrawable(Context bundleContext, @DrawableRes int resourceId,
                                         @Nullable Resources.Theme theme) {
        return loadDrawable(bundleContext, bundleContext, resourceId, theme);
    }

    public static Drawable getResourcesDrawable(Context bundleContext, @DrawableRes int resourceId,
                                                  @Nullable Resources.Theme theme) {
        Resources resources = bundleContext.getResources();
        return ResourcesCompat.getDrawable(resources, resourceId, theme);
    }

    public static Drawable loadDrawable(Context appContext, Context bundleContext,
                                           @DrawableRes int resourceId, @Nullable Resources.Theme theme) {
        if (appCompatAvailable) {
            try {
                return getAppCompatDrawable(bundleContext, resourceId, theme);
            } catch (NoClassDefFoundError error) {
                appCompatAvailable = false;
                // When no theme was given, the fallbacks pass the bundle context's own theme so
                // that ResourcesCompat can still resolve themed attributes.
                return getResourcesDrawable(bundleContext, resourceId, theme == null ?
                    bundleContext.getTheme() : theme);
            } catch (IllegalStateException error) {
                // 两个 Context 包名相同时直接抛出
                if (appContext.getPackageName().equals(bundleContext.getPackageName())) {
                    throw error;
                }
                return ContextCompat.getDrawable(bundleContext, resourceId);
            } catch (Resources.NotFoundException error) {
                return getResourcesDrawable(bundleContext, resourceId, theme == null ?
                    bundleContext.getTheme() : theme);
            }
        }
        return getResourcesDrawable(bundleContext, resourceId, theme == null ?
            bundleContext.getTheme() : theme);
    }
}
