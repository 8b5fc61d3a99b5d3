/*
 * A host-side ICcrcConfig. The device-config decision goes to the one OnConfigListener given at
 * construction, and each risk result string is sent to every registered detect listener in
 * registration order.
 */
package unnamed;

import com.alibaba.security.ccrc.interfaces.ICcrcConfig;
import com.valdevia.android.cro.api.inter.ICroDetectResultListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * CRO SDK 的宿主配置: 接收本设备是否开启采集, 并把检测结果分发给监听者
 */
public class CroConfigManager implements ICcrcConfig {

    public interface OnConfigListener {
        void onConfigResponse(boolean isCroEnableForCurrentDevice);
    }

    private final OnConfigListener configListener;
    /**
     * CopyOnWriteArrayList lets onRiskResult iterate a snapshot while listeners are added or
     * removed on other threads. A listener removed during a dispatch may still get that result.
     */
    private final List<ICroDetectResultListener> detectResultListeners = new CopyOnWriteArrayList<>();

    public CroConfigManager(OnConfigListener configListener) {
        this.configListener = configListener;
    }

    @Override
    public void onDeviceConfig(boolean enable) {
        configListener.onConfigResponse(enable);
    }

    @Override
    public void onRiskResult(String result) {
        for (ICroDetectResultListener listener : detectResultListeners) {
            listener.onDetectResult(result);
        }
    }

    public void addDetectResultListener(ICroDetectResultListener listener) {
        // The contains check keeps a listener from being registered twice, so it hears each result
        // once.
        if (!detectResultListeners.contains(listener)) {
            detectResultListeners.add(listener);
        }
    }

    public void removeDetectResultListener(ICroDetectResultListener listener) {
        detectResultListeners.remove(listener);
    }

    public void clearDetectResultListeners() {
        detectResultListeners.clear();
    }
}
