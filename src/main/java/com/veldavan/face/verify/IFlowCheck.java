/*
 * Has a single method, so a lambda can supply the check from the context, key, ID number and
 * parameters.
 */
package com.veldavan.face.verify;

import android.content.Context;

import java.util.Map;

/**
 * 流程检查: 返回 true 表示已进入下一流程
 */
public interface IFlowCheck {
    boolean gotoNextFlow(Context context, String key, String idCardNo, Map<String, Object> paramMap);
}
