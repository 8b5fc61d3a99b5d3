/*
 * Turns an image request into a load URI and a load policy for the executor. loadImage folds the
 * request flags into a policy value and fills $w/$h URL placeholders with the target view's pixel
 * size. It then either tries a synchronous cache load or calls the executor. When the view has no
 * size yet, a PreDrawLoader waits on the view tree and does the same placeholder fill and executor
 * call once layout gives the view a positive size.
 */
package unnamed;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.autonavi.minimap.ajx3.context.IAjxContext;
import com.autonavi.minimap.ajx3.image.PictureParams;
import com.autonavi.minimap.ajx3.loader.AjxLoadExecutor;
import com.autonavi.minimap.ajx3.loader.ImageCallback;
import com.autonavi.minimap.ajx3.loader.action.AjxHttpLoadAction;
import com.autonavi.minimap.ajx3.util.DimensionUtils;
import com.autonavi.minimap.ajx3.util.ImageSizeUtils;
import com.autonavi.minimap.ajx3.util.PathUtils;
import com.autonavi.minimap.ajx3.widget.view.ViewExtension;

import java.lang.ref.WeakReference;

public class AjxImageLoadAction extends AjxHttpLoadAction {

    public AjxImageLoadAction(@NonNull AjxLoadExecutor executor) {
        super(executor);
    }

    public static String scaleSizePlaceholders(@NonNull Context context, @NonNull String url,
                                         int width, int height) {
        int targetWidth = width;
        int targetHeight = height;
        // Both operands are ints, so the quotient is truncated before it becomes a float: 480 dpi
        // gives 1 and leaves sizes unchanged, while 640 dpi gives 2 and turns 1080x720 into
        // 540x360.
        float density = context.getApplicationContext().getResources().getDisplayMetrics().densityDpi / 320;
        if (density > 1) {
            targetWidth = (int) (targetWidth / density);
            targetHeight = (int) (targetHeight / density);
        }
        // This is a regex replace, hence the escaped dollar; "w=$w&h=$h" with 540x360 becomes
        // "w=540&h=360".
        String realUrl = url.replaceAll("\\$w", String.valueOf(targetWidth)).replaceAll("\\$h", String.valueOf(targetHeight));
        return realUrl;
    }

    public static String resolveSizePlaceholders(Context context, String realUrl, int width, int height) {
        return scaleSizePlaceholders(context, realUrl, width, height);
    }

