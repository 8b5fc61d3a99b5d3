package com.autonavi.wing;

/**
 * 业务包服务的标记接口
 */
public interface IBundleService {
}
