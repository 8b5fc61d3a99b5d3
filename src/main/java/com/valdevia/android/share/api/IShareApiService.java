package com.valdevia.android.share.api;

import android.app.Activity;

/**
 * 分享模块对回调页提供的接口
 */
public interface IShareApiService {

    /** 钉钉分享服务; 回调页 (ddshare.DDShareActivity) 把自己的创建、请求、结果与关闭交给它 */
    IDDShareService getDDShareService(Activity activity);
}
