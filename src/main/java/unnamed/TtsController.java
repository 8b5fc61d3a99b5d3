/*
 * Picks a speech engine at startup, retries a failed cloud engine, and falls back to a second
 * engine. The constructor merges the stored cloud JSON into the shared settings, then builds
 * either an AliYunTtsManager or an XfYunTtsManager with an InitListener attached. When an AliYun
 * start fails, InitListener registers a NetworkListener and calls scheduleRetry. retryInit retries
 * while the network is up, and otherwise parks by setting waitingNetwork, which NetworkListener
 * clears to resume. When retryCount reaches maxRetryCount, reinitialize switches to
 * XfYunTtsManager and moves the play listeners over. The playback methods forward to whichever
 * engine ttsManager currently holds.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.autonavi.utils.device.NetworkUtil;
import com.valdevia.android.localstorage.api.interfaces.ILocalStorageService;
import com.valdevia.android.localstorage.api.namespace.SharePreferenceName;
import com.valdevia.android.network.api.INetworkService;
import com.valdevia.android.network.api.INetworkStateChangeListener;
import com.valdevia.android.network.api.NetworkType;
import com.valdevia.android.tts.api.inter.INaviPlayCallback;
import com.valdevia.android.tts.api.inter.ITtsInitListener;
import com.valdevia.android.tts.api.inter.ITtsManager;
import com.valdevia.android.tts.api.inter.ITtsPlayListener;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * TTS 控制器，负责语音合成引擎的初始化、重试、网络监听和配置管理。
 *
 * <p>启动时按配置选择阿里云或讯飞 TTS；阿里云初始化失败时重试，达到最大次数后切换到讯飞 TTS， 无网络时等待网络恢复后再重试。
 */
public class TtsController {
  public ITtsManager ttsManager;
  public final ActivityCallback host;
  public final Context appContext;
  public final TtsSettings ttsSettings;
  public final int maxRetryCount;
  /**
   * Counts only the retries that actually ran. Attempts skipped for lack of network do not
   * increase it.
   */
  public int retryCount;
  public final INaviPlayCallback naviPlayCallback;
  public final AtomicBoolean aliYunReady = new AtomicBoolean(false);
  public final AtomicBoolean ttsInitSuccess = new AtomicBoolean(false);
  /**
   * Set only by retryInit when it finds no connection. NetworkListener acts only while this flag
   * is set.
   */
  public final AtomicBoolean waitingNetwork = new AtomicBoolean(false);
  public NetworkListener networkListener;
  public String ttsConfigJson;
  public String voiceName;
  public String ticket;

  /** 重新初始化 TTS 引擎完成后的回调 */
  public interface ReinitCallback {
    void onResult(boolean success);
  }

  public TtsController(ActivityCallback host, INaviPlayCallback naviPlayCallback) {
    this.host = host;
    this.appContext = host.getContext().getApplicationContext();
    this.naviPlayCallback = naviPlayCallback;
    ttsSettings = TtsSettings.getInstance();
    // The stored config must be applied before the retry limit and the AliYun flag are read below,
    // or those reads would see the defaults.
    applyConfig(ttsSettings);
    maxRetryCount = ttsSettings.getMaxRetryCount();
    aliYunReady.set(ttsSettings.isAliYunEnabled(host));
    ttsManager = createTtsManager();
  }

  public boolean isPlaying() {
    return ttsManager.isPlaying();
  }

  public void playSound(String text) {
    ttsManager.playSound(text);
  }

  public void playNaviSound(String text, String types) {
    ttsManager.playNaviSound(text, types);
  }

  public int setVoice(String voice) {
    return ttsManager.setVoice(voice);
  }

  public void addInterruptPlay(String text) {
    ttsManager.addInterruptPlay(text);
  }

  public String getInterruptTts(String path, int key) {
    return ttsManager.getInterruptTts(path, key);
  }

  public void clearInterruptPlay() {
    ttsManager.clearInterruptPlay();
  }

  public void addSoundPlayListener(ITtsPlayListener listener) {
    ttsManager.addSoundPlayListener(listener);
  }

