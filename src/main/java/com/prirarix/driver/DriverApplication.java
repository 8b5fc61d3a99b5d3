/*
 * Runs at process start, before any activity: it stores the Application in AMapAppGlobal and sets
 * up the WebView data directory. It then binds service interfaces to implementation classes in
 * ComponentRegistry and calls each module's static registrar. Registrations come before lookups:
 * SaasConfigHolder reads services through ServiceLocator only after the core ones are in.
 * ComponentRegistry.getAll(IBaseService.class) follows every IBaseService registration, so both
 * TtsService and CroServiceImpl are included. Notification setup runs last.
 */
package com.prirarix.driver;

import android.app.Application;
import android.app.NotificationManager;

import com.renvibex.keepalive.KeepAliveServiceImpl;
import com.valdevia.android.alc.api.IAlcService;
import com.valdevia.android.cro.api.ICroService;
import com.valdevia.android.alert.api.IAlertService;
import com.valdevia.android.apm.api.ITraceService;
import com.valdevia.android.deviceid.api.IDeviceIdService;
import com.valdevia.android.file.api.IFileManagerService;
import com.valdevia.android.localstorage.api.interfaces.ILocalStorageService;
import com.valdevia.android.multicloud.api.IMultiCloudService;
import com.valdevia.android.network.api.INetworkService;
import com.valdevia.android.migrate.api.IBundleMigrateService;
import com.valdevia.android.pag.api.IPagService;
import com.valdevia.android.pages.api.IPagesService;
import com.valdevia.android.permission.api.IPermissionService;
import com.valdevia.android.toast.api.IToastService;
import com.valdevia.android.record.api.IRecordService;
import com.valdevia.global.AMapAppGlobal;

import unnamed.ActionLookup;
import unnamed.AimSdkProvider;
import unnamed.AjxDirectoryManager;
import unnamed.AjxEventService;
import unnamed.AlertServiceImpl;
import unnamed.AlcService;
import unnamed.ApiHandlerChain;
import unnamed.AppContext;
import unnamed.AppContextProvider;
import unnamed.AppStateMonitor;
import unnamed.BjxComponentRegistrar;
import unnamed.CloudConfigRegistrar;
import unnamed.CloudConfigService;
import unnamed.ComponentRegistrar;
import unnamed.ComponentRegistry;
import unnamed.CroServiceImpl;
import unnamed.DatabaseServiceRegistrar;
import unnamed.DeviceIdService;
import unnamed.FaceVerifyClient;
import unnamed.FileManagerService;
import unnamed.HostLifecycleListener;
import unnamed.IBaseService;
import unnamed.IMService;
import unnamed.JsActionRegistry;
import unnamed.LifecycleListener2;
import unnamed.LocalStorageService;
import unnamed.MapServiceRegistrar;
import unnamed.MegviiFaceRegistry;
import unnamed.MemoryLeakRegistrar;
import unnamed.MigrateService;
import unnamed.MultiCloudServiceImpl;
import unnamed.NetworkServiceImpl;
import unnamed.NotificationCancelInitializer;
import unnamed.NotificationGroup;
import unnamed.OneKeyLoginRouter;
import unnamed.PagService;
import unnamed.PagesService;
import unnamed.PayServiceRegistry;
import unnamed.PermissionServiceImpl;
import unnamed.RecordServiceFactory;
import unnamed.SaasConfigHolder;
import unnamed.ScreenshotServiceImpl;
import unnamed.SecurityServiceRegistrar;
import unnamed.ServiceLocator;
import unnamed.ShareApiServiceImpl;
import unnamed.ToastServiceImpl;
import unnamed.TraceService;
import unnamed.WebNavigator;
import unnamed.WebOutlineManager;
import unnamed.WebViewDataDirInitializer;
import unnamed.WebViewNavigator;
import unnamed.TtsService;
import unnamed.WakeupServiceRegistrar;

/**
 * The program's start: sets up what the app needs and runs every registration.
 */
