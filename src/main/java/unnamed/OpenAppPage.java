/*
 * Drives the launch-time operation page: loadAd reads cached operation data, shows an ad view
 * chosen by its display type, and reports the show through analytics, exposure records and a
 * network request. Most paths either hand startListener to an ad view or call it directly with
 * status 0; display type 3 instead gives adHost itself to a SplashAdPage. The listener forwards to
 * the host's startApp only on its first call. The static helpers look up platform services through
 * ServiceLocator each time, and pauseAd/resumeAd reach only the ad held in currentAd.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.valdevia.android.alc.api.IAlcService;
import com.valdevia.android.file.api.IFileManagerService;
import com.valdevia.android.migrate.api.IBundleMigrateService;
import com.valdevia.android.multicloud.api.IMultiCloudService;
import com.valdevia.android.multicloud.api.bean.ApiRequestConfig;
import com.valdevia.android.network.api.INetworkService;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OpenAppPage {
    public Activity activity;
    public AdHost adHost;
    public ViewGroup container;
    public CompletionListener completionCallback;
    public AdPageView currentAd;
    /**
     * Set on the first start call so later calls through startListener do nothing.
     */
    public boolean hasAppStarted = false;
    /**
     * Shared by the ad views and the fallback paths. Only the first onAppStart reaches
     * adHost.startApp with its status, so an ad finishing after a fallback start cannot start the
     * app again.
     */
    public final AppStartListener startListener = new AppStartListener() {
        @Override
        public void onAppStart(int adStatus) {
            if (isDebugMode()) {
                String logMsg = "AdManager startApp mHasAppStarted:" + getHasAppStarted(
                        OpenAppPage.this);
            }
            if (!getHasAppStarted(OpenAppPage.this)) {
                setHasAppStarted(OpenAppPage.this, true);
                getAdHost(OpenAppPage.this).startApp(adStatus);
            }
        }
    };

    public OpenAppPage(Activity activity, ViewGroup container, AdHost adHost, CompletionListener completionCallback) {
        this.activity = activity;
        this.adHost = adHost;
        this.container = container;
        this.completionCallback = completionCallback;
    }

    /**
     * Used on paths where no ad view takes over, to start the app with status 0.
     */
    public final void notifyStartListener(int status) {
        startListener.onAppStart(status);
    }

    public interface AppStartListener {
        void onAppStart(int i);
    }

    /**
     * Returns the value it stored.
     */
    public static boolean setHasAppStarted(OpenAppPage obj, boolean z) {
        obj.hasAppStarted = z;
        return z;
    }

    /**
     * Each static helper fetches its service from ServiceLocator on every call and keeps no
     * reference to it.
     */
    public static String getYyEid2() {
        return ((IBundleMigrateService) ServiceLocator.getService(IBundleMigrateService.class)).getYyEid();
    }

    public static Context getAppContext2() {
        return ((AppContextProvider) ServiceLocator.getService(AppContextProvider.class)).getAppContext().getContext();
    }

    public static File getExternalDir2() {
        return ((IFileManagerService) ServiceLocator.getService(IFileManagerService.class)).getExternalDir(null);
    }

    public static boolean getHasAppStarted(OpenAppPage obj) {
        return obj.hasAppStarted;
    }

    public static boolean isMultiCP2() {
        return ((IBundleMigrateService) ServiceLocator.getService(IBundleMigrateService.class)).isMultiCP();
    }

    public static void reportActionEvent(String page, String event, JSONObject params) {
        ((IAlcService) ServiceLocator.getService(IAlcService.class)).actionEventOnline(page, event, params, null);
    }

    public static String getAppKey() {
        return ((AppContextProvider) ServiceLocator.getService(AppContextProvider.class))
                .getAppContext().getConfig().getAppKey();
    }

    public static boolean isDebugMode() {
        return ((AppContextProvider) ServiceLocator.getService(AppContextProvider.class))
                .getAppContext().getConfig().isDebug();
    }

    /**
     * Boolean.parseBoolean is true only for "true" in any letter case, so a missing property
     * (null) counts as false.
     */
    public static boolean isDriver() {
        return Boolean.parseBoolean(getConfig2("isDriver"));
    }

    public static String getConfig2(String key) {
        return ((AppContextProvider) ServiceLocator.getService(AppContextProvider.class))
                .getAppContext().getConfig().getProperty(key);
    }

    /**
     * Appends data in parentheses only when it is non-empty, e.g. ("load", "x") logs "load  (x)"
     * with two spaces, and ("load", "") logs "load".
     */
    public static void logDebug(String message, String data) {
        StringBuilder sb = new StringBuilder();
        sb.append(message);
        if (!TextUtils.isEmpty(data)) {
            sb.append("  (");
            sb.append(data);
            sb.append(")");
        }
        ((IAlcService) ServiceLocator.getService(IAlcService.class))
                .debug("paas.main", "native", sb.toString());
    }

    /**
     * Passes the message straight to PermissionDialogHandler.openUrl.
     */
    public static void logMessage(String message) {
        ((PermissionDialogHandler) ServiceLocator.getService(PermissionDialogHandler.class))
                .openUrl(message);
    }

    public static AdHost getAdHost(OpenAppPage page) {
        return page.adHost;
    }

    /**
     * Skipped when no app key is configured. Otherwise it builds a JSON request description and
     * hands it to the network service; the result callback ignores the response.
     */
    public final void reportOperation(long operationId) {
        String appKey = getAppKey();
        if (TextUtils.isEmpty(appKey)) {
            return;
        }

        JSONObject params = new JSONObject();
        // A JSONException stops filling params, but the fetch below still sends whatever fields
        // were added before it.
        try {
            ApiRequestConfig config = ((IMultiCloudService) ServiceLocator
                    .getService(IMultiCloudService.class))
                    .getApiRequestConfigByKey("OPERATION_DATA_RETURN");

            // The URL is the configured domain and path joined with no separator added.
            String fullUrl = config.getDomain() + config.getPath();
            String host = config.getHost();
            params.put("url", fullUrl);
            params.put("method", "post");

            JSONObject aosSign = new JSONObject();
            JSONArray signArray = new JSONArray();
            signArray.put("channel");
            signArray.put("_yy_eid");
            aosSign.put("sign", signArray);
            params.put("aosSign", aosSign);

            JSONObject body = new JSONObject();
            body.put("operationId", operationId);
            body.put("businessType", 11);
            params.put("body", body);

            // The Host header object is added only when the config supplies a non-empty host.
            if (!TextUtils.isEmpty(host)) {
                JSONObject headers = new JSONObject();
                headers.put("Host", host);
                params.put("headers", headers);
            }
        } catch (JSONException e) {
            // Ignore
        }

        ((INetworkService) ServiceLocator.getService(INetworkService.class))
                .fetch(params.toString(), result -> {
                });
    }

    /**
     * Reads and parses the cached operation data. If it is invalid, the app starts at once with
     * status 0. If it is valid, the showing flags are set, a view is chosen and the show is
     * reported.
     */
    public void loadAd() {
        try {
            OperationData operationData = OperationStore
                    .parse(OperationStore.readCache());

            if (OperationStore.isValid(operationData)) {
                OperationStore.setShowing(true);
                AdStateHelper.setAdShowing(true);
                OperationStore.setShownOnLaunch(true);

                // Type 1 uses AdPageView for exactly one item and AdSplashView otherwise. Type 2
                // keeps its AdPageView in currentAd for pause/resume and notifies
                // completionCallback. Type 3 gets adHost rather than the listener. Any other type
                // starts the app immediately, yet the show is still reported below.
                int displayMode = operationData.showType;
                if (displayMode == 1) {
                    if (operationData.items.size() == 1) {
                        new AdPageView(activity, container, operationData, startListener).show();
                    } else {
                        new AdSplashView(activity, container, operationData, startListener).show();
                    }
                } else if (displayMode == 2) {
                    currentAd = new AdPageView(activity, container, operationData, startListener);
                    currentAd.show();
                    completionCallback.onAdShown();
                } else if (displayMode == 3) {
                    new SplashAdPage(activity, container, operationData, adHost).show();
                } else {
                    notifyStartListener(0);
                }

                JSONObject eventParams = new JSONObject();
                try {
                    // Channel 1 reports channelId; every other channel reports operationId.
                    if (operationData.channel == 1) {
                        eventParams.put("channelId", operationData.channelId);
                    } else {
                        eventParams.put("operationId", operationData.operationId);
                    }
                    eventParams.put("businessType", 11);
                    eventParams.put("channel", operationData.channel);
                    eventParams.put("sort", operationData.sort);
                } catch (Exception e) {
                    ErrorLogger.logException(e);
                }

                // Driver builds log under a different page and event name.
                if (isDriver()) {
                    reportActionEvent("dri-eventopenapppage", "eventopenapppage_show", eventParams);
                } else {
                    reportActionEvent("openapppage", "show_eventopenapppage", eventParams);
                }

                // Exposure, shown records and the server report run only when there is at least
                // one item. Exposure is skipped in multi-CP mode, while the shown record and the
                // report are not.
                if (operationData != null &&
                        operationData.items != null &&
                        operationData.items.size() > 0) {
                    if (!isMultiCP2()) {
                        OperationReporter.reportExposure(operationData.items);
                    }
                    OperationReporter.recordShown(operationData.items);
                    reportOperation(operationData.operationId);
                }
            } else {
                notifyStartListener(0);
            }
        } catch (Exception e) {
            // In debug mode the exception is rethrown and the start listener is not called.
            // Otherwise the app starts with status 0 so the launch continues.
            if (isDebugMode()) {
                throw new RuntimeException(e);
            }
            notifyStartListener(0);
        }
    }

    /**
     * Only type 2 stores currentAd, so for every other display type pause and resume do nothing.
     */
    public void pauseAd() {
        if (currentAd != null) {
            currentAd.onPause();
        }
    }

    public void resumeAd() {
        if (currentAd != null) {
            currentAd.onResume();
        }
    }
}
