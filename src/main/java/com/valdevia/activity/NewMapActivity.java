/*
 * Hosts the app's main screen and routes its lifecycle, intents and results to services from
 * ServiceLocator and to the current page. onCreateHost gates startup with privacy consent, a
 * launch guard and a tamper check, then calls init. init asks the migrate service to set up the
 * fragment container, creates the page-stack helper, the screen/network receiver and an app-state
 * listener. Lifecycle callbacks do their work only after init has run. Incoming intents are opened
 * as Ajx pages, held in pendingIntent until a router exists, or queued in pendingIntents until the
 * first Ajx page shows, and are then handed to intentRouter. A handler shows a toast once the app
 * has stayed in the background for 500 ms, and several exit paths end the process with
 * System.exit.
 */
package com.valdevia.activity;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.ActionMode;
import android.view.KeyEvent;
import android.view.SearchEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.autonavi.common.utils.RemotePackageConfig;
import com.autonavi.minimap.ajx3.Ajx;
import com.autonavi.minimap.ajx3.context.IAjxContext;
import com.autonavi.minimap.ajx3.util.ImmersiveStatusBarUtil;
import com.autonavi.minimap.ajx3.util.StringUtils;
import com.valdevia.ajx3.Ajx3DialogPage;
import com.valdevia.ajx3.Ajx3Page;
import com.valdevia.ajx3.modules.ModuleAmapApp;
import com.valdevia.ajx3.modules.ModuleSchemeTest;
import com.valdevia.android.cloud.api.ICloudConfigService;
import com.valdevia.android.migrate.api.IBundleMigrateService;
import com.valdevia.android.pages.api.IPagesService;
import com.valdevia.android.permission.api.IPermissionService;
import com.valdevia.android.toast.api.IToastService;
import com.valdevia.business.wing.WingActivity;
import com.valdevia.global.AMapAppGlobal;
import com.valdevia.pages.fragmentcontainer.page.AbstractBasePage;

import floatingwindow.ModuleFloatingWindow;

import java.lang.ref.WeakReference;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.AppEventNotifier;
import unnamed.LaunchGuard;
import unnamed.IntegrityChecker;
import unnamed.HostInitializer;
import unnamed.SecurityChecker;
import unnamed.ServiceLocator;
import unnamed.IntentRouter;
import unnamed.OutlineSwitch;
import unnamed.ViewLayerHost;
import unnamed.ForegroundTracker;
import unnamed.AjxPageHost;
import unnamed.AjxStartupMonitor;
import unnamed.FileUtil2;
import unnamed.DialogMode;
import unnamed.WebOutlineManager;
import unnamed.PageManager;
import unnamed.UrlUtils;
import unnamed.PageStackHelper;
import unnamed.AppStateMonitor;
import unnamed.AppState;
import unnamed.StartupTasks;
import unnamed.PageStackHost;
import unnamed.BatteryOptimizationHelper;
import unnamed.AlcLogger;
import unnamed.SettingsStore;
import unnamed.DeviceEnvHelper;
import unnamed.LifecycleListener2;
import unnamed.LaunchTracer;
import unnamed.NetworkUtil;
import unnamed.AjxServiceConfig;
import unnamed.AppInfoUtil;
import unnamed.Logger2;

/**
 * Many of the overridden page callbacks first check lifecycleGuard.intercepted and return early,
 * so an intercepted launch gets no forwarding to LifecycleListener2 from them.
 */
public class NewMapActivity extends WingActivity implements AjxPageHost, PageStackHost {

