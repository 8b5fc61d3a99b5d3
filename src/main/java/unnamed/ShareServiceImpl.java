/*
 * Implements the share service. share validates its inputs, turns the ShareType visibility flags
 * into ShareData holding an int array of visible entries, then either shows a ShareDialog or runs
 * a DirectShareTask. launchAppToShare sends text by SMS, or copies it to the clipboard and
 * launches a known app whose data directory exists, and reports two booleans to the callback. The
 * mini-program and panel helpers are created lazily from appConfig, so setAppConfig must run
 * before either getter is first used.
 */
package unnamed;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.ArrayMap;

import com.valdevia.android.share.api.IShareService;
import com.valdevia.android.share.api.callback.IAppShareCallback;
import com.valdevia.android.share.api.callback.IWxShareCallBack;
import com.valdevia.android.share.api.callback.ShareStatusCallback;
import com.valdevia.android.share.api.entity.InnerShareType;
import com.valdevia.android.share.api.entity.ShareData;
import com.valdevia.android.share.api.entity.ShareType;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 分享模块对外提供服务的impl
 */
public class ShareServiceImpl implements IShareService {

    public static ShareServiceImpl sInstance;

    public static ShareServiceImpl getInstance() {
        // Created on the first call without locking; later calls return the same object.
        if (null == sInstance) {
            sInstance = new ShareServiceImpl();
        }
        return sInstance;
    }

    /**
     * Resolves to "/data/data/" on Android, where File.separator is "/".
     */
    public static final String dataDirPrefix =
            File.separator + "data" + File.separator + "data" + File.separator;

    public MiniProgramHelper miniProgramHelper;
    public SharePanelHelper panelHelper;
    public AppInfoProvider appConfig;

    public void setAppConfig(AppInfoProvider config) {
        appConfig = config;
    }

    public AppInfoProvider getAppConfig() {
        return appConfig;
    }


    @Override
    public void share(ActivityBridge activityContext, final ShareType types, ShareStatusCallback shareCallback) {
        // Invalid arguments throw here rather than being reported through the callback.
        if (types == null || shareCallback == null) {
            throw new IllegalArgumentException("types or shareCallback can not be null!");
        }

        if (activityContext == null) {
            throw new IllegalArgumentException("share must called by activityContext object");
        }

        dispatchShare(activityContext, buildShareData(types), shareCallback);
    }

    /**
     * share分享包名
     */
    public static String packageNameOf(String shareName) {
        // A switch on a null String throws NullPointerException, and unknown names return null.
        // launchAppToShare passes only non-empty names.
        switch (shareName) {
            case "wechat":
                return "com.tencent.mm";
            case "qq":
                return "com.tencent.mobileqq";
            case "dtalk":
                return "com.alibaba.android.rimet";
            default:
                return null;
        }
    }

    public static boolean hasAppDataDir(String pkgName) {
        // packageNameOf returns null for unknown share names, so those names end in the
        // app-not-found branch of launchAppToShare.
        if (pkgName == null) {
            return false;
        }
        // A directory's existence is the installed-app check; for example, "wechat" tests
        // "/data/data/com.tencent.mm".
        final File dir = new File(dataDirPrefix + pkgName);
        return dir.exists();
    }

    public static boolean launchApp(Context context, String pkgName) {
        final Intent intent = context.getPackageManager().getLaunchIntentForPackage(pkgName);
        // Any exception from startActivity, such as no activity handling the intent, makes this
        // return false.
        try {
            context.startActivity(intent);
            return true;
        } catch (Exception ignored) {
        }
        return false;
    }

    public static void sendSms(Context context, String text) {
        Uri uri = Uri.parse("smsto:");
        Intent sendIntent = new Intent(Intent.ACTION_SENDTO, uri);
        sendIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        sendIntent.putExtra("sms_body", text);
        context.startActivity(sendIntent);
    }

    @Override
    public void launchAppToShare(Context context, String message, String shareApp, IAppShareCallback callback) {
        // result tells whether the share went out, and isLaunchAppSuccess whether the target app
        // opened. The callback gets (false, true) for invalid input, (true, true) for SMS,
        // (launch, launch) when the app directory exists, and (false, false) otherwise.
        boolean result = false;
        boolean isLaunchAppSuccess = true;
        if (context == null || TextUtils.isEmpty(message) || TextUtils.isEmpty(shareApp)) {
            if (callback != null) {
                callback.onResult(false, true);
            }
            return;
        }
        if (TextUtils.equals(shareApp, "sms")) {
            sendSms(context, message);
            result = true;
            isLaunchAppSuccess = true;
        } else if (hasAppDataDir(packageNameOf(shareApp))) {
            // 复制分享内容到剪贴板
            final ClipboardManager clipMgr = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            // The text is copied before the launch is attempted, so it stays on the clipboard even
            // if the launch fails.
            clipMgr.setPrimaryClip(ClipData.newPlainText(null, message));

            result = launchApp(context, packageNameOf(shareApp));
            isLaunchAppSuccess = result;
        } else {
            isLaunchAppSuccess = false;
        }

        if (callback != null) {
            callback.onResult(result, isLaunchAppSuccess);
        }
    }

