package com.android.dingtalk.share.ddsharemodule;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.android.dingtalk.share.ddsharemodule.message.BaseReq;
import com.android.dingtalk.share.ddsharemodule.message.BaseResp;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the DingTalk share SDK (the DingTalk app can't be had here). Whether DingTalk is
 * there is asked of the device's PackageManager; a request sent is kept, not delivered; a result
 * is read from the extras "errCode", "errStr" and "transaction" of the intent that calls the
 * app's callback activity.
 */
public final class DDShareApiFactory {
    public static final String DD_PACKAGE = "com.alibaba.android.rimet";

    private DDShareApiFactory() {
    }

    public static IDDShareApi createDDShareApi(Context context, String appId, boolean testEnvironment) {
        return new StandIn(context, appId, testEnvironment);
    }

    public static final class StandIn implements IDDShareApi {
        public final Context context;
        public final String appId;
        public final boolean testEnvironment;
        /** The requests sent, oldest first. */
        public final List<BaseReq> sentRequests = new ArrayList<>();

        StandIn(Context context, String appId, boolean testEnvironment) {
            this.context = context;
            this.appId = appId;
            this.testEnvironment = testEnvironment;
        }

        @Override
        public boolean isDDAppInstalled() {
            try {
                context.getPackageManager().getPackageInfo(DD_PACKAGE, 0);
                return true;
            } catch (PackageManager.NameNotFoundException e) {
                return false;
            }
        }

        @Override
        public boolean isDDSupportAPI() {
            return isDDAppInstalled();
        }

        @Override
        public boolean sendReq(BaseReq req) {
            if (req == null || !isDDAppInstalled()) {
                return false;
            }
            sentRequests.add(req);
            return true;
        }

        @Override
        public boolean handleIntent(Intent intent, IDDAPIEventHandler handler) {
            if (intent == null || !intent.hasExtra("errCode")) {
                return false;
            }
            BaseResp resp = new BaseResp();
            resp.mErrCode = intent.getIntExtra("errCode", 0);
            resp.mErrStr = intent.getStringExtra("errStr");
            resp.mTransaction = intent.getStringExtra("transaction");
            handler.onResp(resp);
            return true;
        }
    }
}
