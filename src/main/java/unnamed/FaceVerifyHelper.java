/*
 * Runs a Megvii liveness check for a business token and passes the outcome back to the caller.
 * startVerify checks the arguments and the camera permission, asking for the permission when it is
 * missing. startDetect2 logs the start, reads host and vertical-detection settings from cloud
 * config, turns a FaceConfig into a MegLiveDetectConfig and launches the SDK. Each SDK callback
 * becomes a VerifyResult, which goes first to the caller's callback and then to logVerifyResult.
 * That method writes an event log and, for any code other than 1000, an online alarm and an error
 * report. The helper methods are static and keep no shared state.
 */
package unnamed;

import android.Manifest;
import android.app.Activity;
import android.media.projection.MediaProjection;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.util.Pair;

import androidx.annotation.NonNull;

import com.valdevia.android.alc.api.IAlcService;
import com.valdevia.android.cloud.api.ICloudConfigService;
import com.valdevia.android.face.megvii.api.bean.VerifyResult;
import com.valdevia.android.face.megvii.api.inter.IFaceConfig;
import com.valdevia.android.face.megvii.api.inter.IFaceVerifyCallback;
import com.valdevia.android.permission.api.IPermissionService;
import com.valdevia.android.toast.api.IToastService;
import com.megvii.lv5.sdk.bean.MegliveLocalFileInfo;
import com.megvii.lv5.sdk.manager.MegLiveDetectConfig;
import com.megvii.lv5.sdk.manager.MegLiveDetectListener;
import com.megvii.lv5.sdk.manager.MegLiveManager;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FaceVerifyHelper {


    /**
     * 验证配置类
     */
    public static class FaceConfig implements IFaceConfig {

        /**
         * Plain holder behind IFaceConfig. startDetect2 fills only bizToken, host and
         * verticalDetection, so every other field keeps its Java default (null, false or 0), which
         * buildDetectConfig treats as unset.
         */
        public String modelPath;
        public String host;
        public String bizToken;
        public boolean showLogo;
        public boolean autoAdjustVolume;
        public int suggestVolume;
        public String language;
        public int verticalDetection;
        public String path1;
        public String path2;
        public MediaProjection mediaProjection;
        public int configReRequest;
        public int configMaxTime;

        @Override
        public String getModelPath() {
            return modelPath;
        }

        @Override
        public String getHost() {
            return host;
        }

        public void setHost(String host) {
            this.host = host;
        }

        @Override
        public String getBizToken() {
            return bizToken;
        }

        public void setBizToken(String bizToken) {
            this.bizToken = bizToken;
        }

        @Override
        public boolean isShowLogo() {
            return showLogo;
        }

        @Override
        public boolean isAutoAdjustVolume() {
            return autoAdjustVolume;
        }

        @Override
        public int getSuggestVolume() {
            return suggestVolume;
        }

        @Override
        public String getLanguage() {
            return language;
        }

        @Override
        public int getVerticalDetection() {
            return verticalDetection;
        }

        @Override
        public String getPath1() {
            return path1;
        }

        @Override
        public String getPath2() {
            return path2;
        }

        @Override
        public MediaProjection getMediaProjection() {
            return mediaProjection;
        }

        @Override
        public int getConfigReRequest() {
            return configReRequest;
        }

        @Override
        public int getConfigMaxTime() {
            return configMaxTime;
        }

        public void setVerticalDetection(int verticalDetection) {
            this.verticalDetection = verticalDetection;
        }
    }

    /**
     * 开始验证
     *
     * @param activity activity
     * @param bizToken token
     * @param callback  IFaceVerifyCallback
     */
    public static void startVerify(Activity activity, String bizToken, IFaceVerifyCallback callback) {
        // A null activity or token stops here with pre-start error 0 and an error report; a null
        // callback is skipped on this path.
        if (activity == null || bizToken == null) {
            if (callback != null)
                callback.onPreStartError(0);
            ErrorTracker.report("face", "face-megvii", "token is null", "-1");
        } else {
            // 检查&请求权限还是需要的
            if (!((IPermissionService) ServiceLocator.getService(IPermissionService.class)).hasSelfPermission(Manifest.permission.CAMERA)) {
                // When camera permission is missing it is requested first, and detection starts
                // only from the permission result.
                requestCameraPermissionThenStart(activity,bizToken,callback);
            } else {
                startDetect2(activity, bizToken, callback);
            }
        }
    }

    /**
     * 请求相机权限
     */
    public static void requestCameraPermissionThenStart(Activity activity, String bizToken, IFaceVerifyCallback callback) {
        ((IPermissionService) ServiceLocator.getService(IPermissionService.class)).requestPermission(Manifest.permission.CAMERA, permissionResult -> {
            // Detection starts only if every requested permission was granted. Otherwise a warning
            // built from the denied permissions is shown as a long toast, and the callback
            // receives pre-start error 2.
            if (permissionResult.isAllAccept()) {
                startDetect2(activity, bizToken, callback);
            } else {
                String warning = ((IPermissionService) ServiceLocator.getService(IPermissionService.class)).buildWarning(permissionResult.getDeniedPermission());
                ((IToastService) ServiceLocator.getService(IToastService.class)).showLongToast(warning);
                if (callback != null) {
                    callback.onPreStartError(2);
                }
            }
        });
    }

    /**
     * Reached from startVerify once camera permission is held, either directly or after a granted
     * request.
     */
    public static void startDetect2(Activity activity, String bizToken, IFaceVerifyCallback callback) {

        // ALC 日志
        Map<String, String> verifyTxt = new ArrayMap<>();
        // Logs a start event (action ksStart) under the kssdk category before any config is read.
        verifyTxt.put("bizToken", bizToken);
        verifyTxt.put("action", "ksStart");
        ((IAlcService) ServiceLocator.getService(IAlcService.class)).addALCLog("kssdk",
                verifyTxt);

        // first is the vertical-detection value (default 2) and second is the host (default
        // empty).
        Pair<Integer, String> integerStringPair = loadDetectConfig();
        FaceConfig faceConfig = new FaceConfig();
        faceConfig.setBizToken(bizToken);
        // An empty configured host falls back to the built-in API URL, so buildDetectConfig always
        // receives a non-empty host here.
        faceConfig.setHost(TextUtils.isEmpty(integerStringPair.second) ? "https://api.megvii.com" : integerStringPair.second);
        faceConfig.setVerticalDetection(integerStringPair.first);


        // Only bizToken, host and verticalDetection are set on faceConfig; buildDetectConfig skips
        // every other field because each still has its default.
        MegLiveManager.getInstance().startDetect(
                activity,
                buildDetectConfig(faceConfig),
                new MegLiveDetectListener() {

                    @Override
                    public void onDetectFinish(int errorCode, String errorMessage, final String token) {
                        // Final result. The token returned by the SDK is stored in the result,
                        // while the logging below still uses the original bizToken. The caller's
                        // callback runs before the logs are written, and status 2 selects the
                        // ksScan actions.
                        ErrorLogger.log("faceidv5", "onDetectFinish : errorCode=" + errorCode + ",errorMessage=" + errorMessage);
                        VerifyResult result = new VerifyResult();
                        result.setErrorCode(errorCode);
                        result.setErrorMessage(errorMessage);
                        result.setBizToken(token);
                        callback.onDetectFinish(result);

                        logVerifyResult(bizToken, result, 2);

                    }

                    @Override
                    public void onLivenessLocalFileCallBack(MegliveLocalFileInfo localFileInfo) {
                    }

                    @Override
                    public void onLivenessFileCallback(String verifyToken) {
                        ErrorLogger.log("faceidv5", "onLivenessFileCallback : livenessFilePath=" + verifyToken);
                    }

                    @Override
                    public void onPreDetectFinish(int errorCode, String errorMessage) {
                        // Preparation result. No token is set on this result, and status 1 maps it
                        // to the ksInit actions.
                        ErrorLogger.log("faceidv5", "onPreDetectFinish : errorCode=" + errorCode + ",errorMessage=" + errorMessage);
                        VerifyResult result = new VerifyResult();
                        result.setErrorCode(errorCode);
                        result.setErrorMessage(errorMessage);
                        callback.onPreDetectFinish(result);

                        logVerifyResult(bizToken, result, 1);
                    }
                }
        );
    }

    /**
     * 上报验证结果
     */
    public static void logVerifyResult(String bizToken, VerifyResult result, int status) {
        // Code 1000 is the only value treated as success. Status 1 selects the ksInit actions and
        // any other status selects ksScan. Example: status 2 with code 1000 gives ksScan.success
        // and only the event log. Status 1 with code 2000 gives ksInit.failure, an online alarm
        // and an error report carrying the message and the code as text.
        int errorcode = result.getErrorCode();
        String action = status == 1 ?
                (errorcode == 1000 ? "ksInit.success" : "ksInit.failure") :
                (errorcode == 1000 ? "ksScan.success" : "ksScan.failure");

        logAlcEvent(bizToken, result, action);

        reportOnlineAlarm(bizToken, result);

        if (errorcode != 1000) {
            ErrorTracker.report("face", "face-megvii", result.getErrorMessage(), errorcode + "");
        }
    }

    /**
     * 服务端报警
     */
    public static void reportOnlineAlarm(String bizToken, @NonNull VerifyResult result) {
        // Skips code 1000. The payload holds bizToken, the numeric code and the message; if
        // building it throws JSONException, the exception is logged and the alarm is not sent.
        int code = result.getErrorCode();
        if (1000 != code) {
            JSONObject onlineAlarmData = new JSONObject();
            try {
                onlineAlarmData.put("bizToken", bizToken);
                onlineAlarmData.put("code", code);
                onlineAlarmData.put("msg", result.getErrorMessage());
                ((IAlcService) ServiceLocator.getService(IAlcService.class)).onlineAlarm("ksFaceCode",
                        onlineAlarmData, null);
            } catch (JSONException e) {
                ErrorLogger.logException(e);
            }
        }
    }

    /**
     * 上报alc
     */
    public static void logAlcEvent(String bizToken, VerifyResult result, String action) {
        // Written for every result, success or not; the code is stored as decimal text next to the
        // action name.
        int code = result.getErrorCode();
        Map<String, String> verifyResult = new ArrayMap<>();
        verifyResult.put("code", code + "");
        verifyResult.put("msg", result.getErrorMessage());
        verifyResult.put("bizToken", bizToken);
        verifyResult.put("action", action);
        ((IAlcService) ServiceLocator.getService(IAlcService.class)).addALCLog("kssdk",
                verifyResult);

    }

    /**
     * 构建配置类
     */
    public static MegLiveDetectConfig buildDetectConfig(IFaceConfig config) {
        // Only bizToken, showLogo and autoAdjustVolume are always copied. For the other values, an
        // empty string, a null projection or a non-positive number means the matching setter is
        // never called.
        MegLiveDetectConfig megConfig = new MegLiveDetectConfig();

        megConfig.setBizToken(config.getBizToken());


        if (!TextUtils.isEmpty(config.getModelPath())) {
            megConfig.setModelPath(config.getModelPath());
        }

        if (!TextUtils.isEmpty(config.getHost())) {
            megConfig.setHost(config.getHost());
        }

        if (!TextUtils.isEmpty(config.getLanguage())) {
            megConfig.setLanguage(config.getLanguage());
        }

        megConfig.setShowLogo(config.isShowLogo());
        megConfig.setAutoAdjustVolume(config.isAutoAdjustVolume());
        // A suggested volume is passed only when automatic adjustment is on; with it off, any
        // value is ignored.
        if (config.isAutoAdjustVolume() && config.getSuggestVolume() > 0) {
            megConfig.setSuggestVolume(config.getSuggestVolume());
        }

        if (config.getVerticalDetection() > 0) {
            megConfig.setVerticalDetection(config.getVerticalDetection());
        }

        if (config.getMediaProjection() != null) {
            megConfig.setMediaProjection(config.getMediaProjection());
        }

        if (!TextUtils.isEmpty(config.getPath1())) {
            megConfig.setPath1(config.getPath1());
        }

        if (!TextUtils.isEmpty(config.getPath2())) {
            megConfig.setPath2(config.getPath2());
        }

        if (config.getConfigReRequest() > 0) {
            megConfig.setConfig_re_request(config.getConfigReRequest());
        }

        if (config.getConfigMaxTime() > 0) {
            megConfig.setConfig_max_time(config.getConfigMaxTime());
        }

        return megConfig;
    }

    /**
     * 获取验证配置中心
     */
    public static Pair<Integer, String> loadDetectConfig() {
        // Defaults are vertical detection 2 and an empty host. Any failure, such as an empty or
        // non-JSON config string, keeps both defaults and logs the exception. Both values are read
        // from the same object, so either both come from config or both keep their defaults.
        Pair<Integer, String> result;

        String verticalStr = "";
        int verticalDetection = 2;
        try {
            // The cloud value is JSON whose kuangShiDetectConfig entry is JSON itself. optString
            // returns it as text, whether it is stored as a string or an object, and it is parsed
            // again. A missing entry gives an empty string, whose parse throws. Example:
            // {"kuangShiDetectConfig":{"verticalDetection":1}} yields (1, ""), which leaves the
            // host to the caller's fallback.
            String productjson = ((ICloudConfigService) ServiceLocator.getService(ICloudConfigService.class)).getStrConfig("ajx_cloud_nativeDepend", "");

            JSONObject jsonObject2 = new JSONObject(productjson);
            productjson = jsonObject2.optString("kuangShiDetectConfig");
            JSONObject jsonObject = new JSONObject(productjson);
            verticalDetection = jsonObject.optInt("verticalDetection", 2);
            verticalStr = jsonObject.optString("hostURL", "");
        } catch (Exception e) {
            ErrorLogger.logException(e);
        }

        result = new Pair<>(verticalDetection, verticalStr);

        return result;
    }

}
