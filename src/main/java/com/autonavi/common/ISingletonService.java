package com.autonavi.common;

/**
 * 单例服务的标记接口
 */
public interface ISingletonService {
}
