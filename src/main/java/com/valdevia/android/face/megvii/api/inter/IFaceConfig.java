/*
 * Getter-only settings for a liveness run: model path, host, biz token, logo and volume options,
 * language, detection mode, two paths, a MediaProjection, and request and time limits.
 */
package com.valdevia.android.face.megvii.api.inter;

import android.media.projection.MediaProjection;

/**
 * 活体检测配置
 */
public interface IFaceConfig {
    String getModelPath();

    String getHost();

    String getBizToken();

    boolean isShowLogo();

    boolean isAutoAdjustVolume();

    int getSuggestVolume();

    String getLanguage();

    int getVerticalDetection();

    String getPath1();

    String getPath2();

    MediaProjection getMediaProjection();

    int getConfigReRequest();

    int getConfigMaxTime();
}