    /**
     * Static, so it is shared across instances. init sets it true, cleanupOnExit and onDestroyOver
     * set it false, and handleIntentIfReady does nothing while it is false.
     */
    public static boolean appAlive;
    /**
     * Message 100 on this handler drives the background toast; cleanupOnExit and onDestroyOver
     * clear its queue.
     */
    public final Handler uiHandler = new BackgroundHandler(this);
    public BroadcastReceiver screenReceiver;
    /**
     * Tracks whether screenReceiver is currently registered, so register and unregister each take
     * effect at most once per resume/pause pair.
     */
    public boolean receiverRegistered = false;
    public AppState.Listener backgroundListener;
    /**
     * Evaluated once, when the activity object is built, before onCreateHost reads it.
     */
    public final boolean isTampered = IntegrityChecker.getInstance(AMapAppGlobal.getApplication()).isTampered();
    public boolean screenReceiverReady = false;
    public boolean initialized = false;
    public PageStackHelper pageStackHelper;
    /**
     * A single intent held when it arrives before intentRouter exists; dispatchPendingIntent may
     * send it in place of the launch intent.
     */
    public Intent pendingIntent = null;
    public boolean ajxShown;
    public IntentRouter intentRouter;
    /**
     * Intents with data that arrived before the first Ajx page showed; onAjxPageShow takes them
     * from the front.
     */
    public Deque<Intent> pendingIntents = new ArrayDeque<>();
    /**
     * Its intercepted flag is read by most lifecycle callbacks; intercept() is called from
     * onCreateHost.
     */
    public final LaunchGuard lifecycleGuard = new LaunchGuard(this);
    /**
     * True between onPageBackground and the next onShowPage.
     */
    public boolean hostPaused;


    @Override
    public void attachBaseContext(Context base) {
        // Registers the activity globally as early as the framework allows, before any
        // onCreateHost code runs.
        super.attachBaseContext(base);
        AMapAppGlobal.setActivity(this);
    }

    @Override
    public void onCreateHost(Bundle savedInstanceState) {
        // Without privacy consent, the splash screen is started through super.startActivity, which
        // skips this class's scheme routing. The activity then finishes before anything is
        // initialized.
        if (!ServiceLocator.getService(IPermissionService.class).isPrivacyAgreed()) {
            super.startActivity(new Intent(this, SplashActivity.class));
            finish();
            return;
        }
        AMapAppGlobal.setNewMapActivity(this);
        HostInitializer.init(this);
        intentRouter = new IntentRouter(this);
        // An intercepted launch returns here with initialized still false, so later callbacks skip
        // their page-stack and receiver work.
        if (lifecycleGuard.intercept()) {
            return;
        }
        // A tampered build exits the process right after handleTampered; finish alone would leave
        // the process running.
        if (isTampered) {
            IntegrityChecker.handleTampered(this);
            finish();
            System.exit(0);
            return;
        }
        ServiceLocator.getService(LifecycleListener2.class).onCreate(this, savedInstanceState);
        // init runs last, after the lifecycle listener has seen onCreate.
        init();
    }

    /**
     * Runs its body at most once because of the initialized flag. The order matters:
     * initLifecycleReceivers creates pageStackHelper, which later callbacks use, and
     * handleIntentIfReady needs appAlive to be true already.
     */
    public final void init() {
        if (initialized) {
            return;
        }
        initialized = true;
        appAlive = true;
        initMainFragmentContainer();
        initLifecycleReceivers();
        handleIntentIfReady();
    }

    @Override
    public boolean isHostPaused() {
        return hostPaused;
    }

    public void initMainFragmentContainer() {
        ServiceLocator.getService(IBundleMigrateService.class).onInitMainFragmentContainer();
    }

    /**
     * Requests an exemption from battery optimizations; the outcome reaches the callback via
     * BatteryOptimizationHelper.onActivityResult in dispatchActivityResult.
     */
    public void addAjxListener(BatteryOptimizationHelper.BatteryCallback batteryCallback) {
        BatteryOptimizationHelper.requestIgnoreBatteryOptimizations(this, batteryCallback);
    }

    public final void registerBackgroundListener() {
        // Removing any earlier listener first keeps at most one listener from this activity
        // registered with AppStateMonitor.
        unregisterBackgroundListener();
        AppStateMonitor.addListener(backgroundListener = new AppState.Listener() {
            @Override
            public void onForeground(@NonNull Class<?> activity) {
                // Cancels a pending background toast, so coming back within 500 ms of leaving
                // shows no toast.
                uiHandler.removeMessages(100);
                // When the cloud switch enables the security check and the environment is judged
                // unsafe, the process exits on this return to the foreground.
                if (isSecurityCheckActive() && SecurityChecker.isUnsafeEnvironment(getApplicationContext())) {
                    System.exit(0);
                }
            }

            @Override
            public void onBackground(@NonNull Class<?> activity) {
                // Example: leaving at t=0 queues message 100 for t=500 ms; BackgroundHandler then
                // shows the toast unless onForeground removed the message first.
                uiHandler.sendEmptyMessageDelayed(100, 500);
            }

            @Override
            public void onExit(@NonNull Class<?> activity) {
            }
        });
    }

