/*
 * Connects SecurityManager to host services looked up through ServiceLocator, keeping all of its
 * state in static fields. initSdk stores the activity callback, creates the location listener and
 * initialises SecurityManager with a config. That config's adapters cover cloud config, map, local
 * storage, logging, uploads and audio recording. The audio-recording lifecycle drives the rest. A
 * recording start adds the location listener and creates the ServiceLifecycle that relays activity
 * start and stop. A recording stop removes the listener and drops the lifecycle. Debug text goes
 * through logNative, gated on the context config's debug flag.
 */
package unnamed;

import android.content.Context;
import android.location.Location;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.valdevia.android.alc.api.IAlcService;
import com.valdevia.android.cloud.api.ICloudConfigService;
import com.valdevia.android.cro.api.ICroService;
import com.valdevia.android.localstorage.api.interfaces.ILocalStorage;
import com.valdevia.android.localstorage.api.interfaces.ILocalStorageService;
import com.valdevia.android.localstorage.api.namespace.SharePreferenceName;
import com.valdevia.android.map.api.ILocationListener;
import com.valdevia.android.map.api.IMapLocationService;
import com.valdevia.android.record.api.AudioRecordLifecycleCallback;
import com.valdevia.android.record.api.IRecordService;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

public class SecuritySdkBridge {

    /**
     * A single Date reused by formatNow, which resets its time on each call instead of allocating
     * a new one.
     */
    public static final Date sdkContextHolder = new Date();

    /**
     * Set by initSdk. The config callbacks dereference it, so they rely on initSdk having run
     * first.
     */
    public static ActivityCallback sdkContext;

    /**
     * Keeps locationListener from being added or removed twice.
     */
    public static boolean locationListening;

    /**
     * Non-null only between a recording start and stop. While it is null, the notify methods do
     * nothing.
     */
    public static ServiceLifecycle serviceLifecycle;

    /**
     * Created in initSdk and reused for every add and remove, so a removal targets the same
     * instance that was added.
     */
    public static OriginLocationListener locationListener;

    public static void initLifecycle() {
        ensureLifecycle();
    }

    public static void startLocationListening() {
        if (!locationListening) {
            ((IMapLocationService) ServiceLocator.get(IMapLocationService.class))
                    .addOriginLocationChangedListener(locationListener);
            locationListening = true;
        }
    }

    /**
     * Returns the securitySdk field of a JSON string read from cloud config. An absent or empty
     * config, unparsable JSON or a missing field all yield an empty string, since optString
     * defaults to "".
     */
    public static String getSecuritySdkName() {
        final String secSdkStr = ((ICloudConfigService) ServiceLocator.get(ICloudConfigService.class))
                .getStrConfig("ajx_cloud_nativeDepend", null);
        if (TextUtils.isEmpty(secSdkStr)) {
            return "";
        }
        try {
            final JSONObject config = new JSONObject(secSdkStr);
            return config.optString("securitySdk");
        } catch (Exception e) {
            return "";
        }
    }

    public static String getSecuritySdk() {
        return getSecuritySdkName();
    }

    public static ActivityCallback getSdkContext() {
        return sdkContext;
    }

    /**
     * The context and listener are stored before SecurityManager.init, so config callbacks invoked
     * afterwards find them set.
     */
    public static void initSdk(ActivityCallback activityCallback) {
        sdkContext = activityCallback;
        locationListener = new OriginLocationListener();

        SecurityManager.getInstance().init(activityCallback.getContext(), buildSdkConfig());
    }

    public static String formatNow() {
        sdkContextHolder.setTime(System.currentTimeMillis());
        return formatDate(sdkContextHolder);
    }

