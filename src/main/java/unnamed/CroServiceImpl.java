/*
 * A service that plays most of CroManager's host roles itself: it is its own logger, label source
 * and user info. It builds a device-storage adapter and an audio recorder on demand. init runs on
 * app creation, attaching it to CroManager and calling checkReinit. Detect listeners and
 * ASR-disable reports pass straight to CroManager. Its values come from services fetched through
 * ServiceLocator: local storage, map location, cloud config and the log service.
 */
package unnamed;

import android.text.TextUtils;

import com.valdevia.android.alc.api.IAlcService;
import com.valdevia.android.cloud.api.ICloudConfigService;
import com.valdevia.android.cro.api.ICroService;
import com.valdevia.android.cro.api.inter.ICroDetectResultListener;
import com.valdevia.android.localstorage.api.interfaces.ILocalStorage;
import com.valdevia.android.localstorage.api.interfaces.ILocalStorageService;
import com.valdevia.android.localstorage.api.namespace.SharePreferenceName;
import com.valdevia.android.map.api.IMapLocationService;

import java.util.Map;

import org.json.JSONObject;

/**
 * CRO 服务: 为 CroManager 提供宿主依赖 (日志、用户、云控标签、存储、录音), 应用创建时初始化
 */
public class CroServiceImpl extends BaseService implements ICroService, CroComponent, CroLogger, UserInfo, Labeled {

    public CroServiceImpl(ActivityCallback appContext) {
        super(appContext);
    }

    @Override
    public void onAppCreate() {
        init();
    }

    /** The first call attaches the host; later calls retry an init that was refused or failed. */
    @Override
    public void init() {
        CroManager.getInstance().attach(mAppContext, this);
        CroManager.getInstance().checkReinit();
    }

    @Override
    public void registerDetectResultListener(ICroDetectResultListener listener) {
        CroManager.getInstance().addDetectResultListener(listener);
    }

    @Override
    public void unregisterDetectResultListener(ICroDetectResultListener listener) {
        CroManager.getInstance().removeDetectResultListener(listener);
    }

    @Override
    public void reportAsrDisable(String params) {
        CroManager.getInstance().reportAsrDisable(params);
    }

    @Override
    public CroLogger getLogger() {
        return this;
    }

    @Override
    public DeviceInfo getDeviceInfo() {
        // The store is looked up once per call and captured by the anonymous adapter, so each call
        // returns a new DeviceInfo over the "save_cro_data" store.
        final ILocalStorage storage = ServiceLocator.get(ILocalStorageService.class).get("save_cro_data");
        return new DeviceInfo() {
            @Override
            public Map<String, ?> getAll() {
                return storage.getAll();
            }

            @Override
            public void remove(String key) {
                storage.remove(key);
            }

            @Override
            public void putStringValue(String key, String value) {
                storage.putString(key, value);
            }
        };
    }

    @Override
    public Labeled getLabeled() {
        return this;
    }

    /** Nothing reads the location through the component. */
    @Override
    public LocationInfo getLocationInfo() {
        return null;
    }

    @Override
    public UserInfo getUserInfo() {
        return this;
    }

    @Override
    public AudioRecorder2 getAudioRecorder() {
        // Each call builds a new recorder, so callers never share one.
        return new AudioRecorder2();
    }

    @Override
    public boolean isDebug() {
        return mAppContext.getConfig().isDebug();
    }

    @Override
    public boolean isRelease() {
        // The result is true only when "env" equals "release" exactly; a missing value gives
        // false.
        return "release".equals(mAppContext.getConfig().getConfig("env"));
    }

    @Override
    public void log(String msg) {
        // Every message goes out under the "CroManager" tag, whatever part of the CRO code wrote
        // it.
        Logger.d("CroManager", msg);
    }

    @Override
    public void reportExtras(Map<String, String> extras) {
        // Extras such as CroReporter's action, orderId and code map are logged under the "cro" key
        // of the log service.
        ServiceLocator.get(IAlcService.class).addALCLog("cro", extras);
    }

    /** A user is logged in when a non-empty "login_token_key" is stored. */
    @Override
    public boolean isLogin() {
        return !TextUtils.isEmpty(ServiceLocator.get(ILocalStorageService.class)
                .get(SharePreferenceName.SharedPreferences.toString()).getString("login_token_key", ""));
    }

    @Override
    public String getCityCode() {
        return ServiceLocator.get(IMapLocationService.class).getCityCode();
    }

    @Override
    public String getAdCode() {
        return ServiceLocator.get(IMapLocationService.class).getAdCode();
    }

    /** The CRO config is the "croSdk" field of the cloud config "ajx_cloud_nativeDepend". */
    @Override
    public String getLabel() {
        // A missing config gives null, and new JSONObject(null) throws, so getLabel returns "". An
        // absent "croSdk" also yields "". Given to CroMMConfig.parse, "" would leave every switch
        // off.
        String nativeDepend = ServiceLocator.get(ICloudConfigService.class).getStrConfig("ajx_cloud_nativeDepend", null);
        try {
            return new JSONObject(nativeDepend).optString("croSdk");
        } catch (Exception e) {
            return "";
        }
    }
}
