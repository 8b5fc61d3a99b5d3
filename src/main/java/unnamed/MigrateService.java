package unnamed;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.FrameLayout;

import com.valdevia.ajx3.Ajx3Page;
import com.valdevia.android.migrate.api.IBundleMigrateService;
import com.valdevia.global.AMapAppGlobal;

/**
 * Sets up the map activity's page stack with the service page at its bottom, and answers the
 * tenant (multi-CP) questions from the SaaS config.
 */
public class MigrateService implements IBundleMigrateService {
    public PageNavigator navigator;
    public boolean downloadPageClosed;

    @Override
    public void onInitMainFragmentContainer() {
        Activity activity = AMapAppGlobal.getNewMapActivity();
        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);
        navigator = new PageNavigator(activity, container);
        PageLifecycleRegistry.setContext(navigator);
        PageArguments args = new PageArguments();
        args.putString("url", SaasConfigHolder.INSTANCE.getServicePagePath());
        navigator.startPage(Ajx3Page.class, args);
    }

    /**
     * No native download page is shown in this build; once an AJX page shows it counts as closed.
     */
    @Override
    public void checkCloseNativeDownLoadPage(boolean close) {
        downloadPageClosed |= close;
    }

    @Override
    public void onExitApp() {
        if (navigator != null) {
            navigator.stack.clearRecords();
        }
    }

    @Override
    public String getMultiCPSaasInfo() {
        return SaasConfigHolder.INSTANCE.getSaasInfoString();
    }

    @Override
    public String getYyeidUserDefult() {
        return SaasConfigHolder.INSTANCE.getEidStorage() == null ? "" : SaasConfigHolder.INSTANCE.getEidStorage().getString("yy_eid", "");
    }

    @Override
    public String getYyEid() {
        return SaasConfigHolder.INSTANCE.getYyEid();
    }

    /**
     * Multi-CP once a tenant is switched to.
     */
    @Override
    public boolean isMultiCP() {
        return !TextUtils.isEmpty(SaasConfigHolder.INSTANCE.getTenantSwitchId());
    }

    @Override
    public String getRsaPublicKeyByCP() {
        return SaasConfigHolder.INSTANCE.getPublicKey();
    }

    @Override
    public String getSignSaltByCP() {
        return SaasConfigHolder.INSTANCE.getSignSalt();
    }

    public SaasInfoHolder getSaasInfoHolder() {
        return new SaasInfoHolder(getMultiCPSaasInfo());
    }
}
