/*
 * Holds one custom UI error message and reports whether it is usable.
 */
package com.veldavan.face.config;

import android.text.TextUtils;

/**
 * 自定义界面文案: 有文案时有效
 */
public class CustomUIConfig {
    public String errMsg;

    public CustomUIConfig(String errMsg) {
        this.errMsg = errMsg;
    }

    public boolean isValid() {
        // Both null and an empty string make the config invalid.
        return !TextUtils.isEmpty(errMsg);
    }

    public String getErrMsg() {
        return errMsg;
    }
}
