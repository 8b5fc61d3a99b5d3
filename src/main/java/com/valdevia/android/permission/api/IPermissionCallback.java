/*
 * Receives the outcome of one permission request as a PermissionResult.
 */
package com.valdevia.android.permission.api;

/**
 * 权限申请结果回调
 */
public interface IPermissionCallback {
    void onResult(PermissionResult result);
}
