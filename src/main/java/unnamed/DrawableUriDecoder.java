/*
 * Loads a drawable named by an android.resource Uri. handles checks the scheme. decode takes the
 * Uri's authority as a package, gets a Context for it, resolves the path to a resource id, and
 * wraps the drawable from DrawableCompatHelper in a resource that has no pool.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;

/**
 * Decodes android.resource Uris, android.resource://package/id or android.resource://package/type/name,
 * into the drawable they name, taken from that package's resources.
 */
public class DrawableUriDecoder implements ResourceLoader<Uri, Drawable> {
    public final Context context;

    public DrawableUriDecoder(Context context) {
        // The application context is kept rather than the one passed in.
        this.context = context.getApplicationContext();
    }

    @Override
    public boolean handles(@NonNull Uri source, @NonNull FileProcessCallback options) {
        return ContentResolver.SCHEME_ANDROID_RESOURCE.equals(source.getScheme());
    }

    @Nullable
    @Override
    public Resource<Drawable> decode(@NonNull Uri source, int width, int height, @NonNull FileProcessCallback options) {
        String packageName = source.getAuthority();
        Context targetContext = packageContext(packageName);
        Drawable drawable = DrawableCompatHelper.getDrawableOrFallback(context, targetContext,
                resourceId(targetContext, source));
        if (drawable == null) {
            return null;
        }
        return new BaseResource<Drawable>(drawable) {
            @NonNull
            @Override
            @SuppressWarnings("unchecked")
            public Class<Drawable> getResourceClass() {
                return (Class<Drawable>) drawable.getClass();
            }

            @Override
            public int getSize() {
                // Estimates the size in bytes as width × height × 4; for example, 10×20 gives 800.
                // A negative product, as when one side is -1, becomes 1.
                return Math.max(1, drawable.getIntrinsicWidth() * drawable.getIntrinsicHeight() * 4);
            }

            @Override
            public void recycle() {
            }
        };
    }

    public final Context packageContext(String packageName) {
        // The app's own package skips createPackageContext.
        if (context.getPackageName().equals(packageName)) {
            return context;
        }
        try {
            return context.createPackageContext(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            // An unknown package becomes an IllegalArgumentException, so decode throws rather than
            // returning null.
            throw new IllegalArgumentException("Failed to obtain context for package: " + packageName, e);
        }
    }

    public static int resourceId(Context context, Uri source) {
        List<String> segments = source.getPathSegments();
        if (segments.size() == 1) {
            try {
                return Integer.parseInt(segments.get(0));
            } catch (NumberFormatException e) {
                throw new IllegalArgumentException("Unrecognized Uri format: " + source, e);
            }
        }
        if (segments.size() == 2) {
            // Two segments are type then name; for example, /drawable/icon looks up "icon" of type
            // "drawable" in the authority's package, and getIdentifier returns 0 when nothing
            // matches.
            int id = context.getResources().getIdentifier(segments.get(1), segments.get(0), source.getAuthority());
            if (id != 0) {
                return id;
            }
            throw new IllegalArgumentException("Failed to find resource id for: " + source);
        }
        // Any other segment count, including none, is rejected.
        throw new IllegalArgumentException("Unrecognized Uri format: " + source);
    }
}
