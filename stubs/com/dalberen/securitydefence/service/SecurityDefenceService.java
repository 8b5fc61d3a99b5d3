package com.dalberen.securitydefence.service;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dalberen.securitydefence.bean.GpsInfo;
import com.dalberen.securitydefence.bean.ModelResult;
import com.dalberen.securitydefence.bean.OrderInfo;
import com.dalberen.securitydefence.bean.SecurityDefenceASRResult;
import com.dalberen.securitydefence.delegate.ISecurityServiceDelegate;

import java.io.File;
import java.util.ArrayDeque;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import unnamed.AsrResultListener;
import unnamed.AudioDataSource;
import unnamed.DecisionMaker;
import unnamed.DecisionResultListener;

/**
 * Stand-in for the security-defence SDK's service (the vendor library can't be had here). It
 * keeps the last 30 s of the PCM it is handed and turns its data into events through the SDK's
 * decision pipeline (DecisionMaker): an audio chunk louder than LOUD_RMS gives a VAD event with
 * the 5 s clip before it, an acceleration over 2.5 g a VIOLENT_DRIVING event with the sensor
 * features, an active-state change an APP_SWITCH event, an ASR text handed back an NLP_TASK event;
 * a CRO ASR result goes back to the delegate as an ASR result. The model itself is not run.
 */
public class SecurityDefenceService implements AudioDataSource, DecisionResultListener, AsrResultListener {
    public static final String VERSION = "1.0.0-standin";
    public static final double LOUD_RMS = 3000;
    public static final double VIOLENT_ACCELERATION = 2.5 * 9.81;
    public static final long AUDIO_KEEP_MS = 30000;
    public static final long CLIP_BEFORE_MS = 5000;
    public static final long EVENT_GAP_MS = 10000;

    private static final SecurityDefenceService INSTANCE = new SecurityDefenceService();

    private SecurityDefenceConfig config;
    private DecisionMaker decisionMaker;
    private volatile boolean active;
    private final ArrayDeque<long[]> frameTimes = new ArrayDeque<>();
    private final ArrayDeque<short[]> frames = new ArrayDeque<>();
    private final Map<String, JSONObject> asrSamples = new LinkedHashMap<>();
    private float[] gyro;
    private float[] magnetic;
    private GpsInfo gps;
    private OrderInfo order;
    private long lastLoudTs;
    private long lastViolentTs;

    public static SecurityDefenceService getInstance() {
        return INSTANCE;
    }

    public String getVersion() {
        return VERSION;
    }

    public void log(String tag, int level, String msg) {
        Log.println(level, tag, msg);
    }

    public synchronized void start(SecurityDefenceConfig config) {
        this.config = config;
        if (decisionMaker == null) {
            decisionMaker = new DecisionMaker(this, this, this);
        }
        decisionMaker.startWorker();
        log("SecurityDefenceService", Log.INFO, "start, model answer code "
                + config.delegate.activationResult.code + ", model " + config.modelPath);
        config.delegate.callback.onLoad();
        config.delegate.listener.onLoad();
    }

    /** Each activation (a recording) starts with no audio kept and no event seen. */
    public void activate() {
        if (config == null) {
            return;
        }
        synchronized (this) {
            frames.clear();
            frameTimes.clear();
            lastLoudTs = 0;
            lastViolentTs = 0;
        }
        active = true;
        config.delegate.callback.onStart();
        config.delegate.listener.onStart();
    }

    public void deactivate() {
        if (config == null) {
            return;
        }
        active = false;
        config.delegate.callback.onStop();
        config.delegate.listener.onStop();
    }

    /** length is the number of 16-bit little-endian samples in data. */
    public void addAudioData(byte[] data, int length, long startTs, long endTs, int segment) {
        if (!active || data == null) {
            return;
        }
        short[] samples = new short[Math.min(length, data.length / 2)];
        double sum = 0;
        for (int i = 0; i < samples.length; i++) {
            samples[i] = (short) ((data[2 * i] & 0xff) | (data[2 * i + 1] << 8));
            sum += (double) samples[i] * samples[i];
        }
        double rms = samples.length == 0 ? 0 : Math.sqrt(sum / samples.length);
        synchronized (this) {
            frames.add(samples);
            frameTimes.add(new long[]{startTs, endTs});
            while (endTs - frameTimes.peek()[0] > AUDIO_KEEP_MS) {
                frames.poll();
                frameTimes.poll();
            }
            if (rms < LOUD_RMS || endTs - lastLoudTs < EVENT_GAP_MS) {
                return;
            }
            lastLoudTs = endTs;
        }
        JSONObject feature = new JSONObject();
        feature.put("timestamp", endTs);
        feature.put("audio_clip_start_time", CLIP_BEFORE_MS);
        feature.put("audio_clip_end_time", 0);
        feature.put("rms", Math.round(rms));
        feature.put("segmentIndex", segment);
        postFeatureEvent("VAD", feature);
    }

