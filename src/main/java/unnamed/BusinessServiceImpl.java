/*
 * Serves the permission-dialog flow. It builds the dialog and keeps the last one so reset can
 * dismiss it. It opens links and other intents through IntentLauncher and stores key/values in the
 * SharedPreferences namespace found via ServiceLocator. It checks runtime permissions against the
 * Context given at construction.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import androidx.core.content.ContextCompat;

import com.valdevia.android.localstorage.api.interfaces.ILocalStorageService;
import com.valdevia.android.localstorage.api.namespace.SharePreferenceName;

/**
 * 业务服务: 权限弹框流程所需的弹框、链接、存储、跳转与权限检查
 */
public class BusinessServiceImpl implements Component, CloudConfigService, PermissionDialogHandler {
    private final Context context;
    private Dialog dialog;

    public BusinessServiceImpl(Context context) {
        this.context = context;
    }

    /** 关闭正在显示的权限弹框 */
    @Override
    public void reset() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        // The field is cleared even when the dialog was not showing, so a later reset never acts
        // on a stale dialog.
        dialog = null;
    }

    /** 说明权限用途的弹框; isLone 时只有一个按钮 */
    @Override
    public Dialog createPermissionDialog(Activity activity, String permission, boolean isLone) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setMessage(permission)
                .setPositiveButton(android.R.string.ok, null);
        if (!isLone) {
            builder.setNegativeButton(android.R.string.cancel, null);
        }
        dialog = builder.create();
        return dialog;
    }

    @Override
    public void openUrl(String url) {
        startIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    @Override
    public void saveKeyValue(String key, String value) {
        ServiceLocator.get(ILocalStorageService.class).get(SharePreferenceName.SharedPreferences.toString()).putString(key, value);
    }

    @Override
    public void startIntent(Intent intent) {
        IntentLauncher.launch(intent);
    }

    @Override
    public boolean hasPermission(String permission) {
        // The check is only against the Context passed in, with no request made.
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }
}
