/*
 * Passes its launching Intent to the share module's mini program helper, then finishes at once
 * without setting any layout.
 */
package com.prirarix.driver.wxapi;

import android.app.Activity;
import android.os.Bundle;

import unnamed.ShareServiceImpl;

/**
 * 微信回调页: 把微信送回的结果交给分享模块, 然后关闭
 */
public class WXEntryActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ShareServiceImpl.getInstance().getMiniProgramHelper().handleIntent(getIntent());
        finish();
    }
}
