package com.valdevia.ajx3.upgrade;

import com.valdevia.pages.fragmentcontainer.page.AbstractBasePage;

import unnamed.BasePresenter;

/**
 * 原生的 AJX 资源下载页: 参数 call_back_info (脚本回调), only_load_no_down, down_files_total
 */
public class NativeDownLoadPage extends AbstractBasePage<BasePresenter> {

    @Override
    public BasePresenter createPresenter() {
        return new BasePresenter();
    }
}