    public final void unregisterBackgroundListener() {
        if (backgroundListener != null) {
            AppStateMonitor.removeListener(backgroundListener);
        }
    }

    /**
     * Marks the app as not alive, cancels toasts and all handler messages, resets session info
     * and, for remote package type 1, cleans up files. It returns true in every case.
     */
    public boolean cleanupOnExit() {
        appAlive = false;
        ServiceLocator.getService(IToastService.class).cancel();
        uiHandler.removeCallbacksAndMessages(null);
        AppInfoUtil.resetSession();
        AppInfoUtil.setChannel(null);
        if (RemotePackageConfig.getType(AMapAppGlobal.getApplication()) == 1) {
            FileUtil2.cleanUp();
        }
        return true;
    }

    /**
     * Before the first Ajx page is shown, intents without data are dropped and the rest wait in
     * pendingIntents; after that, each intent goes straight to intentRouter.
     */
    public final void deliverIntent(Intent intent) {
        if (!ajxShown) {
            if (intent == null || intent.getData() == null) {
                return;
            }
            pendingIntents.add(intent);
            return;
        }
        intentRouter.dispatch(intent);
    }

    public final void unregisterScreenReceiver() {
        // unregisterReceiver throws for a receiver that isn't registered, so the flag guards the
        // call.
        if (receiverRegistered) {
            unregisterReceiver(screenReceiver);
        }
        receiverRegistered = false;
    }

    @Override
    public void onShowPage() {
        // Re-registers this as the current activity on every show, even when the launch was
        // intercepted.
        AMapAppGlobal.setActivity(this);
        if (lifecycleGuard.intercepted) {
            return;
        }
        ServiceLocator.getService(LifecycleListener2.class).onResume();
        ForegroundTracker.getInstance().onResume();
        hostPaused = false;
        // Page-stack and receiver work needs objects created by init, hence the initialized check
        // here and in the other callbacks.
        if (initialized) {
            onResumeTasks();
        }
    }

    @Override
    public void onPageHide() {
        if (lifecycleGuard.intercepted) {
            return;
        }
        ServiceLocator.getService(LifecycleListener2.class).onStop();
        if (initialized) {
            onStopTasks();
        }
    }

    @Override
    public void onPageShown() {
        if (lifecycleGuard.intercepted) {
            return;
        }
        ServiceLocator.getService(LifecycleListener2.class).onStart();
        if (initialized) {
            flushPageStack();
        }
    }

    @Override
    public void onPageBackground() {
        if (lifecycleGuard.intercepted) {
            return;
        }
        ServiceLocator.getService(LifecycleListener2.class).onPause();
        hostPaused = true;
        if (initialized) {
            onPauseTasks();
        }
    }

    @Override
    public void onPageClose() {
        if (lifecycleGuard.intercepted) {
            return;
        }
        onPageCloseHook();
    }

    @Override
    public void onDestroyPage() {
        if (lifecycleGuard.intercepted) {
            return;
        }
        ServiceLocator.getService(LifecycleListener2.class).onDestroy();
        if (initialized) {
            onDestroyOver();
        }
    }

    @Override
    public void onBackPressed() {
        if (lifecycleGuard.intercepted) {
            return;
        }
        ServiceLocator.getService(LifecycleListener2.class).onBackPressed();
    }

