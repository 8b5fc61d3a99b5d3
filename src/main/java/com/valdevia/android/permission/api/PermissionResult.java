/*
 * Holds the permissions the user refused in one request; an empty list means every one was
 * granted.
 */
package com.valdevia.android.permission.api;

import java.util.List;

/**
 * 权限申请结果
 */
public class PermissionResult {
    public final List<String> deniedPermission;

    public PermissionResult(List<String> deniedPermission) {
        this.deniedPermission = deniedPermission;
    }

    public boolean isAllAccept() {
        // Needs a non-null list, because a null list throws here.
        return deniedPermission.isEmpty();
    }

    public List<String> getDeniedPermission() {
        return deniedPermission;
    }
}