    @Override
    public void loadImage(@NonNull Context context, @NonNull PictureParams pictureParams, @NonNull ImageCallback callback, @Nullable View view, @Nullable IAjxContext ajxContext) {
        final String url = pictureParams.realUrl;

        // Each applicable handler receives the value returned by the previous one, in this fixed
        // order.
        int loadPolicy = 0;
        boolean isLoadedByProxy = false;
        if (pictureParams.isVolatile) {
            loadPolicy = handleVolatile(loadPolicy);
        }
        if (pictureParams.isFastMode) {
            loadPolicy = handleFastMode(loadPolicy);
        }
        if (pictureParams.isPreLoad) {
            loadPolicy = handlePreLoadPolicy(loadPolicy);
        }
        if (PathUtils.isGif(url)) {
            loadPolicy = handleGifPolicy(loadPolicy);
        }
        if (pictureParams.isCalculateSize) {
            loadPolicy = handleCalculateSize(loadPolicy);
        }
        pictureParams.imageSize = ImageSizeUtils.getImageSizeByName(ImageSizeUtils.getSizeNameForNetworkFile(url));
        final String finalUrl = url;
        String url2 = url;
        if (!TextUtils.isEmpty(url) && (url.contains("$w") || url.contains("$h"))) {
            if (view != null) {
                int w = view.getWidth();
                int h = view.getHeight();
                // Before layout, getWidth and getHeight return 0; a ViewExtension can still supply
                // its declared size, converted to layout pixels.
                if ((w == 0 || h == 0) && (view instanceof ViewExtension)) {
                    ViewExtension viewExtension = (ViewExtension) view;
                    float width = viewExtension.getSize("width");
                    float height = viewExtension.getSize("height");
                    w = DimensionUtils.standardUnitToPixelOfLayout(width);
                    h = DimensionUtils.standardUnitToPixelOfLayout(height);
                }
                if (w == 0 || h == 0) {
                    // Size not known yet: wait for the first layout pass before loading
                    PreDrawLoader preDrawLoader = new PreDrawLoader(view, finalUrl, pictureParams, callback, mExecutor, loadPolicy);
                    view.getViewTreeObserver().addOnPreDrawListener(preDrawLoader);
                    // The deferred path skips the ent tag and the synchronous cache attempt;
                    // imageSize was already set above.
                    return;
                } else {
                    url2 = resolveSizePlaceholders(context, finalUrl, w, h);
                    pictureParams.realUrl = url2;
                    // URLs whose size placeholders were resolved do not get the ent query
                    // parameter appended below.
                    isLoadedByProxy = true;
                }
            } else {
                // Placeholders without a view leave no size to substitute, so the request fails
                // with a null argument.
                callback.onBitmapFailed(null);
                return;
            }
        }
        try {
            // For a plain URL, "a.png" becomes "a.png?ent=-1"; if building throws, the error is
            // logged and url2 stays unchanged.
            if (pictureParams.needHandleDecode && !isLoadedByProxy) {
                url2 = Uri.parse(pictureParams.realUrl).buildUpon().appendQueryParameter("ent", "-1").build().toString();
            }
        } catch (Throwable th) {
            Logger2.logThrowable(th);
        }
        Uri parse = Uri.parse(url2);
        pictureParams.loadUri = parse;
        pictureParams.loadPolicy = loadPolicy;
        // If the synchronous attempt returns false, the asynchronous load below runs with the
        // sync-cache policy written here rather than the original one.
        if (pictureParams.isSyncLoadCache) {
            pictureParams.loadPolicy = handleSyncLoadCache(loadPolicy);
            if (doLoadImageSync(context, pictureParams, callback)) {
                return;
            }
        }
        mExecutor.doLoadImage(context, pictureParams, callback);
    }

    @Override
    public byte[] loadImage(@NonNull Context context, @NonNull PictureParams params) {
        return null;
    }

    /**
     * Stays attached across frames until the view reports a positive width and height, then
     * removes itself and loads once.
     */
    public static class PreDrawLoader implements ViewTreeObserver.OnPreDrawListener {

        public String url;
        public PictureParams params;
        /**
         * The view, callback and executor are held weakly, so a pending listener does not keep
         * them reachable.
         */
        public WeakReference<View> viewRef;
        public WeakReference<ImageCallback> callbackRef;
        public WeakReference<AjxLoadExecutor> executorRef;
        public int loadPolicy;

        public PreDrawLoader(View view, String url, PictureParams params, ImageCallback callback,
                      AjxLoadExecutor executor, int loadPolicy) {
            this.url = url;
            this.params = params;
            viewRef = new WeakReference<>(view);
            callbackRef = new WeakReference<>(callback);
            executorRef = new WeakReference<>(executor);
            this.loadPolicy = loadPolicy;
        }

        @Override
        public boolean onPreDraw() {
            ImageCallback callback = callbackRef.get();
            AjxLoadExecutor executor = executorRef.get();
            // If the callback or executor was collected, or the view is gone or its observer is
            // dead, nothing loads and the listener is not removed.
            if (callback != null && executor != null) {
                View view = viewRef.get();
                if (view == null) {
                    return true;
                }
                ViewTreeObserver observer = view.getViewTreeObserver();
                if (!observer.isAlive()) {
                    return true;
                }
                int width = view.getWidth();
                int height = view.getHeight();
                // Only the measured size is used here, not the ViewExtension fallback that
                // loadImage uses.
                if (width > 0 && height > 0) {
                    observer.removeOnPreDrawListener(this);
                    String resolved = AjxImageLoadAction.resolveSizePlaceholders(view.getContext(), url, width, height);
                    if (params != null) {
                        params.realUrl = resolved;
                        Uri uri = Uri.parse(resolved);
                        params.loadUri = uri;
                        params.loadPolicy = loadPolicy;
                        executor.doLoadImage(view.getContext(), params, callback);
                    }
                }
            }
            // Returning true never cancels the frame, so waiting for a size does not block
            // drawing.
            return true;
        }
    }
}
