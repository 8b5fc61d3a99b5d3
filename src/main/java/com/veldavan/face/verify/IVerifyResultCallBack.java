/*
 * Single-method callback, usable as a lambda, that receives a result code and message.
 */
package com.veldavan.face.verify;

/**
 * 认证结果回调: 返回结果码与信息并结束认证
 */
public interface IVerifyResultCallBack {
    void sendResAndExit(String code, String msg);
}
