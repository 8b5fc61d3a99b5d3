/*
 * Checks whether the user has agreed to the privacy terms and whether runtime permissions are
 * held, and requests them. Results come back through an IPermissionCallback or as a code. The host
 * activity's permission results are passed in through onRequestPermissionsResult.
 */
package com.valdevia.android.permission.api;

import java.util.List;

/**
 * 权限与隐私协议服务
 */
public interface IPermissionService {

    boolean isPrivacyAgreed();

    /**
     * Takes several permission names in one call.
     */
    boolean hasSelfPermission(String... permissions);

    boolean isPermissionDeniedByUser(String permission);

    void requestPermission(String permission, IPermissionCallback callback);

    /** desc: 申请时向用户说明的用途 */
    void requestPermission(String permission, String desc, IPermissionCallback callback);

    /** 申请权限并返回结果: 1 为已授予 */
    int requestPermissionAction(String permission);

    /** 被拒权限的提示文案 */
    String buildWarning(List<String> deniedPermissions);

    /** 宿主 Activity 收到的权限申请结果 */
    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
}