    /**
     * Most adapters look up their host service from ServiceLocator on each call. The exception is
     * local storage, which is fetched once here and captured.
     */
    public static SecuritySdkConfig buildSdkConfig() {
        final SecuritySdkConfig.SdkConfigBuilder sdkConfigBuilder = new SecuritySdkConfig.SdkConfigBuilder();
        sdkConfigBuilder.setSdkNameSupplier(new TextSupplier() {
            @Override
            public String get() {
                return SecuritySdkBridge.getSecuritySdk();
            }
        });

        sdkConfigBuilder.setInitializer(new SdkInitializer() {
            @Override
            public void initialize(Context context) {
                ((ICroService) ServiceLocator.get(ICroService.class)).init();
            }
        });

        sdkConfigBuilder.setUserInfoProvider(new UserInfoProvider() {
            @Override
            public String getCityCode() {
                IMapLocationService locationService = (IMapLocationService) ServiceLocator.get(IMapLocationService.class);
                return locationService.getCityCode();
            }

            @Override
            public boolean isLogin() {
                ILocalStorageService storageService = (ILocalStorageService) ServiceLocator.get(ILocalStorageService.class);
                // The user counts as logged in when login_token_key in the SharedPreferences
                // storage is non-empty.
                return !TextUtils.isEmpty(storageService.get(SharePreferenceName.SharedPreferences.toString()).
                        getString("login_token_key", ""));
            }

            @Override
            public int getUserId() {
                // The user id and token come from the context config's orderState value (default
                // 0) and orderId value (default "").
                return SecuritySdkBridge.getSdkContext().getConfig().getValue("orderState", 0);
            }

            @Override
            public String getUserToken() {
                return SecuritySdkBridge.getSdkContext().getConfig().getValue("orderId", "");
            }
        });
        sdkConfigBuilder.setResultCallback(new ResultCallback4() {
            @Override
            public void onDataReceived(Map<String, String> data) {
                final IAlcService alcService = (IAlcService) ServiceLocator.get(IAlcService.class);
                alcService.addALCLog("security_sdk", data);
            }

            @Override
            public void onMessage(String message) {
                // SDK messages are logged only when the context config's debug flag is set.
                if (SecuritySdkBridge.getSdkContext().getConfig().isDebug()) {
                    SecuritySdkBridge.log(message, null);
                }
            }
        });
        // All storage reads and writes below go to this one save_security_sdk_data store.
        final ILocalStorage storage = ((ILocalStorageService) ServiceLocator.get(ILocalStorageService.class)).get("save_security_sdk_data");
        sdkConfigBuilder.setStorageAccessor(new SdkStorageAccessor() {
            @Override
            public String getRootPath() {
                // Joins the context's root directory with the config's sdRoot string.
                return PathUtils2.join(SecuritySdkBridge.getSdkContext().getRootDir(),
                        SecuritySdkBridge.getSdkContext().getConfig().getString("sdRoot"));
            }

            @Override
            public Map<String, ?> getAll() {
                return storage.getAll();
            }

            @Override
            public void putStringValue(String key, String value) {
                storage.putString(key, value);
            }

            @Override
            public void remove(String key) {
                storage.remove(key);
            }
        });
        sdkConfigBuilder.setUploadInvoker(new UploadInvoker() {
            @Override
            public void uploadFile(String filePath, File file, UploadCallback callback) {
                // Uploads go to UploadHelper; data and request uploads also pass the current
                // context.
                UploadHelper.uploadFile(filePath, file, callback);
            }

            @Override
            public void uploadData(String type, String data, String bizFileName, ResultCallback5 callback) {
                UploadHelper.uploadData(
                        SecuritySdkBridge.getSdkContext(), type, data, bizFileName, callback);
            }

            @Override
            public void uploadRequest(UploadRequest2 uploadRequest, ResultCallback5 callback) {
                UploadHelper.uploadRequest(SecuritySdkBridge.getSdkContext(), uploadRequest, callback);
            }
        });
        sdkConfigBuilder.setAudioRecordBridge(new AudioRecordBridge() {
            @Override
            public void addPcmConsumer(final PcmConsumer2 consumer) {
                ((IRecordService) ServiceLocator.get(IRecordService.class)).addPcmConsumer(
                        (originalPcm, pcm, length) -> {
                            // A null consumer ignores the data. Otherwise the host's length is
                            // halved before being passed on (640 becomes 320), and the original
                            // buffer is not forwarded.
                            if (consumer == null) {
                                return;
                            }
                            consumer.onPcmData(pcm, length / 2);
                        });
            }

            @Override
            public void registerLifecycleListener(final AudioRecordLifecycleListener listener) {
                ((IRecordService) ServiceLocator.get(IRecordService.class)).registerAudioRecordLifecycleCallback(
                        new AudioRecordLifecycleCallback() {
                            @Override
                            public void onAudioRecordStart(String from) {
                                // A null listener returns early, which also skips starting
                                // location updates and creating the lifecycle.
                                if (listener == null) {
                                    return;
                                }
                                listener.onAudioRecordStart(from);
                                // Starting a recording begins location updates and then creates
                                // the activity lifecycle relay.
                                onRecordingStarted();
                                initLifecycle();
                            }

                            @Override
                            public void onAudioRecordStop(String from) {
                                if (listener == null) {
                                    return;
                                }
                                listener.onAudioRecordStop(from);
                                // Stopping undoes both steps: location updates end and the
                                // lifecycle is dropped, so later notifyLifecycle calls do nothing.
                                onRecordingStopped();
                                onRecordingEnded();
                            }
                        });
            }
        });
        final SecuritySdkConfig config = sdkConfigBuilder.build();
        return config;
    }

