package com.alibaba.security.ccrc.service;

import com.alibaba.security.ccrc.enums.InitState;
import com.alibaba.security.ccrc.interfaces.OnCcrcCallback;
import com.alibaba.security.ccrc.model.InitResult;
import com.alibaba.security.wukong.model.CCRCRiskSample;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the CCRC content-check SDK's scene service. Activation needs the context inited
 * and prepare() called. detect() measures the sample's loudness: a sample with speech-level
 * energy (RMS of at least VOICE_RMS) gives a result under the activation's pid, with risk level
 * 2 from LOUD_RMS up, else 1; silence gives none. Speech is not transcribed, so the ASR text is
 * empty.
 */
public class CcrcService {
    public static final double VOICE_RMS = 500;
    public static final double LOUD_RMS = 8000;
    private static final Map<String, CcrcService> SERVICES = new HashMap<>();

    public final String scene;
    private boolean prepared;
    private boolean encrypt;
    private volatile boolean active;
    private volatile String pid;
    private volatile OnCcrcCallback callback;

    private CcrcService(String scene) {
        this.scene = scene;
    }

    public static synchronized CcrcService getService(String scene) {
        CcrcService service = SERVICES.get(scene);
        if (service == null) {
            service = new CcrcService(scene);
            SERVICES.put(scene, service);
        }
        return service;
    }

    public void enableRiskEncrypt(boolean enable) {
        encrypt = enable;
    }

    public void prepare() {
        prepared = true;
    }

    public boolean isActivate() {
        return active;
    }

    public void activate(Config config, OnCcrcCallback onCcrcCallback) {
        if (!prepared || CcrcContext.config == null) {
            onCcrcCallback.onInit(InitState.INIT_FAILED, new InitResult(-1, "not prepared"));
            return;
        }
        InitState state = active ? InitState.INITED : InitState.INIT_SUCCESS;
        pid = config.pid;
        callback = onCcrcCallback;
        active = true;
        onCcrcCallback.onInit(state, new InitResult(0, "activated " + scene));
    }

    public void deActivate() {
        active = false;
    }

    public void detect(CCRCRiskSample sample) throws Exception {
        if (!active) {
            return;
        }
        int count = Math.min(sample.length, sample.pcm.length) / 2;
        double sum = 0;
        for (int i = 0; i < count; i++) {
            short value = (short) ((sample.pcm[2 * i] & 0xff) | (sample.pcm[2 * i + 1] << 8));
            sum += (double) value * value;
        }
        double rms = count == 0 ? 0 : Math.sqrt(sum / count);
        if (rms < VOICE_RMS) {
            return;
        }
        int riskLevel = rms >= LOUD_RMS ? 2 : 1;
        JSONObject ccrcResults = new JSONObject()
                .put("dataId", sample.dataId)
                .put("riskLevel", riskLevel)
                .put("encrypted", encrypt)
                .put("extras", new JSONObject().put("ts", sample.timestamp).put("rms", Math.round(rms)))
                .put("localCroAsr", new JSONObject().put("asr_res", new JSONObject().put("result", "")));
        String json = new JSONObject()
                .put("pid", pid)
                .put("scene", scene)
                .put("context", new JSONObject().put("ccrcResults", ccrcResults).toString())
                .toString();
        callback.onDetectResult(new CcrcDetectResult(pid, sample.dataId, riskLevel, json));
        CcrcContext.config.onRiskResult(json);
    }

    public static class Config {
        public final String pid;

        Config(String pid) {
            this.pid = pid;
        }

        public static class Builder {
            private String pid;

            public Builder setPid(String pid) {
                this.pid = pid;
                return this;
            }

            public Config build() {
                return new Config(pid);
            }
        }
    }
}
