/*
 * A router-registered singleton service that watches for user screenshots. init runs when the main
 * view is created. It starts the ScreenshotDetector with the real screen size. Each detected
 * screenshot goes first to the registered listeners, then to an alert when a cloud switch allows
 * it. Listeners are kept under caller-chosen long keys in a sparse array guarded by its own lock.
 * Backgrounding stops watching and foregrounding resumes it. Destroying the main view drops all
 * listeners and detaches the detector's listener. The service also toggles FLAG_SECURE and takes
 * on-demand snapshots.
 */
package unnamed;

import android.app.Activity;
import android.graphics.Point;
import android.os.Build;
import android.util.LongSparseArray;
import android.view.Window;
import android.view.WindowManager;

import com.valdevia.android.alert.api.IAlertService;
import com.valdevia.android.alert.api.IAlertViewClickListener;
import com.valdevia.android.alert.api.IDismissCallback;
import com.valdevia.android.cloud.api.ICloudConfigService;
import com.valdevia.android.screenshot.R;
import com.valdevia.android.screenshot.api.IScreenshotListener;
import com.valdevia.android.screenshot.api.IScreenshotService;
import com.valdevia.router.interfaces.annotation.RouterService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RouterService(interfaces = {IBaseService.class, IScreenshotService.class}, priority = 3750, singleton = true)
public class ScreenshotServiceImpl extends BaseService implements IScreenshotService {

    // Registering an existing flag again replaces its earlier listener.
    public final LongSparseArray<IScreenshotListener> listeners = new LongSparseArray<>();
    // Set only once init reaches the detector. The lifecycle hooks check it, so they leave the
    // detector alone before init and after stopWatching.
    public boolean initialized = false;

    public ScreenshotServiceImpl(ActivityCallback activityContext) {
        super(activityContext);
    }

    // On API 30+ the activity's display can be null, which leaves the point at (0,0). Older
    // versions go through the window manager's default display.
    public static Point getRealScreenSize(Activity activity) {
        Point point = new Point();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            if (activity.getDisplay() != null) {
                activity.getDisplay().getRealSize(point);
            }
        } else {
            activity.getWindowManager().getDefaultDisplay().getRealSize(point);
        }
        return point;
    }

    public final void init() {
        if (initialized) {
            return;
        }

        // With no activity context, initialized stays false, so a later onMainViewCreate can try
        // again.
        if (mActivityContext == null) {
            return;
        }
        initialized = true;
        ScreenshotDetector.init(
                mActivityContext.getContext(), getRealScreenSize(mActivityContext.getActivity()));
        ScreenshotDetector.ScreenshotListener listener = this::onScreenshotTaken;
        ScreenshotDetector.getInstance().setListener(listener);
        ScreenshotDetector.getInstance().startWatching();
    }

    // Registered listeners are told before the alert is shown.
    private void onScreenshotTaken(String url) {
        notifyListeners(url);
        showAlert2();
    }

    public final void notifyListeners(String url) {
        synchronized (listeners) {
            for (int i = 0; i < listeners.size(); i++) {
                listeners.valueAt(i).onScreenshot(url);
            }
        }
    }

    public final void showAlert2() {
        // Returns without an alert unless isOpen reports the switch open for this key.
        boolean enable =
                ((ICloudConfigService) ServiceLocator.getService(ICloudConfigService.class))
                        .isOpen("ajx_cloud_screenshot", true);

        if (!enable) {
            return;
        }
        // The alert is described as a map with a title, a message and a single OK button,
        // serialized to JSON by GsonUtils.
        Map<String, Object> data = new HashMap<>();
        data.put("title", mActivityContext.getContext().getString(R.string.screenshot_alert_title));
        data.put(
                "message", mActivityContext.getContext().getString(R.string.screenshot_alert_message));
        String ok = mActivityContext.getContext().getString(R.string.screenshot_alert_ok);

        List<String> buttons = new ArrayList<>();
        buttons.add(ok);
        data.put("buttons", buttons);

        ((IAlertService) ServiceLocator.getService(IAlertService.class))
                .showAlert(
                GsonUtils.toJson(data),
                new IAlertViewClickListener() {
                    // A button tap and the back key both just dismiss the alert; the action value
                    // is not used.
                    @Override
                    public void onItemClick(IDismissCallback callback, int action) {
                        callback.dismiss();
                    }

                    @Override
                    public void onBackClick(IDismissCallback callback, int event) {
                        callback.dismiss();
                    }
                });
    }

    @Override
    public void onAppBackground() {
        super.onAppBackground();
        if (initialized) {
            ScreenshotDetector.getInstance().stopWatching();
        }
    }

    @Override
    public void onAppForeground() {
        super.onAppForeground();
        if (initialized) {
            ScreenshotDetector.getInstance().startWatching();
        }
    }

    @Override
    public void onMainViewCreate(ActivityBridge activityBridge) {
        super.onMainViewCreate(activityBridge);
        init();
    }

    @Override
    public void onMainViewDestroy() {
        super.onMainViewDestroy();
        // Clears the listeners and detaches the detector's listener.
        stopWatching();
    }

    public final void stopWatching() {
        if (!initialized) {
            return;
        }

        synchronized (listeners) {
            listeners.clear();
        }

        ScreenshotDetector.getInstance().setListener(null);
        // After the reset, the next onMainViewCreate runs init again, which calls
        // ScreenshotDetector.init and reattaches the listener.
        initialized = false;
    }

    @Override
    public void setScreenCaptureEnabled(boolean enabled) {
        if (mActivityContext == null) {
            return;
        }

        Window window = mActivityContext.getActivity().getWindow();
        // Passing the flag as both value and mask changes only FLAG_SECURE. Setting it blocks
        // captures of this window, and clearing it allows them again.
        final int flags = WindowManager.LayoutParams.FLAG_SECURE;
        if (enabled) {
            window.clearFlags(flags);
        } else {
            window.setFlags(flags, flags);
        }
    }

    @Override
    public void snapshot(IScreenshotListener listener) {
        if (mActivityContext == null) {
            return;
        }

        // Each call builds a new helper. Only the given listener gets this result, not the
        // registered ones.
        ScreenshotHelper helper = new ScreenshotHelper(mAppContext);
        helper.takeScreenshot(mActivityContext.getActivity(), listener);
    }

    @Override
    public void registerScreenshotListener(long flag, IScreenshotListener listener) {
        // Null listeners are ignored, so notifyListeners never meets a null entry.
        if (listener == null) {
            return;
        }

        synchronized (listeners) {
            listeners.put(flag, listener);
        }
    }

    @Override
    public void unRegisterScreenshotListener(long flag) {
        // Removing a flag that was never registered changes nothing.
        synchronized (listeners) {
            listeners.remove(flag);
        }
    }
}
