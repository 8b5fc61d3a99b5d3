/*
 * Hooks for main container setup, closing the native download page and app exit, plus getters for
 * multi-CP and SaaS info, YyEid values, and the CP's RSA key and salt.
 */
package com.valdevia.android.migrate.api;

/**
 * 业务包迁移服务: 多 CP / SaaS 信息与原生下载页
 */
public interface IBundleMigrateService {

    void onInitMainFragmentContainer();

    void checkCloseNativeDownLoadPage(boolean close);

    void onExitApp();

    String getMultiCPSaasInfo();

    String getYyeidUserDefult();

    String getYyEid();

    boolean isMultiCP();

    String getRsaPublicKeyByCP();

    String getSignSaltByCP();
}
