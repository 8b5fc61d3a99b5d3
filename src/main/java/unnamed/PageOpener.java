package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.autonavi.minimap.ajx3.util.StringUtils;
import com.valdevia.ajx3.Ajx3DialogPage;
import com.valdevia.ajx3.Ajx3Page;
import com.valdevia.global.AMapAppGlobal;

import org.json.JSONObject;

public class PageOpener {
    public static void openAjxPage(String url, String env, Object jsData, String pageId, String xmlUrl, String cssUrl, String data) {
        boolean isDialogPage = false;
        if (jsData != null) {
            try {
                // jsData is cast to String; a non-String value or invalid JSON is caught and
                // logged, and isDialogPage stays false.
                JSONObject jsonObject = new JSONObject((String) jsData);
                if (jsonObject.has("isDialogPage")) {
                    String isDialogPageStr = jsonObject.getString("isDialogPage");
                    // Only a non-empty value that StringUtils.parseBoolean accepts, such as
                    // "true", selects the dialog page.
                    if (!TextUtils.isEmpty(isDialogPageStr) && StringUtils.parseBoolean(isDialogPageStr)) {
                        isDialogPage = true;
                    }
                }
            } catch (Exception e) {
                Logger2.logException(e);
            }
        }
        PageArguments bundle = new PageArguments();
        bundle.putString("url", url);
        bundle.putObject("jsData",jsData);
        bundle.putString("pageId",pageId);
        bundle.putString("env",env);
        bundle.putString("xmlUrl",xmlUrl);
        bundle.putString("cssUrl",cssUrl);
        bundle.putString("data",data);
        ViewLayerHost pageManager = PageManager.getViewLayerHost();
        // Falls back to the lifecycle registry's navigator; if that is also null, no page opens.
        if (pageManager == null) {
            PageNavigator context = PageLifecycleRegistry.getContext();
            if (context != null) {
                if (isDialogPage) {
                    launchPage(context, Ajx3DialogPage.class, bundle);
                } else {
                    launchPage(context, Ajx3Page.class, bundle);
                }
            }
        } else {
            if (isDialogPage) {
                launchPage(pageManager, Ajx3DialogPage.class, bundle);
            } else {
                // Only a full page opened through the view-layer host gets animation id 99; a
                // dialog page uses the three-argument overload, which calls startPage.
                launchPage(pageManager, Ajx3Page.class, bundle, 99);
            }
        }
    }

    public static void openIntentUri(@NonNull String url, @Nullable Object param) {
        Intent i = new Intent();
        i.setData(Uri.parse(url));
        i.putExtra("owner", "from_owner");
        // ajxData is added only for a non-null param and is stored as its String.valueOf text.
        if (!(param == null)) {
            i.putExtra("ajxData",String.valueOf(param));
        }
        IntentLauncher.launch(i);
    }

    /**
     * Updates the live dialog mode and also saves the flag through SettingsStore.
     */
    public static void setDialogFlag(boolean newVal) {
        DialogMode.setEnabled(newVal);
        SettingsStore.getInstance().saveDialogFlag(newVal);
    }

    public static void launchPage(@NonNull ViewLayerHost pageManager,  Class<? extends ViewLayerHost> page, PageArguments bundle, int animId) {
        pageManager.openPage(page, bundle, animId);
    }

    public static void launchPage(@NonNull ViewHost pageManager, Class<?> page, PageArguments bundle) {
        pageManager.startPage(page, bundle);
    }

    public static void openPage(String page, String env, Object jsData, String pageId, String xmlUrl, String cssUrl, String data) {
        // A null or empty page returns before anything is logged.
        if (TextUtils.isEmpty(page)) {
            return;
        }

        // A failure while building the log record is only logged, so routing below still runs.
        try {
            JSONObject dataJson = new JSONObject();
            dataJson.put("actionCode", "111601004");
            dataJson.put("page", page);
            dataJson.put("action", "onJsServiceOpenPage");
            // Concatenation records a null jsData as the text "null".
            dataJson.put("param", jsData + "");
            dataJson.put("isEmulator", DeviceEnvHelper.reportEnvironment(AMapAppGlobal.getApplication()));
            AlcLogger.addLog("native", "pageSwitch", dataJson.toString());
        } catch (Exception e) {
            Logger2.logException(e);
        }

        // The first matching branch wins, so the order of checks matters; a page that matches none
        // of them opens nothing.
        if (UrlUtils.isSchemeUrl(page) || page.startsWith(DeviceEnvHelper.productKeyName)) {
            openIntentUri(page, jsData);
        } else if (page.startsWith("appurl")) {
            // A non-empty jsData is treated as the target URL itself and must be a String.
            if (jsData != null && !"".equals(jsData)) {
                String url = (String) jsData;
                ExternalOpener.open(url);
            } else {
                String url = page.substring(page.indexOf("://") + 3);
                Intent intent = new Intent();
                intent.setAction("android.intent.action.VIEW");
                Uri contentUrl = Uri.parse(url);
                intent.setData(contentUrl);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                Activity activity = AMapAppGlobal.getTopActivity();
                // With no top activity the intent is dropped.
                if (activity != null) {
                    activity.startActivity(intent);
                }
            }
        } else if (page.startsWith("path://")) {
            openAjxPage(page, env, jsData, pageId, xmlUrl, cssUrl, data);
        } else if (DeviceEnvHelper.isMultiCp() && UrlUtils.isMultiCpUrl(page)) {
            openIntentUri(UrlUtils.toMultiCpUrl(page), jsData);
        }
    }
}
