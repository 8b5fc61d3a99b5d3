/*
 * One lookup: a business key goes in, and an ApiRequestConfig with domain, host and path comes
 * out.
 */
package com.valdevia.android.multicloud.api;

import com.valdevia.android.multicloud.api.bean.ApiRequestConfig;

/**
 * 多云接口配置: 按业务键取请求的域名、Host 与路径
 */
public interface IMultiCloudService {

    ApiRequestConfig getApiRequestConfigByKey(String key);
}
