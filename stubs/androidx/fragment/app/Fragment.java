package androidx.fragment.app;

import android.app.Activity;
import android.content.Intent;

/**
 * Stand-in for androidx.fragment's Fragment (served only as an AAR): started activities go
 * through the activity it is attached to.
 */
public class Fragment {
    private Activity activity;

    public void onAttach(Activity activity) {
        this.activity = activity;
    }

    public final Activity getActivity() {
        return activity;
    }

    public void startActivityForResult(Intent intent, int requestCode) {
        if (activity == null) {
            throw new IllegalStateException("Fragment " + this + " not attached to Activity");
        }
        activity.startActivityForResult(intent, requestCode);
    }
}
