/*
 * Maps string action names to JsAction classes and can restrict lookups to a per-instance
 * whitelist. The name table is static, filled once when the class is initialized, and shared by
 * every instance; instances differ only in their whitelist set and its on/off flag. Lookups arrive
 * through getActionClass, which delegates to findAction, and that method chooses between an
 * unfiltered lookup, a whitelist-filtered one, or refusing every name.
 */
package unnamed;

import com.valdevia.jsaction.action.AddCommonActionSheetAction;
import com.valdevia.jsaction.action.AddPhotoAction;
import com.valdevia.jsaction.action.GoAliPayAuthActionSheetAction;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentSkipListSet;

public class JsActionRegistry implements ActionLookup {

  /**
   * Keys are matched exactly and case-sensitively, so a caller must send the spelling registered
   * here. The map is public and concurrent, so entries added or replaced at runtime are visible to
   * every instance without extra locking.
   */
  public static final ConcurrentHashMap<String, Class<? extends JsAction>> ACTIONS = new ConcurrentHashMap<>();
  /**
   * Null by default, which leaves lookups unfiltered even while whitelistEnabled is true;
   * setWhitelist replaces it with a sorted copy.
   */
  public Set<String> whitelist = null;
  /**
   * Filtering needs both this flag and a non-null whitelist; setting it false bypasses the
   * whitelist without discarding it.
   */
  public boolean whitelistEnabled = true;

