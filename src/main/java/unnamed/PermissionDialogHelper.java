/*
 * Shows an alert that a permission was denied, with a cancel button and a button that opens this
 * app's system details settings page.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

/**
 * Tells the user a permission was turned down and offers the app's settings to allow it.
 */
public final class PermissionDialogHelper {

    public static AlertDialog showPermissionDenied(ViewLayerHost host) {
        final Activity activity = host.getActivity();
        // With no activity, or one that is finishing, no dialog is built and null is returned, so
        // callers must handle null.
        if (activity == null || activity.isFinishing()) {
            return null;
        }
        return new AlertDialog.Builder(activity)
                .setMessage("权限已被拒绝，请在设置中开启")
                .setNegativeButton("取消", null)
                .setPositiveButton("去设置", (dialog, which) -> activity.startActivity(
                        new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", activity.getPackageName(), null))))
                .show();
    }
}
