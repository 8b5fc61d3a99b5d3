/*
 * Shows short or long toast text, and cancels it.
 */
package com.valdevia.android.toast.api;

/**
 * Toast 服务
 */
public interface IToastService {

    void showToast(String text);

    void showLongToast(String text);

    void cancel();
}
