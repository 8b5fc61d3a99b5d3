/*
 * Share module service, registered with the router for three interfaces as a singleton with
 * priority 3700. A HostInfoProvider built from the app context goes to ShareServiceImpl when the
 * app is created, and receives the ActivityBridge when the main view is created. Every share call
 * is forwarded to the ShareServiceImpl singleton.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;

import com.valdevia.android.share.api.IDDShareService;
import com.valdevia.android.share.api.IShareApiService;
import com.valdevia.android.share.api.IShareService;
import com.valdevia.android.share.api.callback.IAppShareCallback;
import com.valdevia.android.share.api.callback.ShareStatusCallback;
import com.valdevia.android.share.api.entity.ShareType;
import com.valdevia.router.interfaces.annotation.RouterService;

/**
 * 分享模块的服务: 应用创建时把宿主信息交给 ShareServiceImpl, 主界面创建时给它当前的页面; 分享与
 * 钉钉回调都交给 ShareServiceImpl
 */
@RouterService(interfaces = {IBaseService.class, IShareService.class, IShareApiService.class}, priority = 3700, singleton = true)
public class ShareApiServiceImpl extends BaseService implements IShareService, IShareApiService {
    // Built in the constructor and handed to ShareServiceImpl in onAppCreate. Because it is the
    // same object, the activity provider set later in onMainViewCreate is seen there too.
    public final HostInfoProvider hostInfo;

    public ShareApiServiceImpl(ActivityCallback appContext) {
        super(appContext);
        hostInfo = new HostInfoProvider(appContext);
    }

    @Override
    public void onAppCreate() {
        ShareServiceImpl.getInstance().setAppConfig(hostInfo);
    }

    @Override
    public void onMainViewCreate(ActivityBridge activityBridge) {
        // The base class handles the event first, then the provider gets the bridge.
        super.onMainViewCreate(activityBridge);
        hostInfo.setActivityProvider(activityBridge);
    }

    @Override
    public void share(ActivityBridge activityContext, ShareType types, ShareStatusCallback shareCallback) {
        ShareServiceImpl.getInstance().share(activityContext, types, shareCallback);
    }

    @Override
    public void launchAppToShare(Context context, String message, String shareApp, IAppShareCallback callback) {
        ShareServiceImpl.getInstance().launchAppToShare(context, message, shareApp, callback);
    }

    @Override
    public IDDShareService getDDShareService(Activity activity) {
        // Returns ShareServiceImpl's panel helper for the given activity as the DingTalk share
        // service.
        return ShareServiceImpl.getInstance().getPanelHelper(activity);
    }
}
