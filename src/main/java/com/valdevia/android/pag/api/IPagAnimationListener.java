/*
 * Five playback callbacks: start, end, cancel, repeat and update.
 */
package com.valdevia.android.pag.api;

/**
 * PAG 动画播放状态监听
 */
public interface IPagAnimationListener {
    void onAnimationStart();

    void onAnimationEnd();

    void onAnimationCancel();

    void onAnimationRepeat();

    void onAnimationUpdate();
}