  static {
    // 技术动作
    ACTIONS.put("getExtraUrl", GetExtraUrlAction.class);
    ACTIONS.put("getAppInfo", GetAppInfoAction.class);
    ACTIONS.put("yyrequest", YyRequestAction.class);
    ACTIONS.put("registRightButton", RegistRightButtonAction.class);
    // registRightButton, registRightButtonNew and registerRightButtonNew are three separate keys
    // bound to three different classes, not aliases.
    ACTIONS.put("registRightButtonNew", RegistRightButtonNewAction.class);
    ACTIONS.put("registerRightButtonNew", RegisterRightButtonNewAction.class);
    ACTIONS.put("triggerJS", TriggerJsAction.class);
    ACTIONS.put("setWebLongpressEnable", SetWebLongpressEnableAction.class);
    ACTIONS.put("xxDecode", XxDecodeAction.class);
    ACTIONS.put("xxEncode", XxEncodeAction.class);
    // 能力动作
    ACTIONS.put("toggleLoading", ToggleLoadingAction.class);
    ACTIONS.put("commercialSubscribe", CommercialSubscribeAction.class);
    ACTIONS.put("getFeatureList", GetFeatureListAction.class);
    ACTIONS.put("registerCallback", RegisterCallbackAction.class);
    // 拓展动作
    ACTIONS.put("openAppUrl", OpenAppUrlAction.class);
    ACTIONS.put("promptMessage", PromptMessageAction.class);
    ACTIONS.put("barHeight", BarHeightAction.class);
    ACTIONS.put("jsCallBack", JsCallBackAction.class);
    ACTIONS.put("loadSchema", LoadSchemaAction.class);
    //组件间通信
    ACTIONS.put("noticeH5", NoticeH5Action.class);
    ACTIONS.put("nativeStorage", NativeStorageAction.class);
    ACTIONS.put("setGobackStep",SetGobackStepAction.class);
    ACTIONS.put("registerData", RegisterDataAction.class);
    ACTIONS.put("getTransparentParams",GetTransparentParamsAction.class);
    ACTIONS.put("closeCurrentWebview",CloseCurrentWebviewAction.class);
    ACTIONS.put("setWebViewCloseBtn",SetWebViewCloseBtnAction.class);
    ACTIONS.put("setWebViewTitlebar",SetWebViewTitlebarAction.class);

    ACTIONS.put("setSoftInputMode",SetSoftInputModeAction.class);
    ACTIONS.put("getSoftInputMode",GetSoftInputModeAction.class);
    ACTIONS.put("getAjxLocalStorageItem", GetAjxLocalStorageItemAction.class);
    ACTIONS.put("removeAjxLocalStorageItem", RemoveAjxLocalStorageItemAction.class);
    ACTIONS.put("setAjxLocalStorageItem", SetAjxLocalStorageItemAction.class);
    // The key, not the class name, is what callers send: broadcast resolves to
    // SendBroadcastJsAction here, and the same holds for other mismatched pairs below.
    ACTIONS.put("broadcast", SendBroadcastJsAction.class);
    ACTIONS.put("receiver", ReceiverAction.class);
    ACTIONS.put("yyalclog",YyAlcLogAction.class);
    ACTIONS.put("addPhoto",AddPhotoAction.class);
    ACTIONS.put("getDeviceParamString", GetDeviceParamStringAction.class);
    ACTIONS.put("showPanellist", ShowPanelListAction.class);
    ACTIONS.put("getJSONString", GetJsonStringAction.class);
    ACTIONS.put("share", ShareAction.class);
    ACTIONS.put("initPayment", InitPaymentAction.class);
    ACTIONS.put("getMapLocation", GetMapLocationAction.class);
    ACTIONS.put("getLocation", GetLocationAction.class);
    ACTIONS.put("requestUserPermit", RequestUserPermitAction.class);
    ACTIONS.put("callSMS", CallSmsAction.class);
    ACTIONS.put("getHistoryQuery", GetHistoryQueryAction.class);
    ACTIONS.put("callPhoneNumber", CallPhoneNumberAction.class);
    ACTIONS.put("triggerFeature", TriggerFeatureAction.class);
    ACTIONS.put("discountSubscribe", DiscountSubscribeAction.class);
    ACTIONS.put("execWxpay", ExecWxpayAction.class);
    ACTIONS.put("execAlipay", ExecAlipayAction.class);
    ACTIONS.put("getUserInfo", GetUserInfoAction.class);
    ACTIONS.put("addCommonActionSheet",AddCommonActionSheetAction.class);
    ACTIONS.put("wechatMiniProgram",WechatMiniProgramAction.class);
    ACTIONS.put("goAliPayAuth",GoAliPayAuthActionSheetAction.class);
    //原生能力接管栏目
    ACTIONS.put("isGpsOn", IsGpsOnAction.class);
    ACTIONS.put("openGpsSetting", OpenGpsSettingAction.class);
    ACTIONS.put("openPermissionsSetting", OpenPermissionsSettingAction.class);
    ACTIONS.put("getStatusBarHeight", GetStatusBarHeightAction.class);
    ACTIONS.put("setStatusBarBackgroundColorAction", SetStatusBarBackgroundColorAction.class);
    ACTIONS.put("setStatusBarTextColorAction", SetStatusBarTextColorAction.class);
    ACTIONS.put("requestPermissionAction", RequestPermissionAction.class);

    //跟顶层基础容器交互的功能
    ACTIONS.put("interceptAndroidBackAction",InterceptedPageAction.class);
    ACTIONS.put("interceptLeftTopBackAction",InterceptLeftTopBackAction.class);
    ACTIONS.put("copyPasteEvent",CopyPasteEventAction.class);
    ACTIONS.put("screenSafeArea",ScreenSafeAreaAction.class);
    ACTIONS.put("qrScan",QrScanAction.class);
    // This gesture key resolves to OpenUrlAction; lookups go by key only, so renaming either side
    // changes which class callers get.
    ACTIONS.put("webViewLongPressGestureAction",OpenUrlAction.class);
    ACTIONS.put("checkTripartiteApp",CheckTripartiteAppAction.class);
    ACTIONS.put("setNavBarBackgroundColorAction",SetNavBarBackgroundColorAction.class);
    ACTIONS.put("savePhotoToGalleryAction",SavePhotoToGalleryAction.class);
    ACTIONS.put("flashlightEvent",FlashlightEventAction.class);
    ACTIONS.put("shock",ShockAction.class);
    ACTIONS.put("screenOnEvent",ScreenOnEventAction.class);
    ACTIONS.put("screenBrightnessEvent", ScreenBrightnessEventAction.class);
    ACTIONS.put("getAppVersion", GetAppVersionAction.class);
    ACTIONS.put("openAliMiniProgramAction", OpenAliMiniProgramAction.class);
    ACTIONS.put("uploadImageAction", UploadImageAction.class);
    ACTIONS.put("downloadFilesAction", DownloadFileAction.class);
    ACTIONS.put("cancelDownloadFilesAction", CancelDownloadFilesAction.class);
    ACTIONS.put("playVideoAction", PlayVideoAction.class);
    ACTIONS.put("saveVideoToAlbumAction", SaveVideoToAlbumAction.class);
    ACTIONS.put("getFileDownloadProcessAction", ProgressJsAction.class);
    ACTIONS.put("deleteFileAction", DeleteFileAction.class);
    ACTIONS.put("shareLocalFileAction", ShareLocalFileAction.class);
    ACTIONS.put("getPreloadContent", GetPreloadContentAction.class);
    ACTIONS.put("applyPermissionAction",PermissionJsAction.class);

    ACTIONS.put("yyperformlog", YyPerformLogAction.class);
    ACTIONS.put("sendJSTraceData", SendJsTraceDataAction.class);
    ACTIONS.put("audioServiceAction", AudioServiceAction.class);
    ACTIONS.put("getFileContentAction",GetFileContentAction.class);
    ACTIONS.put("getCurrentNetworkCode", GetCurrentNetworkCodeAction.class);
    ACTIONS.put("applyPermissions", ApplyPermissionsAction.class);
    ACTIONS.put("requestAppInWhiteList", WhitelistAction.class);

    ACTIONS.put("isRecordAudioUsing", AudioRecordCheckAction.class);
    ACTIONS.put("requestJoinWhiteList", RequestJoinWhiteListAction.class);
    ACTIONS.put("getOSInfoAction", GetOsInfoAction.class);
    ACTIONS.put("getVehicleHardwareVideoAction", GetVehicleHardwareVideoAction.class);
    ACTIONS.put("wifiInfoAction", WifiInfoAction.class);
  }

