/*
 * Holds tenant and eid configuration, read on demand from three local storages, the app config and
 * SAAS info parsed from storage. init stores the config service and app context and picks the
 * service page path. Getters reach the app context through getAppContext, which falls back to a
 * ServiceLocator lookup when init has not run. Storage handles are looked up through
 * ServiceLocator and cached in fields. The tenant switch id drives most answers: it is the key of
 * the stored SAAS info, and when non-empty it overrides both resolveEid and getYyEid.
 */
package unnamed

import android.graphics.Color
import android.text.TextUtils
import com.valdevia.android.localstorage.api.interfaces.ILocalStorage
import com.valdevia.android.localstorage.api.interfaces.ILocalStorageService
import com.valdevia.android.localstorage.api.namespace.SharePreferenceName
import com.valdevia.android.migrate.api.IBundleMigrateService
import com.valdevia.migrate.core.SAASInfo

/**
 * saas配置
 **/

object SaasConfigHolder {

    /**
     * Empty until init runs, and set only there.
     */
    var servicePagePath: String = ""
        private set
    private var eidStorage: ILocalStorage? = null
    private var fourInOneStorage: ILocalStorage? = null
    private var multiProcessStorage: ILocalStorage? = null
    var serviceComponent: CloudConfigService? = null
        private set
    private var appContext: ActivityCallback? = null

    /**
     * 租户切换 id
     */
    fun getTenantSwitchId(): String {
        // Gives an empty string both when the key is absent and when the storage is unavailable,
        // so callers only test for emptiness.
        return getFourInOneStorage()?.getString("tenantSwitchID", "") ?: ""
    }

    /**
     * 安全盐值
     */
    fun getSignSalt(): String? {
        // SAAS info wins; without it the stored salt is read, defaulting to the signSalt app
        // config value, so the result may be null.
        val saasInfo = getSaasInfo()
        return if (saasInfo != null) {
            saasInfo.netSalt
        } else {
            getMultiProcessStorage()?.getString(
                "netSignSalt",
                getAppContext()?.config?.getConfig("signSalt")
            )
        }
    }

    /**
     * 安全秘钥
     */
    fun getPublicKey(): String? {
        // Same lookup order as getSignSalt: SAAS info, then the stored key, then the rsaPublicKey
        // config value.
        val saasInfo = getSaasInfo()
        return if (saasInfo != null) {
            saasInfo.publicKey
        } else {
            getMultiProcessStorage()?.getString(
                "netRSAPublicKey",
                getAppContext()?.config?.getConfig("rsaPublicKey")
            )
        }
    }

    /**
     * 读取应用配置中的开关，取不到时为 false
     */
    fun isDriverConfigured(): Boolean {
        return getAppContext()?.config?.isAnyOneApp ?: false
    }

    /**
     * eid 是否过期
     */
    fun isEidStale(): Boolean {
        // Example: config eid equal to yy eid with no SAAS info gives true; otherwise it is stale
        // only when the two differ and SAAS info exists.
        return if (isSaasMissing()) {
            true
        } else {
            getEid() != getYyEid() && getSaasInfo() != null
        }
    }

    /**
     * 解析 eid
     */
    fun resolveEid(): String? {
        // A non-empty tenant switch id takes priority; otherwise the stored eid, defaulting to the
        // app config eid.
        return getTenantSwitchId().takeUnless { TextUtils.isEmpty(it) }
                ?: getMultiProcessStorage()?.getString("eid", getEid())
    }

    /**
     * 应用配置中的 eid
     */
    fun getEid(): String {
        return getAppContext()?.config?.getConfig("eid") ?: ""
    }

    fun getSaasInfo(): SAASInfo? {
        val saasInfoString = getSaasInfoString()
        // An empty or null string yields null without calling the parser.
        return if (TextUtils.isEmpty(saasInfoString)) {
            null
        } else {
            SaasInfoParser.parse(saasInfoString ?: "")
        }
    }

    fun getSaasInfoString(): String? {
        val tenantSwitchId = getTenantSwitchId()
        // The tenant switch id is itself the key of the SAAS info string, so no switch id means no
        // SAAS info.
        return if (TextUtils.isEmpty(tenantSwitchId)) {
            null
        } else {
            getFourInOneStorage()?.getString(tenantSwitchId, "")
        }
    }

    /**
     * yy eid
     */
    fun getYyEid() =
        getTenantSwitchId().takeUnless { TextUtils.isEmpty(it) } ?: getEidStorage()?.getString(
            "yy_eid",
            getEid()
        )