  public void removeSoundPlayListener(ITtsPlayListener listener) {
    ttsManager.removeSoundPlayListener(listener);
  }

  public void clear() {
    ttsManager.clear();
  }

  public boolean isInitDone() {
    // Reports true right away when AliYun is off, because the XfYun path does not wait on this
    // controller's success flag.
    return ttsInitSuccess.get() || !aliYunReady.get();
  }

  public boolean isSwitchEnabled() {
    return aliYunReady.get() && ttsInitSuccess.get();
  }

  /** 初始化 TTS 引擎（委托给 ITtsManager 实际执行）。 */
  public void initTts() {
    ttsManager.initTts();
  }

  public void saveSettings() {
    saveTtsConfig(ttsConfigJson);
    ConfigStore.getInstance().putString("aliTtsVoice", voiceName);
    ((ILocalStorageService) ServiceLocator.getService(ILocalStorageService.class))
        .get(SharePreferenceName.SharedPreferences.toString())
        .putString("tts_ticket", ticket);
  }

  public void loadSettings() {
    ttsConfigJson = loadTtsConfig();
    // Falls back to the voice "aijia" and an empty ticket when nothing has been stored yet.
    voiceName = ConfigStore.getInstance().getString("aliTtsVoice", "aijia");
    ticket =
        ((ILocalStorageService) ServiceLocator.getService(ILocalStorageService.class))
            .get(SharePreferenceName.SharedPreferences.toString())
            .getString("tts_ticket", "");
  }

  /**
   * 重新初始化 TTS 引擎。
   *
   * <p>清除当前引擎的播放监听器，改用讯飞 TTS 引擎初始化， 原有播放监听器会迁移到新引擎实例。完成后通过回调通知结果。
   *
   * @param callback 初始化完成回调；可为 null
   */
  public synchronized void reinitialize(ReinitCallback callback) {
    // Clearing the flag makes isInitDone return true and isSwitchEnabled return false from now on.
    aliYunReady.set(false);
    // The listeners are copied before clearPlayListener, because that call would leave nothing to
    // carry over. The copy is null when the old engine had no listeners.
    Set<ITtsPlayListener> existingListeners = copyPlayListeners(ttsManager);
    ttsManager.clearPlayListener();
    ttsManager = new XfYunTtsManager();
    ttsManager.initConfig(appContext, null);
    // This listener only logs the result and calls the callback, so a failure here starts no
    // further retries, and ttsInitSuccess is not updated.
    ttsManager.setTtsInitListener(
        (success, errorCode, errorDesc) -> {
          TtsLogger2.getInstance().reportResult("changeXfTts", errorCode, errorDesc);
          if (callback != null) {
            callback.onResult(success);
          }
        });
    ttsManager.addSoundPlayListener(existingListeners);
    ttsManager.setNaviPlayCallBack(naviPlayCallback);
    ttsManager.initTts();
  }

  public final ITtsManager createTtsManager() {
    ITtsManager engine;
    // The comparison is true exactly when aliYunReady is set, so AliYun is chosen in that case and
    // XfYun otherwise.
    boolean useAliYun = TextUtils.equals(aliYunReady.get() ? "aliYun" : "xfYun", "aliYun");
    if (useAliYun) {
      engine = new AliYunTtsManager();
    } else {
      engine = new XfYunTtsManager();
    }
    ttsManager = engine;
    ttsManager.initConfig(appContext, ttsSettings.getEngineConfig());
    // The listener keeps the engine choice made at this moment, so clearing aliYunReady later does
    // not change how this engine's result is handled.
    ttsManager.setTtsInitListener(new InitListener(aliYunReady.get()));
    ttsManager.setNaviPlayCallBack(naviPlayCallback);
    return ttsManager;
  }

  public final Set<ITtsPlayListener> copyPlayListeners(ITtsManager engine) {
    Set<ITtsPlayListener> listeners = engine.getAllPlayListener();
    if (listeners == null || listeners.isEmpty()) {
      return null;
    }
    return new CopyOnWriteArraySet<>(listeners);
  }

