/*
 * Interface that a permission flow relies on to build its dialog, open a URL, save a key-value
 * pair, start an intent and check whether a permission is held.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

public interface PermissionDialogHandler {

    void reset();

    /**
     * 创建弹框
     */
    Dialog createPermissionDialog(Activity activity, String permission, boolean isLone);

    void openUrl(final String url);

    void saveKeyValue(final String key, final String value);

    void startIntent(final Intent intent);

    boolean hasPermission(final String permission);
}
