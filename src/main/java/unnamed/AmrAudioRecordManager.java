/*
 * Probes whether the microphone can record and runs one AMR recording session built from a PCM
 * dispatcher, a pipeline, a record processor and an AMR file consumer. start builds these parts
 * through initComponents when they are not already built, marks the session running, notifies
 * lifecycle callbacks and then starts the parts. stop clears the flags, notifies, stops and
 * releases the parts and drops their references, so the next start builds them again. PCM
 * consumers added at any time are kept in a pending list and wired into each newly built
 * dispatcher. Record-data calls are forwarded to the handler given to start, and
 * isAudioRecordCanUse reuses a passing microphone test for two seconds.
 */
package unnamed;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.util.ArrayMap;

import com.valdevia.android.alc.api.IAlcService;
import com.valdevia.android.permission.api.IPermissionService;
import com.valdevia.android.record.api.AmrSupporter;
import com.valdevia.android.record.api.AudioRecordLifecycleCallback;
import com.valdevia.android.record.api.IAudioRecordTask;
import com.valdevia.android.record.api.IRecordCallback;
import com.valdevia.android.record.api.IRecordDataHandle;
import com.valdevia.android.record.api.IRecordService;
import com.valdevia.android.record.api.bean.AudioData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AmrAudioRecordManager implements IRecordDataHandle, IRecordService, Component {

    /* -------------------------------------------------
     * 单例
     * ------------------------------------------------- */
    public static final class SingletonHolder {
        public static final AmrAudioRecordManager INSTANCE =
                new AmrAudioRecordManager();
    }

    public static AmrAudioRecordManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public AmrAudioRecordManager() {

    }
    /**
     * Consumers to attach to every dispatcher that initComponents builds; nothing here removes
     * entries, so they are re-attached on each new session.
     */
    public final List<AmrSupporter.PcmConsumer> pendingPcmConsumers = new ArrayList<>();
    /**
     * Time of the latest setRecordUsable call, which starts the two-second cache window checked by
     * isRecordTestTimeout.
     */
    public long lastStartMillis = 0;
    public boolean recordUsable = false;
    public boolean recordUsable() {
        return recordUsable;
    }
    /**
     * Every call restarts the cache window, whether the value is true or false.
     */
    public void setRecordUsable(boolean value) {
        lastStartMillis = System.currentTimeMillis();
        recordUsable = value;
    }
    /**
     * True once more than 2000 ms have passed since the last setRecordUsable; for example, set at
     * 10000 and checked at 11500 gives 1500, so the cached value is still used.
     */
    public boolean isRecordTestTimeout() {
        return System.currentTimeMillis() - lastStartMillis > 2000;
    }
    /**
     * Returns true while recording, false without the RECORD_AUDIO permission, the cached result
     * if it is under two seconds old and true, and otherwise the result of opening and starting an
     * 8 kHz mono 16-bit microphone recorder.
     */
    public boolean isAudioRecordCanUse() {
        // 1. 已在录音中直接返回 true
        if (isRecording()) {
            return true;
        }

        // 2. 没有录音权限直接返回 false
        if (!ServiceLocator.getService(IPermissionService.class)
                .hasSelfPermission(new String[]{"android.permission.RECORD_AUDIO"})) {
            Map<String, String> map = new HashMap<>();
            map.put("action", "no audio record Permission");
            ServiceLocator.getService(IAlcService.class)
                    .addALCLog("audio_record", map);
            return false;
        }

        // 3. 缓存结果未过期且可用，直接返回 true
        if (!isRecordTestTimeout() && recordUsable()) {
            Map<String, String> map = new HashMap<>();
            map.put("action", "isAudioRecordCanUse");
            map.put("flag", "cache(true)");
            ServiceLocator.getService(IAlcService.class)
                    .addALCLog("audio_record", map);
            return true;
        }

        // 4. 实际测试录音能力
        setRecordUsable(true); // 默认值，后面会真正验证
        int samplingRate = 8000;
        int channelConfig = AudioFormat.CHANNEL_IN_MONO;
        int audioFormat   = AudioFormat.ENCODING_PCM_16BIT;
        int bufferSize    = AudioRecord.getMinBufferSize(samplingRate, channelConfig, audioFormat);
        // getMinBufferSize returns a negative error code when the device does not support this
        // format, so no recorder is built.
        if (bufferSize <= 0) {
            setRecordUsable(false);
            return false;
        }

        AudioRecord record = new AudioRecord(MediaRecorder.AudioSource.MIC,
                samplingRate, channelConfig, audioFormat, bufferSize);
        // The finally block stops and releases the test recorder on every path, including the
        // early returns, so the microphone is not left held.
        try {
            try {
                record.startRecording();
            } catch (IllegalStateException e) {
                Map<String, String> map = new HashMap<>();
                map.put("action", "isAudioRecordCanUse");
                map.put("flag", "exception(false)");
                ServiceLocator.getService(IAlcService.class)
                        .addALCLog("audio_record", map);
                setRecordUsable(false);
                return false;
            }
            // startRecording can return without throwing while the recorder is still not
            // recording, so the state is checked as well.
            if (record.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING) {
                setRecordUsable(false);
                Map<String, String> map = new HashMap<>();
                map.put("action", "isAudioRecordCanUse");
                map.put("flag", "state(false)");
                ServiceLocator.getService(IAlcService.class)
                        .addALCLog("audio_record", map);
                return false;
            }
        } catch (Exception e) {
            // 其他异常只记录，仍按可用处理
            Logger2.log(e);
        } finally {
            try {
                record.stop();
                record.release();
            } catch (Exception e) {
                Logger2.log(e);
            }
        }

        // 5. 测试通过
        Map<String, String> map = new ArrayMap<>();
        map.put("action", "isAudioRecordCanUse");
        map.put("flag", "result(true)");
        ServiceLocator.getService(IAlcService.class)
                .addALCLog("audio_record", map);
        setRecordUsable(true);
        return true;
    }


    /**
     * Callbacks that receive start and stop events; this list also serves as the lock for
     * registering and notifying.
     */
    public final List<AudioRecordLifecycleCallback> lifecycleCallbacks = new ArrayList<>();

    /**
     * Ignores null and duplicates; a callback registered during a running session gets
     * onAudioRecordStart at once with the current session name, so it does not miss the start that
     * already happened.
     */
    public void registerAudioRecordLifecycleCallback(AudioRecordLifecycleCallback callback) {
        if (null == callback) {
            return;
        }

        synchronized (lifecycleCallbacks) {
            if (!lifecycleCallbacks.contains(callback)) {
                lifecycleCallbacks.add(callback);
                if (isRecording()) {
                    callback.onAudioRecordStart(sessionName);
                }
            }
        }
    }

    /**
     * Runs each callback on the caller's thread, in registration order, while holding the list
     * lock.
     */
    public void notifyRecordStart(String sessionName) {
        synchronized (lifecycleCallbacks) {
            for (AudioRecordLifecycleCallback callback : lifecycleCallbacks) {
                callback.onAudioRecordStart(sessionName);
            }
        }
    }

    public void notifyRecordStop(String sessionName) {
        synchronized (lifecycleCallbacks) {
            for (AudioRecordLifecycleCallback callback : lifecycleCallbacks) {
                callback.onAudioRecordStop(sessionName);
            }
        }
    }

    /**
     * Volatile because it is read without the instance lock, for example from
     * isAudioRecordCanUse and registerAudioRecordLifecycleCallback.
     */
    public volatile boolean mIsRunning;

    public boolean isRecording() {
        return mIsRunning;
    }

    /**
     * Whether the components exist; it is read without the instance lock by addPcmConsumer, and
     * stop clears it together with mIsRunning.
     */
    public volatile boolean mInitialized;

    /* -------------------------------------------------
     * 各组件实例
     * ------------------------------------------------- */
    public PcmDispatcher pcmDispatcher;
    public PcmPipeline pcmPipeline;
    public RecordProcessor recordProcessor;
    public AmrFileConsumer amrEncoder;
    /**
     * Handler passed to the latest start call; the IRecordDataHandle methods below forward to it,
     * so start must run before them.
     */
    public IRecordDataHandle mTempRecordDataHandle;
    public String sessionName;

    /* -------------------------------------------------
     * 公共方法供其他类使用
     * ------------------------------------------------- */
    public void addAmrAudioRecordTask(IAudioRecordTask task) {
        // Task calls are silently dropped when no session components exist, for example before the
        // first start or after stop.
        if (amrEncoder != null) {
            amrEncoder.addTask(task);
        }
    }

    /**
     * Records the consumer for later sessions and, if the components already exist, attaches it to
     * the live dispatcher as well.
     */
    public void addPcmConsumer(AmrSupporter.PcmConsumer consumer) {
        synchronized (pendingPcmConsumers) {
            if (!pendingPcmConsumers.contains(consumer)) {
                pendingPcmConsumers.add(consumer);
            }
        }
        if (mInitialized) {
            pcmDispatcher.addConsumer(consumer);
        }
    }

    public void cancelAmrAudioRecordTask(long requestId) {
        if (amrEncoder != null) {
            amrEncoder.cancelTask(requestId);
        }
    }

    public void removeTask(long requestId) {
        if (amrEncoder != null) {
            amrEncoder.removeTask(requestId);
        }
    }

    public void stopAmrAudioRecordTask(long requestId) {
        if (amrEncoder != null) {
            amrEncoder.stopTaskById(requestId);
        }
    }

    public String getSessionName() {
        return sessionName;
    }

    public void setSessionName(String sessionName) {
        this.sessionName = sessionName;
    }

    /* -------------------------------------------------
     * IRecordDataHandle 实现
     * ------------------------------------------------- */
    @Override
    public AudioData getAudioData(int handle) {
        return mTempRecordDataHandle.getAudioData(handle);
    }

    @Override
    public void putAudioDataToSparseArray(int handle, AudioData audioData) {
        mTempRecordDataHandle.putAudioDataToSparseArray(handle, audioData);
    }

    @Override
    public int updateCurHandle() {
        return mTempRecordDataHandle.updateCurHandle();
    }

    @Override
    public int getCurrentFileHandle() {
        return mTempRecordDataHandle.getCurrentFileHandle();
    }

    @Override
    public void initialCurrentFileHandle() {
        mTempRecordDataHandle.initialCurrentFileHandle();
    }

    /* -------------------------------------------------
     * 生命周期
     * ------------------------------------------------- */
    public synchronized void start(ActivityCallback dispatcher,
                                   int activationType,
                                   IRecordDataHandle dataHandler,
                                   String sessionName,
                                   IRecordCallback recordCallback) {
        // Handler and session name are replaced before the running check, so a repeated start
        // during a session still changes them while everything else returns early.
        mTempRecordDataHandle = dataHandler;
        setSessionName(sessionName);
        Map map = new ArrayMap();
        map.put("action", "AmrAudioRecordManager.start()");
        map.put("mIsRunning", "" + mIsRunning);
        map.put("mInitialized", "" + mInitialized);

        if (mIsRunning) {
            map.put("msg", "mIsRunning == true，return");
            ServiceLocator.getService(IAlcService.class).addALCLog("audio_record", map);
            return;
        }

        ServiceLocator.getService(IAlcService.class).addALCLog("audio_record", map);
        // Components are built after mTempRecordDataHandle is set because initComponents calls
        // initialCurrentFileHandle on it.
        if (!mInitialized) {
            initComponents(dispatcher, activationType, recordCallback);
            mInitialized = true;
        }
        // Set before notifying so that callbacks and late registrants see isRecording as true.
        mIsRunning = true;
        notifyRecordStart(this.sessionName);
        // The dispatcher is started before the pipeline and the encoder.
        pcmDispatcher.start();
        if (pcmPipeline != null) {
            pcmPipeline.start();
        }
        if (amrEncoder != null) {
            amrEncoder.start();
        }
    }

    public synchronized void stop() {
        Map map = new ArrayMap();
        map.put("action", "AmrAudioRecordManager.stop()");
        map.put("mIsRunning", "" + mIsRunning);
        map.put("mInitialized", "" + mInitialized);
        ServiceLocator.getService(IAlcService.class).addALCLog("audio_record", map);

        // A stop without a running session only logs; the components are left as they are.
        if (!mIsRunning) {
            return;
        }
        // Flags are cleared before teardown, so isRecording already reads false while components
        // stop. The session name is kept.
        mInitialized = false;
        mIsRunning = false;
        notifyRecordStop(this.sessionName);
        // Stops the PCM source first, then the pipeline and the encoder, then releases the
        // processor before the references are dropped.
        pcmDispatcher.stop();
        pcmPipeline.stop();
        if (amrEncoder != null) {
            amrEncoder.stop();
        }
        recordProcessor.release();
        releaseComponents();
    }

    /* -------------------------------------------------
     * 内部组装逻辑
     * ------------------------------------------------- */
    public final void initComponents(ActivityCallback dispatcher,
                                int activationType,
                                IRecordCallback recordCallback) {
        // Each call creates new instances; the session name and pending consumers are the only
        // state carried over from earlier sessions.
        pcmDispatcher = new PcmDispatcher(dispatcher);
        pcmPipeline = new PcmPipeline();
        recordProcessor = new RecordProcessor(activationType, recordCallback);
        amrEncoder = new AmrFileConsumer(dispatcher);

        initPcmConsumers();

        // Wiring: the dispatcher feeds the pipeline, the pipeline feeds both the processor and the
        // encoder, and the processor and encoder each hold a reference to the other.
        pcmPipeline.setRecordProcessor(recordProcessor);
        pcmPipeline.setAmrFileConsumer(amrEncoder);
        recordProcessor.setAmrFileConsumer(amrEncoder);
        amrEncoder.setConsumer(recordProcessor);
        mTempRecordDataHandle.initialCurrentFileHandle();
    }

    public final void releaseComponents() {
        pcmDispatcher = null;
        pcmPipeline = null;
        recordProcessor = null;
        amrEncoder = null;
    }

    /**
     * The pipeline is registered before any pending consumer; the log entry is written only when
     * pending consumers exist.
     */
    public final void initPcmConsumers() {
        pcmDispatcher.addConsumer(pcmPipeline);
        synchronized (pendingPcmConsumers) {
            if (pendingPcmConsumers.isEmpty()) {
                return;
            }
            for (AmrSupporter.PcmConsumer consumer : pendingPcmConsumers) {
                pcmDispatcher.addConsumer(consumer);
            }
            Map map = new ArrayMap();
            map.put("action", "AmrAudioRecordManager.initPcmConsumers()");
            map.put("pcmConsPendingListSize", "" + pendingPcmConsumers.size());
            ServiceLocator.getService(IAlcService.class).addALCLog("audio_record", map);
        }
    }

}