    public void putAsrSample(byte[] data, int length, long startTs, long endTs, int segment, String dataId,
            org.json.JSONObject extras) {
        if (!active || !config.asrSampleInfo.enable) {
            return;
        }
        synchronized (asrSamples) {
            asrSamples.put(dataId, JSON.parseObject(extras.toString()));
            Iterator<String> it = asrSamples.keySet().iterator();
            while (asrSamples.size() > 50) {
                it.next();
                it.remove();
            }
        }
    }

    public void addCroAsrResult(String dataId, String text, long ts) {
        JSONObject ccrcResults = new JSONObject();
        ccrcResults.put("dataId", dataId);
        synchronized (asrSamples) {
            ccrcResults.put("extras", asrSamples.remove(dataId));
        }
        JSONObject data = new JSONObject();
        data.put("ccrcResults", ccrcResults);
        data.put("text", text);
        data.put("ts", ts);
        decisionMaker.postAsrResult(data.toJSONString());
    }

    public void putASRResult(String dataId, String text, long ts) {
        if (text == null || text.isEmpty()) {
            return;
        }
        JSONObject result = new JSONObject();
        result.put("dataId", dataId);
        result.put("text", text);
        result.put("timestamp", ts);
        postEvent("NLP_TASK", result);
    }

    public void addAccelerometerData(float[] values, long ts) {
        double g = Math.sqrt(values[0] * values[0] + values[1] * values[1] + values[2] * values[2]);
        synchronized (this) {
            if (!active || g < VIOLENT_ACCELERATION || ts - lastViolentTs < EVENT_GAP_MS) {
                return;
            }
            lastViolentTs = ts;
        }
        JSONObject feature = new JSONObject();
        feature.put("timestamp", ts);
        feature.put("acceleration", values);
        feature.put("gyroscope", gyro);
        feature.put("magnetic", magnetic);
        feature.put("speed", gps == null ? null : gps.location.getSpeed());
        postFeatureEvent("VIOLENT_DRIVING", feature);
    }

    public void addGyroData(float[] values, long ts) {
        gyro = values;
    }

    public void addMagneticData(float[] values, long ts) {
        magnetic = values;
    }

    public void addGpsInfo(GpsInfo gpsInfo) {
        gps = gpsInfo;
    }

    public void addOrderInfo(OrderInfo orderInfo, long ts) {
        order = orderInfo;
    }

    public void addActiveState(int state, String msg) {
        JSONObject result = new JSONObject();
        result.put("state", state);
        result.put("msg", msg);
        result.put("timestamp", System.currentTimeMillis());
        postEvent("APP_SWITCH", result);
    }

    /** Features go under featureData, which the decision pipeline turns into the attachment. */
    private void postFeatureEvent(String type, JSONObject feature) {
        JSONObject body = new JSONObject();
        body.put("featureData", feature);
        postEvent(type, body);
    }

    private void postEvent(String type, JSONObject body) {
        JSONObject event = new JSONObject();
        event.put("type", type);
        OrderInfo current = order;
        event.put("orderId", current == null ? null : current.orderId);
        event.put("orderState", current == null ? 0 : current.orderState);
        event.putAll(body);
        decisionMaker.postDataEvent(type, event.toJSONString());
    }

    @Override
    public synchronized short[] getAudioData(long start, long end) {
        int count = 0;
        Iterator<short[]> samples = frames.iterator();
        for (long[] time : frameTimes) {
            short[] frame = samples.next();
            if (time[1] > start && time[0] < end) {
                count += frame.length;
            }
        }
        short[] clip = new short[count];
        int offset = 0;
        samples = frames.iterator();
        for (long[] time : frameTimes) {
            short[] frame = samples.next();
            if (time[1] > start && time[0] < end) {
                System.arraycopy(frame, 0, clip, offset, frame.length);
                offset += frame.length;
            }
        }
        return clip;
    }

    /** The SDK works beside its model: <sdk root>/cache for a <sdk root>/model/... model path. */
    @Override
    public String getCacheDir() {
        File model = new File(config.modelPath);
        return new File(model.getParentFile().getParentFile(), "cache").getPath();
    }

    @Override
    public void onResult(int type, String result, String attachment, String eventId) {
        ISecurityServiceDelegate callback = config.delegate.callback;
        callback.onModelEvent(new ModelResult(type, result, attachment));
    }

    @Override
    public void onASRResult(String asrResult, String id) {
        JSONObject data = JSON.parseObject(asrResult);
        config.delegate.callback.onASRResult(new SecurityDefenceASRResult(data, data.getString("text"),
                data.getLongValue("ts")));
    }
}