public class DriverApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first because static helpers such as NetworkUtil.getNetworkType read the application
        // back from AMapAppGlobal. Code called after this point may rely on it.
        AMapAppGlobal.setApplication(this);
        new WebViewDataDirInitializer().create(this);
        // Each register call binds an interface to a name and an implementation class. AppContext
        // goes in first because SaasConfigHolder below fetches AppContextProvider from
        // ServiceLocator.
        ComponentRegistry.register(AppContextProvider.class, "AppContext", AppContext.class, 0, true);
        ComponentRegistry.register(ILocalStorageService.class, "LocalStorageService", LocalStorageService.class, 0, true);
        ComponentRegistry.register(IAlcService.class, "AlcService", AlcService.class, 0, true);
        ComponentRegistry.register(IDeviceIdService.class, "DeviceIdService", DeviceIdService.class, 0, true);
        ComponentRegistry.register(IFileManagerService.class, "FileManagerService", FileManagerService.class, 0, true);
        ComponentRegistry.register(IMultiCloudService.class, "MultiCloudServiceImpl", MultiCloudServiceImpl.class, 0, true);
        ComponentRegistry.register(INetworkService.class, "NetworkServiceImpl", NetworkServiceImpl.class, 0, true);
        ComponentRegistry.register(IToastService.class, "ToastService", ToastServiceImpl.class, 0, true);
        ComponentRegistry.register(IAlertService.class, "AlertService", AlertServiceImpl.class, 0, true);
        ComponentRegistry.register(IPermissionService.class, "PermissionService", PermissionServiceImpl.class, 0, true);
        CloudConfigRegistrar.registerComponents();
        ComponentRegistrar.registerComponents();
        DatabaseServiceRegistrar.registerDatabaseServices();
        MemoryLeakRegistrar.registerComponents();
        BjxComponentRegistrar.registerBjxComponents();
        // Router services are registered by implementation class alone, without an interface or a
        // name.
        ComponentRegistry.registerRouterService(OneKeyLoginRouter.class);
        // Must stay after the registrations above. It looks up CloudConfigService and
        // AppContextProvider through ServiceLocator, and running it earlier would ask for them
        // before they are in.
        SaasConfigHolder.INSTANCE.init(ServiceLocator.get(CloudConfigService.class), ServiceLocator.get(AppContextProvider.class).getAppContext());

        // Registered in Application.onCreate, so AppStateMonitor receives lifecycle callbacks for
        // every activity the process starts afterwards.
        registerActivityLifecycleCallbacks(AppStateMonitor.INSTANCE);
        ComponentRegistry.register(IPagesService.class, "PagesService", PagesService.class, 0, true);
        ComponentRegistry.register(IBundleMigrateService.class, "MigrateService", MigrateService.class, 0, true);
        ComponentRegistry.register(LifecycleListener2.class, "HostLifecycleListener", HostLifecycleListener.class, 0, true);
        ComponentRegistry.registerRouterService(KeepAliveServiceImpl.class);
        ComponentRegistry.registerRouterService(ShareApiServiceImpl.class);
        ComponentRegistry.registerRouterService(ScreenshotServiceImpl.class);
        PayServiceRegistry.registerServices();
        ComponentRegistry.register(ITraceService.class, "TraceService", TraceService.class, 0, true);
        // Unlike the other services, RecordService goes through registerComponent with a factory
        // class.
        ComponentRegistry.registerComponent(IRecordService.class, "RecordService", RecordServiceFactory.class, 0, true);
        // The IM service gets its AimSdkProvider instance directly rather than through
        // ComponentRegistry.
        IMService.setImSdk(new AimSdkProvider());
        ComponentRegistry.register(ActionLookup.class, "JsActionRegistry", JsActionRegistry.class, 0, true);
        ComponentRegistry.register(WebNavigator.class, "WebViewNavigator", WebViewNavigator.class, 0, true);
        WebOutlineManager.initOutlineAsync();
        ComponentRegistry.register(AjxEventService.class, "AjxEventService", AjxEventService.class, 0, true);
        ComponentRegistry.register(IPagService.class, "PagService", PagService.class, 0, true);
        AjxDirectoryManager.initAjx(this, null);

        WakeupServiceRegistrar.registerWakeupServices();
        // TtsService is registered under IBaseService, which puts it in the set that getAll below
        // creates.
        ComponentRegistry.register(IBaseService.class, "TtsService", TtsService.class, 0, true);
        MapServiceRegistrar.register();
        MegviiFaceRegistry.registerServices();
        // Assigns the shared ApiHandlerChain's primaryHandler field, replacing any earlier value
        // with a new FaceVerifyClient.
        ApiHandlerChain.getInstance().primaryHandler = new FaceVerifyClient();
        ComponentRegistry.register(ICroService.class, "CroServiceImpl", CroServiceImpl.class, 0, true);
        // CroServiceImpl is registered a second time, under IBaseService, so the getAll call below
        // also creates it.
        ComponentRegistry.register(IBaseService.class, "CroServiceImpl", CroServiceImpl.class, 0, true);
        SecurityServiceRegistrar.register();

        // Creates every registered IBaseService, which runs its onAppCreate.
        ComponentRegistry.getAll(IBaseService.class);

        // Notification setup waits until every service is registered and created.
        new NotificationCancelInitializer().create(this);
        NotificationGroup.createGroup(this);
        // Groups are registered with the system NotificationManager after createGroup has run.
        NotificationGroup.registerGroups(getSystemService(NotificationManager.class));
    }
}
