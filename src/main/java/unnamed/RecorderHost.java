package unnamed;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * The page or activity that starts the video recorder and gets its selection back.
 */
public class RecorderHost {
    /**
     * The recorder's result intent lists the chosen files under this key.
     */
    public static final String EXTRA_SELECTED_PATHS = "extra_result_selection_path";

    public final WeakReference<Activity> activityRef;

    public RecorderHost(Activity activity) {
        this.activityRef = new WeakReference<>(activity);
    }

    public Activity getActivity() {
        return activityRef.get();
    }

    /**
     * The fragment that gets the recorder's result instead of the activity; none by default.
     */
    public WeakReference<Fragment> fragmentRef = new WeakReference<>(null);

    public Fragment getFragment() {
        return fragmentRef.get();
    }

    public static List<String> getSelectedPaths(Intent data) {
        return data == null ? null : data.getStringArrayListExtra(EXTRA_SELECTED_PATHS);
    }
}
