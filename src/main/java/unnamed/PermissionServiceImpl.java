/*
 * Answers permission checks with the context's checkSelfPermission, reads the privacy flag that
 * PrivacyComponentImpl stores, and makes requests through the current top activity. Each request
 * takes a fresh request code that maps to its callback in pending. onRequestPermissionsResult, fed
 * by the host, removes that entry and reports the denied permissions. A per-permission "asked"
 * flag in local storage, set before each system request, lets isPermissionDeniedByUser tell a
 * never-asked permission from one the system no longer prompts for.
 */
package unnamed;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.valdevia.android.localstorage.api.interfaces.ILocalStorage;
import com.valdevia.android.localstorage.api.interfaces.ILocalStorageService;
import com.valdevia.android.localstorage.api.namespace.SharePreferenceName;
import com.valdevia.android.permission.api.IPermissionCallback;
import com.valdevia.android.permission.api.IPermissionService;
import com.valdevia.android.permission.api.PermissionResult;
import com.valdevia.android.toast.api.IToastService;
import com.valdevia.global.AMapAppGlobal;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The permission service: the privacy-agreed flag kept in local storage, the app's permission
 * checks, and requests made through the top activity, whose results the host lifecycle hands back
 * through {@link #onRequestPermissionsResult}.
 */
public class PermissionServiceImpl implements IPermissionService {
    /**
     * Prefix of the storage key that records a permission was requested at least once, e.g.
     * permission_asked_android.permission.CAMERA.
     */
    private static final String ASKED_PREFIX = "permission_asked_";
    /**
     * Display names used by buildWarning. The two location permissions share a label, as do the
     * two storage permissions, so the warning names each kind once.
     */
    private static final Map<String, String> LABELS = new HashMap<>();

    static {
        LABELS.put(Manifest.permission.CAMERA, "相机");
        LABELS.put(Manifest.permission.RECORD_AUDIO, "麦克风");
        LABELS.put(Manifest.permission.ACCESS_FINE_LOCATION, "定位");
        LABELS.put(Manifest.permission.ACCESS_COARSE_LOCATION, "定位");
        LABELS.put(Manifest.permission.READ_EXTERNAL_STORAGE, "存储");
        LABELS.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, "存储");
    }

    private final Context context;
    /**
     * Callbacks waiting for a system result, keyed by request code; every access synchronizes on
     * this map.
     */
    private final Map<Integer, IPermissionCallback> pending = new HashMap<>();
    /**
     * Each request takes the next code upward from 0x5100, so no two pending requests of this
     * instance share a code.
     */
    private int nextRequestCode = 0x5100;

    public PermissionServiceImpl(Context context) {
        this.context = context;
    }

    private static ILocalStorage storage() {
        return ServiceLocator.get(ILocalStorageService.class).get(SharePreferenceName.SharedPreferences.toString());
    }

    @Override
    public boolean isPrivacyAgreed() {
        return storage().getBoolean(PrivacyComponentImpl.KEY, false);
    }

    @Override
    public boolean hasSelfPermission(String... permissions) {
        // Every permission must be granted, and an empty argument list yields true.
        for (String permission : permissions) {
            if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /** Asked before, still denied, and the system no longer asks the user: only the settings can grant it. */
    @Override
    public boolean isPermissionDeniedByUser(String permission) {
        if (hasSelfPermission(permission) || !storage().getBoolean(ASKED_PREFIX + permission, false)) {
            return false;
        }
        Activity activity = AMapAppGlobal.getTopActivity();
        // With no top activity the rationale can't be checked, so a permission that was asked for
        // and is still denied counts as denied by the user.
        return activity == null || !activity.shouldShowRequestPermissionRationale(permission);
    }

    @Override
    public void requestPermission(String permission, IPermissionCallback callback) {
        requestPermission(permission, null, callback);
    }

    @Override
    public void requestPermission(String permission, String desc, IPermissionCallback callback) {
        if (hasSelfPermission(permission)) {
            // When the permission is already granted, the callback runs at once with an empty
            // denied list and the user is not asked.
            callback.onResult(new PermissionResult(Collections.<String>emptyList()));
            return;
        }
        Activity activity = AMapAppGlobal.getTopActivity();
        if (activity == null) {
            // Without an activity no request can be shown, so the permission is reported as
            // denied.
            callback.onResult(new PermissionResult(Collections.singletonList(permission)));
            return;
        }
        if (!TextUtils.isEmpty(desc)) {
            ServiceLocator.get(IToastService.class).showLongToast(desc);
        }
        int requestCode;
        // The code is taken and the callback stored before requestPermissions is called, so a
        // result for that code finds its callback.
        synchronized (pending) {
            requestCode = nextRequestCode++;
            pending.put(requestCode, callback);
        }
        // The permission is marked as asked before the request, so isPermissionDeniedByUser can
        // later treat a denial with no rationale as final.
        storage().putBoolean(ASKED_PREFIX + permission, true);
        activity.requestPermissions(new String[]{permission}, requestCode);
    }

    /** 1 when granted; otherwise the permission is requested and 0 returned. */
    @Override
    public int requestPermissionAction(String permission) {
        if (hasSelfPermission(permission)) {
            return 1;
        }
        // The result of this request is dropped; callers learn the outcome only by checking the
        // permission again.
        requestPermission(permission, result -> { });
        return 0;
    }

    @Override
    public String buildWarning(List<String> deniedPermissions) {
        List<String> labels = new ArrayList<>();
        for (String permission : deniedPermissions) {
            String label = LABELS.get(permission);
            if (label == null) {
                // A permission without a label falls back to the text after its last dot:
                // android.permission.READ_CONTACTS gives READ_CONTACTS.
                label = permission.substring(permission.lastIndexOf('.') + 1);
            }
            // A label already added is skipped, so fine and coarse location together give one
            // "定位".
            if (!labels.contains(label)) {
                labels.add(label);
            }
        }
        return "缺少" + TextUtils.join("、", labels) + "权限，请在系统设置中开启";
    }

    /** The result of a request made by {@link #requestPermission}; other request codes are left alone. */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        IPermissionCallback callback;
        synchronized (pending) {
            // The entry is removed, so a second result for the same code finds no callback and is
            // ignored.
            callback = pending.remove(requestCode);
        }
        if (callback == null) {
            return;
        }
        List<String> denied = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            // A permission with no matching grant result counts as denied.
            if (i >= grantResults.length || grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                denied.add(permissions[i]);
            }
        }
        callback.onResult(new PermissionResult(denied));
    }
}
