/*
 * Six constants; an enum's name() returns each one's exact spelling, mixed case included.
 */
package com.valdevia.android.localstorage.api.namespace;

/**
 * 本地存储的名字
 */
public enum SharePreferenceName {
    SharedPreferences,
    NativeTinkerUpdate,
    APP_Cloud_Config,
    save_yy_pid,
    save_fourInOne,
    save_mult_cp
}