    public void launchMiniProgram2(final String appName, final String path, final int type, IWxShareCallBack callBack) {
        // The helper is built on first use and needs appConfig to be set already.
        getMiniProgramHelper().launchMiniProgram(appName, path, type, callBack);
    }

    /**
     * Each visible flag appends a fixed code in this order, so the result is not sorted. For
     * example, car and car-other visible give [2, 10], and SMS plus WeChat give [0, 3].
     */
    public final InnerShareType buildShareType(ShareType types) {
        InnerShareType shareType = new InnerShareType();
        List<Integer> permissionList = new ArrayList<>();
        if (types.isSmsVisible) {
            permissionList.add(0);
        }
        if (types.isEmailVisible) {
            permissionList.add(1);
        }
        if (types.isCarVisible) {
            permissionList.add(2);
        }
        if (types.isCarOtherVisible) {
            permissionList.add(10);
        }
        if (types.isWxVisible) {
            permissionList.add(3);
        }
        if (types.isWxCircleVisible) {
            permissionList.add(4);
        }
        if (types.isSinaVisible) {
            permissionList.add(5);
        }
        if (types.isLinkVisible) {
            permissionList.add(6);
        }
        if (types.isMoreVisible) {
            permissionList.add(7);
        }
        if (types.isQQFriendVisible) {
            permissionList.add(8);
        }
        if (types.isQQZoneVisible) {
            permissionList.add(9);
        }
        if (types.isDingDingVisible) {
            permissionList.add(11);
        }
        // When no flag is set, toIntArray returns null, which dispatchShare treats as nothing to
        // share.
        shareType.setVisibleEntries(toIntArray(permissionList));
        return shareType;
    }

    public final int[] toIntArray(List<Integer> number) {
        // A null or empty list gives null, not an empty array.
        if (number == null || number.size() <= 0) {
            return null;
        }

        int[] result = new int[number.size()];
        int i = 0;
        for (Integer data : number) {
            // Each Integer is unboxed; buildShareType never adds a null element.
            result[i++] = data;
        }
        return result;
    }

    public final ShareData buildShareData(ShareType types) {
        InnerShareType shareType = buildShareType(types);

        ShareData shareData = new ShareData();
        shareData.shareDirect = types.isShareDirect;
        shareData.shareType = shareType;
        shareData.panelTitle = types.panelTitle;
        return shareData;
    }

    public final void dispatchShare(ActivityBridge activityBridge, ShareData shareData, ShareStatusCallback shareCallback) {
        // Returns silently without invoking the callback.
        if (shareData == null || shareData.shareType == null || shareData.shareType.getVisibleEntries() == null
                || shareData.shareType.getVisibleEntries().length == 0) {
            return;
        }

        // A single entry is shared directly only when shareDirect is set; every other case shows
        // the dialog. For example, [3] with shareDirect gives DirectShareTask, while [3] without
        // it, or [0, 3] in any case, gives the dialog.
        if ((shareData.shareType.getVisibleEntries().length > 1 ||
                (shareData.shareType.getVisibleEntries().length == 1) && (!shareData.shareDirect))) {
            ArrayMap<String, Object> arrayMap = new ArrayMap<>();
            arrayMap.put("shareData", shareData);
            // The dialog receives the data and the callback through these two map keys.
            arrayMap.put("shareStatusCallback", shareCallback);

            // With a null bridge, nothing is shown and the callback is never invoked; share itself
            // already rejects null.
            if (activityBridge != null) {
                ShareDialog shareDialog = new ShareDialog(activityBridge.getActivity());
                shareDialog.show(arrayMap);
            }
        } else {
            DirectShareTask task = new DirectShareTask(shareData, shareCallback);
            task.execute();

        }
    }

    public MiniProgramHelper getMiniProgramHelper() {
        if (miniProgramHelper == null) {
            miniProgramHelper = new MiniProgramHelper();
            // Throws NullPointerException if appConfig was never set.
            miniProgramHelper.init(appConfig.getApplication(), appConfig.getAppKey());
        }
        return miniProgramHelper;
    }

    public SharePanelHelper getPanelHelper(Activity activity) {
        // The helper is built once with the first activity passed in, and later calls ignore their
        // activity argument.
        if (panelHelper == null) {
            panelHelper = new SharePanelHelper();
            // The test environment is chosen only when getEnvironment returns exactly "test".
            boolean isTestEnvironment = ("test".equals(appConfig.getEnvironment()));
            panelHelper.init(activity, appConfig.getAppId(), isTestEnvironment);
        }
        return panelHelper;
    }
}