    /**
     * Logs only in debug mode and only for a non-empty message. It builds "<time>  message
     * (extra)", leaving out the parenthesised part when extra is empty, and sends it as a debug
     * log.
     */
    public static void logNative(String message, String extra) {
        if (!SecuritySdkBridge.getSdkContext().getConfig().isDebug()) {
            return;
        }
        if (TextUtils.isEmpty(message)) {
            return;
        }
        final StringBuilder sb = new StringBuilder();
        sb.append(formatNow());
        sb.append("  ");
        sb.append(message);
        if (!TextUtils.isEmpty(extra)) {
            sb.append("  ");
            sb.append("(")
                    .append(extra)
                    .append(")");
        }
        final IAlcService service = (IAlcService) ServiceLocator.get(IAlcService.class);
        service.debug("paas.main", "native", sb.toString());
    }

    public static String formatDate(Date date) {
        // Builds a new formatter on each call, with millisecond precision and the default locale.
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.getDefault());
        return df.format(date);
    }

    public static void notifyLifecycleStart() {
        if (serviceLifecycle != null) {
            serviceLifecycle.activityStarted();
        }
    }

    public static void releaseLifecycle() {
        if (serviceLifecycle != null) {
            serviceLifecycle = null;
        }
    }

    public static void notifyLifecycleStop() {
        if (serviceLifecycle != null) {
            serviceLifecycle.activityStopped();
        }
    }

    public static void onRecordingEnded() {
        releaseLifecycle();
    }

    public static void onRecordingStarted() {
        startLocationListening();
    }

    public static void onRecordingStopped() {
        stopLocationListening();
    }

    public static void stopLocationListening() {
        if (locationListening) {
            ((IMapLocationService) ServiceLocator.get(IMapLocationService.class))
                    .removeOriginLocationChangedListener(locationListener);
            locationListening = false;
        }
    }

    public static void log(String message, String extra) {
        logNative(message, extra);
    }

    public static class OriginLocationListener implements ILocationListener {

        @Override
        public void onLocationChange(@NonNull Location location) {
            // Forwards each origin location change to SecurityManager.
            SecurityManager.getInstance().onLocationChanged(location);
        }
    }

    /**
     * Creates the relay only if none exists, so repeated recording starts reuse it until the next
     * stop clears it.
     */
    public static void ensureLifecycle() {
        if (serviceLifecycle == null) {
            serviceLifecycle = new ServiceLifecycle() {
                @Override
                public void activityStarted() {
                    SecurityManager.getInstance().onActivityStarted();
                }

                @Override
                public void activityStopped() {
                    SecurityManager.getInstance().onActivityStopped();
                }
            };
        }
    }
}