    /**
     * Listens for screen on/off and connectivity changes; called on each resume and paired with
     * unregisterScreenReceiver on pause.
     */
    public final void registerScreenReceiver() {
        if (!receiverRegistered) {
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_SCREEN_OFF);
            filter.addAction(Intent.ACTION_SCREEN_ON);
            filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            registerReceiver(screenReceiver, filter);
            receiverRegistered = true;
        }
    }

    public final void initLifecycleReceivers() {
        pageStackHelper = new PageStackHelper();
        // Each broadcast becomes an event through AppEventNotifier: "screen" with "off" or "on",
        // or "network" with the current network type.
        screenReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if (action.equals(Intent.ACTION_SCREEN_OFF)) {
                    AppEventNotifier.getInstance(NewMapActivity.this).sendEvent(NewMapActivity.this, "screen", "off");
                } else if (action.equals(Intent.ACTION_SCREEN_ON)) {
                    AppEventNotifier.getInstance(NewMapActivity.this).sendEvent(NewMapActivity.this, "screen", "on");
                } else if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                    String network = NetworkUtil.getNetworkType();
                    AppEventNotifier.getInstance(NewMapActivity.this).sendEvent(NewMapActivity.this, "network", network);
                }
            }
        };
        // Tells onResumeTasks that the receiver exists before it calls stopAppServices.
        screenReceiverReady = true;
        registerBackgroundListener();
    }

    /**
     * Only asks AppEventNotifier to notify a resume.
     */
    public final void stopAppServices() {
        AppEventNotifier.getInstance(this).notifyResume();
    }

    /**
     * Handler messages and the app-state listener are removed first, so no toast or exit check
     * fires during shutdown. A tampered build returns before stopping the Ajx service; otherwise
     * the service is stopped and the process exits.
     */
    public final void onDestroyOver() {
        AlcLogger.getInstance();
        AlcLogger.debugWithDetail("NewMapActivity onDestroyOver", null);
        DialogMode.reset();
        appAlive = false;
        uiHandler.removeCallbacksAndMessages(null);
        unregisterBackgroundListener();
        if (isTampered) {
            return;
        }
        pageStackHelper = null;
        Ajx.getInstance().stopService(AjxServiceConfig.SERVICE_NAME);
        System.exit(0);
    }

    public final void flushPageStack() {
        pageStackHelper.onStart();
    }

    public final void onStopTasks() {
        pageStackHelper.onStop();
    }

    /**
     * The receiver is unregistered before the page stack pauses; onPauseHost is an empty hook
     * here.
     */
    public final void onPauseTasks() {
        unregisterScreenReceiver();
        onPauseHost();
        pageStackHelper.onPause();
    }

    @Override
    public void onIntentReceived(Intent intent) {
        if (!lifecycleGuard.intercepted) {
            ServiceLocator.getService(LifecycleListener2.class).onNewIntent(intent);
        }
        // A set trust flag is consumed once: it turns on the debug flag and clears itself.
        if (DeviceEnvHelper.isTrustFlag()) {
            DeviceEnvHelper.setDebugFlag(true);
            DeviceEnvHelper.setTrustFlag(false);
        }
        // Before init the intent goes to the superclass; after init it goes through the background
        // Ajx handling.
        if (initialized) {
            handleBackgroundAjxIntent(intent);
        } else {
            super.onIntentReceived(intent);
        }
    }

    /**
     * Clears stale data from a launch out of recent tasks, schedules dispatch of the launch or
     * pending intent, then runs post-launch startup tasks.
     */
    public final void handleIntentIfReady() {
        if (!appAlive) {
            return;
        }
        clearLaunchIntent(getIntent());
        dispatchPendingIntent();
        StartupTasks.getInstance().runAfterLaunch();
    }

    /**
     * An intent carrying intent_background_ajx_uri opens an Ajx page and stops there. Any other
     * intent has its history launch data cleared and is delivered through the router or, if there
     * is no router, stored as pendingIntent.
     */
    public final void handleBackgroundAjxIntent(Intent intent) {
        if (intent != null) {
            String url = intent.getStringExtra("intent_background_ajx_uri");
            String data = intent.getStringExtra("intent_background_ajx_data");
            if (!TextUtils.isEmpty(url)) {
                Map<String, Object> params = new HashMap<>();
                params.put("url", url);
                params.put("jsData", data);
                Class<? extends AbstractBasePage> toOpen = Ajx3Page.class;
                try {
                    // Both the expiry check and the dialog check need data to be a JSON object. If
                    // parsing fails, the error is logged and the default page still opens.
                    if (data != null) {
                        JSONObject root = new JSONObject(data);
                        if (root.has("validTime") && root.has("timeStamp")) {
                            long validTime = root.optLong("validTime");
                            long timeStamp = root.optLong("timeStamp");
                            // Example: validTime 60000 with a timeStamp 90000 ms in the past gives
                            // 90000 > 60000, so the stale request is dropped without opening a
                            // page. A missing key, or a value of zero or less, skips the check.
                            if (validTime > 0 && timeStamp > 0 && System.currentTimeMillis() - timeStamp > validTime) {
                                return;
                            }
                        }
                        // Any isDialogPage value that StringUtils parses as true swaps the target
                        // page for the dialog variant.
                        if (root.has("isDialogPage")) {
                            String str = root.getString("isDialogPage");
                            if (!TextUtils.isEmpty(str)) {
                                boolean isDialogPage = StringUtils.parseBoolean(str);
                                if (isDialogPage) {
                                    toOpen = Ajx3DialogPage.class;
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    Logger2.error(e);
                }
                ServiceLocator.getService(IPagesService.class).startPage(toOpen, params);
                return;
            } else {
                clearLaunchIntent(intent);
            }
        }
        if (intentRouter != null) {
            if (intent == null) {
                return;
            }
            Uri uri = intent.getData();
            // Intents with no URI or an opaque one, such as mailto:x, are not routed.
            if (uri == null || uri.isOpaque()) {
                return;
            }
            intent.putExtra("_to_ajx_proxy", false);
            deliverIntent(intent);
        } else if (intent != null) {
            if (!TextUtils.isEmpty(intent.getAction()) || intent.getData() != null) {
                // Kept only if it carries an action or data; a later intent replaces an earlier
                // one.
                pendingIntent = intent;
            }
        }
    }

    public final void dispatchPendingIntent() {
        if (intentRouter == null) {
            return;
        }
        final Intent intent = getIntent();
        // The stored pendingIntent is chosen only when the activity's own intent is null or has
        // neither data nor action; otherwise the launch intent is sent.
        final Intent toSend = pendingIntent != null && (intent == null || (intent.getData() == null && intent.getAction() == null)) ? pendingIntent : intent;
        // Dispatch waits 150 ms, and dispatchIntent skips it if the activity is finishing by then.
        uiHandler.postDelayed(() -> dispatchIntent(toSend), 150L);
    }

    public void queueIntent(Intent intent) {
        deliverIntent(intent);
    }

    private void dispatchIntent(Intent intent) {
        if (NewMapActivity.this.isFinishing()) {
            return;
        }
        Uri uri = intent.getData();
        if (uri == null || uri.isOpaque()) {
            return;
        }
        // App-scheme links are marked as not going through the Ajx proxy before delivery.
        if (UrlUtils.isAppScheme(uri.getScheme())) {
            intent.putExtra("_to_ajx_proxy", false);
        }
        deliverIntent(intent);
        // Cleared after delivery so a later dispatchPendingIntent doesn't send the same pending
        // intent again.
        pendingIntent = null;
    }

    // Drops the stale launch data of an intent reopened from the recent tasks list.
    public final void clearLaunchIntent(Intent intent) {
        // The bitwise test checks that the history flag is set, whatever other flags are present.
        if (intent != null && (intent.getFlags() & Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) == Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) {
            intent.setData(null);
            // An empty action counts as absent to the TextUtils.isEmpty check in
            // handleBackgroundAjxIntent.
            intent.setAction("");
            intent.putExtras(new Bundle());
        }
    }

    @Override
    public void onAjxPageShow(IAjxContext ajxContext) {
        // Set first, so intents that arrive during the notifications below go to the router rather
        // than the queue.
        ajxShown = true;
        AjxStartupMonitor.getInstance().onAjxShown();
        ServiceLocator.getService(LifecycleListener2.class).sendEvent(null, "onAjxShow", null);
        ServiceLocator.getService(IBundleMigrateService.class).checkCloseNativeDownLoadPage(true);
        LaunchTracer.onAjxShown();
        if (!pendingIntents.isEmpty()) {
            // Takes only the oldest queued intent; any others stay in the deque.
            sendToIntentRouter(pendingIntents.poll());
        }
    }

    public void routeIntent(Intent intent) {
        sendToIntentRouter(intent);
    }

    public final void sendToIntentRouter(Intent intent) {
        intentRouter.dispatch(intent);
    }

    public final void dispatchConfigChange(Configuration newConfiguration) {
        PageManager.onConfigurationChanged(newConfiguration);
    }

    public final void onResumeTasks() {
        // The outline switch is turned off on each resume before web outlines are refreshed.
        OutlineSwitch.getInstance().setEnabled(false);
        WebOutlineManager.refreshIfEnabled();
        LaunchTracer.onResume();
        boolean isAjxEnabled = isAjxAbilityEnabled();
        // stopAppServices runs only when the receiver has been set up and isAjxAbilityEnabled
        // returns true.
        if (screenReceiverReady && isAjxEnabled) {
            stopAppServices();
        }
        registerScreenReceiver();
        pageStackHelper.onResume();
    }

    public void onPauseHost() {
    }

    /**
     * Only pages that are AbstractBasePage receive the key; the method returns true when the page
     * consumed it.
     */
    public final boolean dispatchKeyToPage(int keyCode, KeyEvent event) {
        ViewLayerHost currentPage = PageManager.getCurrentPage();
        return currentPage instanceof AbstractBasePage && ((AbstractBasePage) currentPage).handleKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Before init, or when the page declines the key, it falls through to default handling.
        if (initialized && dispatchKeyToPage(keyCode, event)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onExitApp() {
        AlcLogger.getInstance();
        AlcLogger.debugWithDetail("NewMapActivity onExitApp", null);
        // Settings are flushed before the process is torn down at the end of this method.
        SettingsStore.getInstance().flush();
        ServiceLocator.getService(IBundleMigrateService.class).onExitApp();
        if (intentRouter != null && intentRouter.isAttached()) {
            AppInfoUtil.setChannel(null);
        }
        cleanupOnExit();
        // After finishing, getSystemService("activity") yields the ActivityManager, which kills
        // this package's background processes before the final System.exit.
        finish();
        ((ActivityManager) getSystemService("activity")).killBackgroundProcesses(getPackageName());
        System.exit(0);
    }

    /**
     * Reads the ajx_cloud_nativeDepend config as JSON and returns true only when
     * securityCheckSwitch equals 1. Example: {"securityCheckSwitch":1} gives true and a value of 2
     * gives false. A config that fails to parse is logged and gives false.
     */
    public static boolean isSecurityCheckEnabled() {
        boolean enabled = false;
        boolean switchIsOpen = false;
        try {
            JSONObject config = new JSONObject(((ICloudConfigService) ServiceLocator.getService(ICloudConfigService.class)).getStrConfig("ajx_cloud_nativeDepend", ""));
            int securityCheckEnabled = config.optInt("securityCheckSwitch", 0);
            if (securityCheckEnabled == 1) {
                enabled = true;
            }
            switchIsOpen = enabled;
        } catch (Exception e) {
            Logger2.error(e);
        }
        return switchIsOpen;
    }

    /**
     * An empty ajx_cloud_nativeCloud config counts as enabled. Otherwise the method returns false
     * when any entry of YYHOT.AndroidHTAbilityDisable equals the library tag; for example, entries
     * ["a","b"] with tag "b" give false. A parse error is logged and the value found so far is
     * returned.
     */
    public static boolean isAjxAbilityEnabled() {
        JSONArray disabledList;
        boolean isHtDisable = true;
        try {
            String config = ((ICloudConfigService) ServiceLocator.getService(ICloudConfigService.class)).getStrConfig("ajx_cloud_nativeCloud", "");
            if (TextUtils.isEmpty(config)) {
                return true;
            }
            JSONObject yyHot = new JSONObject(config).optJSONObject("YYHOT");
            if (yyHot != null && (disabledList = yyHot.optJSONArray("AndroidHTAbilityDisable")) != null) {
                for (int i = 0; i < disabledList.length(); i++) {
                    Object item = disabledList.get(i);
                    if (AppInfoUtil.getLibraryTag().contentEquals(item.toString())) {
                        isHtDisable = false;
                    }
                }
            }
        } catch (Exception e) {
            Logger2.error(e);
        }
        return isHtDisable;
    }

    public static boolean isSecurityCheckActive() {
        return isSecurityCheckEnabled();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (initialized) {
            dispatchFocusChange(hasFocus);
        }
    }

    @Override
    @Nullable
    public ActionMode onWindowStartingActionMode(ActionMode.Callback callback, int type) {
        return null;
    }

    @Override
    public boolean onSearchRequested(SearchEvent searchEvent) {
        // Returning false declines the search request, so no search UI starts.
        return false;
    }

    /**
     * Forwards focus changes to the current page when it is an AbstractBasePage, then lets the
     * immersive status bar react to focus.
     */
    public final void dispatchFocusChange(boolean hasFocus) {
        ViewLayerHost currentPage = PageManager.getCurrentPage();
        if (currentPage instanceof AbstractBasePage) {
            ((AbstractBasePage) currentPage).handleWindowFocusChanged(hasFocus);
        }
        ImmersiveStatusBarUtil.onActivityFocused(this);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfiguration) {
        super.onConfigurationChanged(newConfiguration);
        // Configuration changes reach PageManager only after init.
        if (initialized) {
            dispatchConfigChange(newConfiguration);
        }
    }

    public final void onPageCloseHook() {
    }

    @Override
    public void dispatchActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the lifecycle listener is skipped when the launch was intercepted; the modules and
        // the current page below receive every result.
        if (!lifecycleGuard.intercepted) {
            ServiceLocator.getService(LifecycleListener2.class).onActivityResult(requestCode, resultCode, data);
        }
        ModuleSchemeTest.onActivityResult(getApplicationContext(), requestCode, resultCode, data);
        BatteryOptimizationHelper.onActivityResult(requestCode, resultCode, data);
        ViewLayerHost currentPage = PageManager.getCurrentPage();
        if (currentPage instanceof AbstractBasePage) {
            ((AbstractBasePage) currentPage).handleActivityResult(requestCode, resultCode, data);
        }
        // Request codes 1008 and 1009 each go on to one further module.
        if (requestCode == 1008) {
            ModuleAmapApp.onActivityResult(getApplicationContext(), requestCode, resultCode, data);
        } else if (requestCode == 1009) {
            ModuleFloatingWindow.onActivityResult(requestCode);
        }
    }

    @Override
    public void startActivity(Intent intent) {
        // App-scheme links are routed inside the app instead of launching an activity. Any
        // exception from starting is logged and swallowed, so callers see no error.
        try {
            if (intent != null) {
                Uri intentUri = intent.getData();
                if (intentUri != null && UrlUtils.isAppScheme(intentUri.getScheme())) {
                    sendToIntentRouter(intent);
                    return;
                }
            }
            super.startActivity(intent);
        } catch (Exception e) {
            Logger2.error(e);
        }
    }

    @Override
    public void onExitPage(String key) {
        if (lifecycleGuard.intercepted) {
            return;
        }
        // The page key is sent as "path" in an exitPageStack event.
        Bundle bundle = new Bundle();
        bundle.putString("path", key);
        ServiceLocator.getService(LifecycleListener2.class).sendEvent(null, "exitPageStack", bundle);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (lifecycleGuard.intercepted) {
            return;
        }
        ServiceLocator.getService(LifecycleListener2.class).onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    // Shows a toast once the app has stayed in the background (message 100).
    public static class BackgroundHandler extends Handler {
        /**
         * The weak reference keeps a queued message from holding the activity in memory after it
         * is destroyed.
         */
        public final WeakReference<NewMapActivity> activityRef;

        public BackgroundHandler(NewMapActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(@NonNull Message message) {
            NewMapActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            // Only message 100 is handled; any other message is ignored.
            if (message.what != 100) {
                return;
            }
            // The ajx_cloud_appSwitch setting defaults to on, so the toast shows unless the cloud
            // config turns it off.
            boolean isOpen = ServiceLocator.getService(ICloudConfigService.class).isOpen("ajx_cloud_appSwitch", true);
            if (isOpen) {
                ServiceLocator.getService(IToastService.class).showLongToast(activity.getString(com.autonavi.minimap.common.R.string.app_name) + "已进入后台");
            }
        }
    }
}