    /**
     * While a tenant switch id is set, getYyEid ignores the value written here.
     */
    fun setEid(yyEid: String?) {
        getEidStorage()?.putString("yy_eid", yyEid)
    }

    fun isSaasMissing(): Boolean {
        return getEid() == getYyEid() && getSaasInfo() == null
    }

    /**
     * Null when the located migrate service is not a MigrateService.
     */
    fun getMigrateInfo(): SaasInfoHolder? {
        val migrateService = ServiceLocator.get(IBundleMigrateService::class.java)
        return if (migrateService is MigrateService) {
            migrateService.getSaasInfoHolder()
        } else {
            null
        }
    }

    /**
     * Unlike needsLogin, this does not require SAAS info to be absent when the eids differ.
     */
    fun needsRefresh() = isDriverConfigured() || getEid() != getYyEid()

    /**
     * 是否要登录：配置开关已开启，或 eid 和 yy eid 不相等且没有 SAAS 信息
     */
    fun needsLogin(): Boolean {
        // && binds tighter than ||, so the switch alone forces login; example: switch off, eid A,
        // yy eid B, no SAAS info gives true.
        return isDriverConfigured() || getEid() != getYyEid() && getSaasInfo() == null
    }

    fun init(serviceComponent: CloudConfigService, appCtx: ActivityCallback) {
        this.serviceComponent = serviceComponent
        this.appContext = appCtx

        // Any value other than true, ignoring case, selects the second path.
        val isDriver = appCtx.config.getConfig("isDriver").toBoolean()
        if (isDriver) {
            servicePagePath =
                "path://ajx_bundle_common_business/src/pages/service/service.page.js"
            Color.parseColor("#1B1F2A")
        } else {
            servicePagePath =
                "path://ajx_bundle_YYPassenger/src/pages/service/service.page.js"
        }

    }

    /**
     * The four-in-one storage, which holds the tenant switch id and SAAS info, is left untouched.
     */
    fun clearAll() {
        clearMultiProcessStorage()
        getEidStorage()?.clear()
    }

    fun getEidStorage(): ILocalStorage? {
        // A null lookup result is not cached, so the next call looks up again; the same holds for
        // the two getters below.
        return eidStorage
            ?: ServiceLocator.get(ILocalStorageService::class.java)
                .get(SharePreferenceName.save_yy_pid.toString()).also {
                    eidStorage = it
                }
    }

    fun getFourInOneStorage() =
        fourInOneStorage
            ?: ServiceLocator.get(ILocalStorageService::class.java)
                .get(SharePreferenceName.save_fourInOne.toString()).also {
                    fourInOneStorage = it
                }

    fun getMultiProcessStorage() = multiProcessStorage
        ?: ServiceLocator.get(ILocalStorageService::class.java)
            .get(SharePreferenceName.save_mult_cp.toString()).also {
                multiProcessStorage = it
            }

    fun getAppContext(): ActivityCallback? {
        // The fallback result is not stored, so each call before init repeats the ServiceLocator
        // lookup.
        return appContext
            ?: ServiceLocator.get(AppContextProvider::class.java).getAppContext()
    }

    fun clearMultiProcessStorage() {
        getMultiProcessStorage()?.clear()
    }

    /** OneApp 形态 (应用配置中的开关) */
    fun isOneAppMode() = isDriverConfigured()

    /**
     * These wrappers all report the same config switch as isDriverConfigured.
     */
    fun isOneAppEnabled() = isDriverConfigured()

    fun isEnabled() = isDriverConfigured()

    fun isDeferApplyEnabled() = isDriverConfigured()

    /** 非 OneApp 形态时使用默认的 AJX 目录 */
    fun usesDefaultAjxBase() = !isDriverConfigured()

    /** 已取得租户的 SAAS 信息 */
    fun isSaasMode() = getSaasInfo() != null

    /** 正在切换到某个租户 */
    fun isSwitchingEngine() = !TextUtils.isEmpty(getTenantSwitchId())

    fun getTenantKey() = getTenantSwitchId()

    fun getHeaderId() = resolveEid()

    fun getLocalStorage() = getMultiProcessStorage()

    fun getForceOneApp(): String? = getAppContext()?.config?.getConfig("forceOneApp")

    /** 服务页所在的 AJX 包名 */
    fun getModuleName() = servicePagePath.removePrefix("path://").substringBefore("/")

    /**
     * Same as getAppContext, including its ServiceLocator fallback.
     */
    fun appContext() = getAppContext()
}
