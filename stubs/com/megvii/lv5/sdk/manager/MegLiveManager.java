package com.megvii.lv5.sdk.manager;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.io.IOException;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Stand-in for the Megvii FaceID liveness SDK (no camera or liveness model here). Init checks the
 * activity, biz token and host (1000, or 2000 for a missing one); detection posts the biz token
 * and vertical-detection mode to the host and reports 1000 when the host accepts it, 3000 with
 * the reason when it refuses or can't be reached. Callbacks run on the main thread.
 */
public class MegLiveManager {
    public static final int SUCCESS = 1000;
    public static final int ILLEGAL_PARAMETER = 2000;
    public static final int NETWORK_ERROR = 3000;
    public static final MegLiveManager instance = new MegLiveManager();

    public final OkHttpClient client = new OkHttpClient();
    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static MegLiveManager getInstance() {
        return instance;
    }

    public void startDetect(Activity activity, MegLiveDetectConfig config, MegLiveDetectListener listener) {
        if (activity == null || TextUtils.isEmpty(config.bizToken) || TextUtils.isEmpty(config.host)) {
            mainHandler.post(() -> listener.onPreDetectFinish(ILLEGAL_PARAMETER, "ILLEGAL_PARAMETER"));
            return;
        }
        mainHandler.post(() -> listener.onPreDetectFinish(SUCCESS, "SUCCESS"));
        new Thread(() -> {
            int code;
            String message;
            Request request = new Request.Builder().url(config.host)
                    .post(new FormBody.Builder()
                            .add("biz_token", config.bizToken)
                            .add("vertical_detection", String.valueOf(config.verticalDetection))
                            .build())
                    .build();
            try (Response response = client.newCall(request).execute()) {
                code = response.isSuccessful() ? SUCCESS : NETWORK_ERROR;
                message = response.isSuccessful() ? "SUCCESS" : "HTTP " + response.code();
            } catch (IOException | IllegalArgumentException e) {
                code = NETWORK_ERROR;
                message = String.valueOf(e.getMessage());
            }
            int resultCode = code;
            String resultMessage = message;
            mainHandler.post(() -> listener.onDetectFinish(resultCode, resultMessage, config.bizToken));
        }, "MegLiveDetect").start();
    }
}
