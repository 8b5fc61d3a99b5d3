/*
 * Watches the external image store through a ContentObserver and, on each change, queries the
 * newest image to decide whether it is a fresh screenshot. init replaces the single shared
 * instance and stops the old one's watching first; callers then set a listener and call
 * startWatching. checkLatest keeps lastPath, so repeated change notifications for the same file
 * reach the listener only once.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.graphics.Point;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import java.util.Locale;

/**
 * 截屏检测: 监视媒体库的图片, 最新的一张路径含 "screenshot"、刚加入且不大于屏幕时, 把它的路径交给
 * 监听者 (每张只报一次)
 */
public class ScreenshotDetector {
    public static final String TAG = "ScreenshotDetector";
    /** 只认这么多秒内加入媒体库的图片 */
    public static final long MAX_AGE_SECONDS = 10;
    /**
     * The column order fixes the cursor indexes used in checkLatest: 0 is the path, 1 the date
     * added, 2 the width and 3 the height.
     */
    public static final String[] PROJECTION = {
            MediaStore.Images.ImageColumns.DATA,
            MediaStore.Images.ImageColumns.DATE_ADDED,
            MediaStore.Images.ImageColumns.WIDTH,
            MediaStore.Images.ImageColumns.HEIGHT,
    };

    public static ScreenshotDetector instance;

    public final ContentResolver resolver;
    public final Point screenSize;
    public final ContentObserver observer;
    public ScreenshotListener listener;
    public boolean watching;
    public String lastPath;

    public interface ScreenshotListener {
        void onScreenshot(String path);
    }

    public ScreenshotDetector(Context context, Point screenSize) {
        this.resolver = context.getContentResolver();
        this.screenSize = screenSize;
        // The main-looper handler makes onChange, and with it checkLatest and the listener, run on
        // the main thread.
        this.observer = new ContentObserver(new Handler(Looper.getMainLooper())) {
            @Override
            public void onChange(boolean selfChange, Uri uri) {
                checkLatest();
            }
        };
    }

    public static synchronized void init(Context context, Point screenSize) {
        if (instance != null) {
            instance.stopWatching();
        }
        // Only the application context's resolver is kept, so a passed activity is not held by the
        // shared instance.
        instance = new ScreenshotDetector(context.getApplicationContext(), screenSize);
    }

    public static synchronized ScreenshotDetector getInstance() {
        return instance;
    }

    public void setListener(ScreenshotListener listener) {
        this.listener = listener;
    }

    public void startWatching() {
        // The watching flag stops the observer from being registered twice, or unregistered when
        // it is not registered.
        if (!watching) {
            watching = true;
            resolver.registerContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, true, observer);
        }
    }

    public void stopWatching() {
        if (watching) {
            watching = false;
            resolver.unregisterContentObserver(observer);
        }
    }

    public void checkLatest() {
        String path = null;
        try (Cursor cursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, PROJECTION, null, null,
                MediaStore.Images.ImageColumns.DATE_ADDED + " DESC")) {
            if (cursor != null && cursor.moveToFirst()) {
                // DATE_ADDED is in seconds, so the current time is divided by 1000; an image added
                // 12 seconds ago has age 12 and is ignored.
                long age = System.currentTimeMillis() / 1000 - cursor.getLong(1);
                if (age <= MAX_AGE_SECONDS && fitsScreen(cursor.getInt(2), cursor.getInt(3))) {
                    path = cursor.getString(0);
                }
            }
        } catch (RuntimeException e) {
            // 没有读取媒体库的权限
            Logger.w(TAG, "cannot read the media store: " + e);
        }
        // The match ignores case, so "Screenshots/a.png" counts; a path equal to the last one
        // reported is dropped as a repeat.
        if (path == null || !path.toLowerCase(Locale.ROOT).contains("screenshot") || path.equals(lastPath)) {
            return;
        }
        lastPath = path;
        ScreenshotListener current = listener;
        if (current != null) {
            current.onScreenshot(path);
        }
    }

    /** 尺寸不明 (0) 时不排除 */
    public boolean fitsScreen(int width, int height) {
        if (width <= 0 || height <= 0 || screenSize.x <= 0 || screenSize.y <= 0) {
            return true;
        }
        // Either orientation fits: on a 1080x2340 screen, a 2340x1080 image passes the second
        // test.
        return (width <= screenSize.x && height <= screenSize.y) || (width <= screenSize.y && height <= screenSize.x);
    }
}