  public final void applyConfig(TtsSettings settings) {
    String config = loadTtsConfig();
    if (!TextUtils.isEmpty(config)) {
      try {
        // A malformed stored config is ignored, and the settings keep their current values.
        settings.updateFromJson(new JSONObject(config));
      } catch (JSONException ignored) {
      }
    }
  }

  public static String loadTtsConfig() {
    String json =
        ((ILocalStorageService) ServiceLocator.getService(ILocalStorageService.class))
            .get(SharePreferenceName.APP_Cloud_Config.toString())
            .getString("ajx_cloud_nativeDepend", null);
    if (TextUtils.isEmpty(json)) {
      return "";
    }
    try {
      // Returns the "tts" member of the stored object. optString gives "" when that member is
      // absent, and a parse failure also gives "".
      return new JSONObject(json).optString("tts");
    } catch (Exception ignored) {
      return "";
    }
  }

  public static void saveTtsConfig(String config) {
    if (TextUtils.isEmpty(config)) {
      return;
    }
    try {
      JSONObject ttsObj = new JSONObject(config);
      JSONObject root = new JSONObject();
      // The stored value is replaced by an object that holds only the "tts" member.
      root.put("tts", ttsObj);
      ILocalStorageService localStorage =
          (ILocalStorageService) ServiceLocator.getService(ILocalStorageService.class);
      localStorage
          .get(SharePreferenceName.APP_Cloud_Config.toString())
          .putString("ajx_cloud_nativeDepend", root.toString());
    } catch (JSONException e) {
      e.printStackTrace();
    }
  }

  public final void scheduleRetry(long delayMs) {
    // For example, with a maximum of 3, failures drive retries until retryCount goes 0→1→2→3. The
    // next failure finds 3 == 3 and switches engines instead of scheduling another retry.
    if (retryCount == maxRetryCount) {
      reinitialize(null);
    } else {
      TaskExecutors.getDefault().schedule(this::retryInit, delayMs, TimeUnit.MILLISECONDS);
    }
  }

  private void retryInit() {
    boolean connected = NetworkUtil.isNetworkConnected(appContext);
    TtsLogger2.getInstance().reportResult("retryInit", retryCount, "" + connected);
    if (!connected) {
      waitingNetwork.set(true);
      return;
    }
    // The counter increases only once a connection exists.
    retryCount++;
    if (!(ttsManager instanceof AliYunTtsManager)) {
      ttsManager = new AliYunTtsManager();
    }
    ttsManager.initTts();
  }

  public class InitListener implements ITtsInitListener {
    public final boolean aliYunAtInit;

    public InitListener(boolean aliYunAtInit) {
      this.aliYunAtInit = aliYunAtInit;
    }

    @Override
    public void onFinish(boolean success, int errorCode, String errorDesc) {
      // The flag is recorded for both engines. Only an engine created while AliYun was active goes
      // on to the retry handling below.
      ttsInitSuccess.set(success);
      if (!aliYunAtInit) {
        return;
      }
      if (success) {
        ((INetworkService) ServiceLocator.getService(INetworkService.class))
            .removeNetworkChangeListener(networkListener);
        networkListener = null;
      } else {
        // Only one NetworkListener is registered, however many failures occur.
        if (networkListener == null) {
          networkListener = new NetworkListener();
          ((INetworkService) ServiceLocator.getService(INetworkService.class))
              .addNetworkChangeListener(networkListener);
        }
        scheduleRetry(3000L);
      }
    }
  }

  public class NetworkListener implements INetworkStateChangeListener {
    public NetworkListener() {}

    @Override
    public void networkStateChanged(NetworkType netType) {
      // Acts only when the network is up, a retry is parked, and initialization has not yet
      // succeeded.
      if (netType == NetworkType.NONE
          || !waitingNetwork.get()
          || ttsInitSuccess.get()) {
        return;
      }
      // The flag is cleared before scheduling, so further network changes do not queue duplicate
      // retries.
      waitingNetwork.set(false);
      scheduleRetry(0);
    }
  }
}
