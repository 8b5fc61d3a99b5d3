package com.autonavi.amap.app;

/**
 * 全局 Application 与当前 Activity, 同 {@link com.valdevia.global.AMapAppGlobal}
 */
public class AMapAppGlobal extends com.valdevia.global.AMapAppGlobal {
}