  public JsActionRegistry() {}

  /**
   * Returns the registered class only when the name is also in the whitelist; a whitelisted name
   * with no entry in ACTIONS still yields null. findAction calls this only after checking that the
   * whitelist is non-null and non-empty.
   */
  public Class<? extends JsAction> findWhitelistedAction(String name) {
    if (whitelist.contains(name)) {
      return ACTIONS.get(name);
    }
    return null;
  }

  /**
   * Outcomes by state: flag off or whitelist null returns ACTIONS.get(name); flag on with an empty
   * whitelist returns null for every name; flag on with a non-empty whitelist filters. For
   * example, with whitelist {share}, share gives ShareAction while getUserInfo gives null despite
   * being registered. Declared final so subclasses cannot change this decision order.
   */
  public final Class<? extends JsAction> findAction(String name) {
    if (!whitelistEnabled || whitelist == null) {
      return ACTIONS.get(name);
    } else if (!whitelist.isEmpty()) {
      return findWhitelistedAction(name);
    }
    // Reached only when the flag is on and the whitelist exists but is empty, so an empty
    // whitelist blocks all actions.
    return null;
  }

  @Override
  public Class<? extends JsAction> getActionClass(String name) {
      return findAction(name);
  }

  public void setWhitelistEnabled(boolean enabled) {
    this.whitelistEnabled = enabled;
  }

  /**
   * Copies the given set, so later changes to the caller's set have no effect; the skip-list set
   * rejects null elements, so an input containing null throws NullPointerException.
   */
  public void setWhitelist(Set<String> whitelist) {
    this.whitelist = new ConcurrentSkipListSet<>(whitelist);
  }
}
