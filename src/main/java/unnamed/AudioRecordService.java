/*
 * Schedules recording requests onto one current recording session. A request is queued on
 * IRecordService as an AMR task when that service is already recording; otherwise it is posted to
 * AudioExecutor and run by startRecordTask. startRecordTask refuses the request during a call, or
 * when a session exists whose priority is not strictly lower. RecordSession turns recorder events
 * into request callbacks posted on the executor and clears the shared session field only while it
 * is still the current one. PhoneCallListener turns CallStateMonitor events into device and
 * recorder state changes on the executor, while capture, gain and timeout calls are forwarded to
 * AudioDevice the same way.
 */
package unnamed;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.valdevia.android.record.api.AudioRecordLifecycleCallback;
import com.valdevia.android.record.api.IRecordService;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 录音管理类，负责录音计划调度
 */
public class AudioRecordService implements Seekable {
  public static AudioRecordService instance;

  /**
   * Creates the shared instance on first call; the constructor registers the phone-call listener
   * and the record-service callback once per instance.
   */
  public static AudioRecordService getInstance() {
    if (instance == null) {
      instance = new AudioRecordService();
    }

    return instance;
  }

  private static final String BUSINESS_TAG = "tag_record";
  private static final String TAG = "AudioService";

  public CallStateMonitor callStateMonitor;
  public PhoneCallListener phoneCallListener = new PhoneCallListener();
  /**
   * Current session, or null when idle; startRecordTask sets it, releaseSession clears it, and the
   * stop, cancel and state methods do nothing while it is null.
   */
  public RecordSession session;
  public AudioDevice audioDevice;

  /**
   * When IRecordService reports a recording start, the current session's recorder is set to state
   * 5 and released, the same step startRecordTask uses to displace a lower-priority session.
   */
  public AudioRecordService() {
    callStateMonitor = CallStateMonitor.getInstance();
    callStateMonitor.addListener(phoneCallListener);
    audioDevice = new AudioDevice();
    AudioFileNames.init();

    IRecordService service = ServiceLocator.get(IRecordService.class);
    service.registerAudioRecordLifecycleCallback(new AudioRecordLifecycleCallback() {
      @Override
      public void onAudioRecordStart(String path) {
        setRecordState(5);
      }

      @Override
      public void onAudioRecordStop(String path) {

      }
    });
  }

  /**
   * Synchronized on this service so the isRecording check and the hand-off happen together. The
   * task id is returned at once; it is the id that setPosition and setOffset match against the
   * session's request.
   */
  @Override
  public long readRecord(@NonNull RecordRequest request) {
    synchronized (this) {
      IRecordService recordService = ServiceLocator.get(IRecordService.class);
      if (recordService.isRecording()) {
        recordService.addAmrAudioRecordTask(new AmrRecordTask(request));
      } else {
        AudioExecutor.getInstance().post(() -> startRecordAsync(request));
      }

      return request.getTaskId();
    }
  }

  private void startRecordAsync(RecordRequest request) {
    startRecordTask(request);
  }


  /**
   * Capture runs later on the executor; the returned value is read from the request right away,
   * not produced by the capture.
   */
  @Override
  public long readValue(CaptureRequest2 request) {
    AudioExecutor.getInstance().post(() -> startCapture(request));
    return request.readValue();
  }

  @Override
  public void setFlags(short gain) {
    AudioExecutor.getInstance().post(() -> applyGain(gain));
  }

  @Override
  public void setLength(long timeout) {
    AudioExecutor.getInstance().post(() -> applyTimeout(timeout));
  }

  /**
   * Cancels by task id: delegated to IRecordService while it is recording, otherwise
   * cancelRecordById runs on the executor.
   */
  @Override
  public void setPosition(long taskId) {
    IRecordService recordService = ServiceLocator.get(IRecordService.class);
    if (recordService.isRecording()) {
      recordService.cancelAmrAudioRecordTask(taskId);
    } else {
      AudioExecutor.getInstance().post(() -> {
        cancelRecordById(taskId);
      });
    }
  }

  @Override
  public void setOffset(long taskId) {
    synchronized (this) {
      IRecordService recordService = ServiceLocator.get(IRecordService.class);
      if (recordService.isRecording()) {
        recordService.stopAmrAudioRecordTask(taskId);
      } else {
        AudioExecutor.getInstance().post(() -> stopRecordById(taskId));
      }
    }
  }

  @Override
  public void reset() {
    AudioExecutor.getInstance().post(() -> stopCapture());
  }

  /**
   * Called right after a new session is stored; releaseSession clears the same business flag.
   */
  public final void prepareSession() {
    CallStateMonitor.getInstance().setFlag(BUSINESS_TAG, false);
    audioDevice.init();
    audioDevice.setState(4);
  }

  /**
   * Acts only when the current request has this id, so a stale id is ignored. If stop throws, the
   * error is only logged and both recorder and session are still released.
   */
  private void stopRecordById(long taskId) {
    RecordSession session = this.session;
    if (session == null) {
      return;
    }

    RecordTask request = session.getRequest();
    boolean canceled = request != null && request.getTaskId() == taskId;
    if (canceled) {
      AudioRecorder recorder = session.getRecorder();
      try {
        recorder.stop();
      } catch (ErrorEvent e) {
        LogUtil.e(TAG, "stopRecord: " + e.toString());
      }

      recorder.release();
      session.release();
    }
  }

  /**
   * Same id match as stopRecordById, but sets recorder state 2 instead of calling stop.
   */
  private void cancelRecordById(long taskId) {
    RecordSession session = this.session;
    if (session == null) {
      return;
    }

    RecordTask request = session.getRequest();
    boolean canceled = request != null && request.getTaskId() == taskId;
    if (canceled) {
      AudioRecorder recorder = session.getRecorder();
      try {
        recorder.setState(2);
      } catch (ErrorEvent e) {
        LogUtil.e(TAG, "cancelRecord: " + e.toString());
      }
      recorder.release();
      session.release();
    }
  }

  /**
   * Sets the state and then releases the recorder. If either step throws, the session posts an
   * error delivery through onError and is released at once.
   */
  public void setRecordState(int state) {
    RecordSession session = this.session;
    if (session == null) {
      return;
    }

    AudioRecorder recorder = session.getRecorder();
    try {
      recorder.setState(state);
      recorder.release();
    } catch (ErrorEvent e) {
      session.onError(e);
      session.release();
    }
  }

  private void startCapture(CaptureRequest2 req) {
    audioDevice.startCapture(req);
  }

  private void stopCapture() {
    audioDevice.stop();
  }

  private void applyTimeout(long timeout) {
    audioDevice.setTimeout(timeout);
  }

  private void applyGain(short gain) {
    audioDevice.setGain(gain);
  }

  /**
   * With an existing session the new request needs a strictly higher priority: 3 against 3 is
   * refused with error -11, while 4 against 3 sets the old recorder to state 5 and releases it
   * before the new recorder is built.
   */
  public final void startRecordTask(@NonNull RecordRequest request) {
    if (phoneCallListener.isInCall()) {
      ErrorEvent error = new ErrorEvent(-11, "busy\uff0cin phone calling");
      LogUtil.e(TAG, error.toString());
      request.onError(error);
      return;
    }

    RecordSession session = this.session;
    if (session != null) {
      RecordRequest lastRequest = session.getRequest();
      int requestPriority = request.getPriority();
      int sessionPriority = lastRequest.getPriority();

      boolean requestHigher = requestPriority > sessionPriority;
      if (!requestHigher) {
        ErrorEvent error = new ErrorEvent(-11,
            "busy\uff0chigher record task is running.");
        LogUtil.e(TAG, error.toString());
        request.onError(error);
        return;
      } else {
        setRecordState(5);
      }
    }

    AudioRecorder recorder = null;
    try {
      recorder = createRecorder(request);
    } catch (ErrorEvent e) {
      request.onError(e);
      return;
    }
    // The session is registered as the recorder's listener and stored before prepareSession and
    // start, so stop, cancel and state calls made meanwhile act on it.
    session = new RecordSession(request, recorder);
    recorder.setListener(session);
    this.session = session;
    prepareSession();

    // A failure in start or begin goes through session.onError; the session stays stored until
    // that posted error delivery releases it.
    try {
      recorder.start();
      recorder.begin();
    } catch (ErrorEvent e) {
      if (session != null) {
        session.onError(e);
      }
    }
  }

  /**
   * Only encode type 1 and output format 1 are accepted, otherwise ErrorEvent -10 is thrown; the
   * recorder gets an AmrEncoder at 8000 Hz. Without a file path, task 42 gets
   * AudioFileNames.toFileName("42") + ".amr".
   */
  @NonNull
  public final AudioRecorder createRecorder(@NonNull RecordRequest request) throws ErrorEvent {
    AudioRecorder recorder = new AudioRecorder();
    if (request.getEncodeType() != 1) {
      throw new ErrorEvent(
          -10,
          "not support encodeType: " + request.getEncodeType());
    }

    recorder.setEncoder(new AmrEncoder());
    recorder.setSampleRate(8000);

    if (request.getOutputFormat() != 1) {
      throw new ErrorEvent(
          -10,
          "not support output format: " + request.getOutputFormat());
    }
    String filePath = request.getFilePath();

    boolean isExTextEmpty = TextUtils.isEmpty(filePath);
    if (isExTextEmpty) {
      filePath = AudioFileNames.toFileName(String.valueOf(request.getTaskId()))
          + ".amr";
    }
    recorder.setOutput(new FileOutput(filePath));

    return recorder;
  }

  /**
   * The audio device is released only if a session existed; called while idle, this only clears
   * the flag.
   */
  public final void releaseSession() {
    CallStateMonitor.getInstance().clearFlag(BUSINESS_TAG);
    if (session != null) {
      AudioDevice device = audioDevice;
      device.release();
    }

    session = null;
  }

  @SuppressWarnings("WeakerAccess")
  public class RecordSession implements SelectionListener {
    public RecordRequest request;
    /**
     * Set by the first of finishWithResult or finishWithError to run; later deliveries return
     * without calling the request.
     */
    public AtomicBoolean finished = new AtomicBoolean(false);
    public AudioRecorder recorder;
    /**
     * Makes release act only once per session.
     */
    public AtomicBoolean released = new AtomicBoolean(false);

    /**
     * Posted by onStart when the request has a positive delay; sets the recorder to state 1 and
     * releases it. onResult and onError cancel it so it does not fire after the session ends.
     */
    public Runnable stopTask = new Runnable() {
      @Override public void run() {
        try {
          recorder.setState(1);
          recorder.release();
        } catch (ErrorEvent e) {
          LogUtil.e(TAG, "stopRecord: " + e.toString());
        }
      }
    };

    public RecordSession(@NonNull RecordRequest r, @NonNull AudioRecorder recorder) {
      request = r;
      this.recorder = recorder;
    }

    /**
     * A result with stop reason 2 reaches the request as onCancel; any other result, null
     * included, goes to onResult.
     */
    private void finishWithResult(PlaybackInfo o) {
      if (finished.get()) {
        return;
      }
      finished.set(true);
      if (o != null && o.getStopReason() == 2) {
        request.onCancel();
      } else {
        request.onResult(o);
      }
      release();
    }

    private void finishWithError(ErrorEvent e) {
      if (finished.get()) {
        return;
      }
      finished.set(true);
      request.onError(e);
      release();
    }

    private void notifyStart() {
      request.onStart();
    }

    public RecordRequest getRequest() {
      return request;
    }

    /**
     * With a delay of 5000, stopTask is posted with that delay; 0 or less schedules nothing. The
     * request's onStart is posted rather than called directly.
     */
    @Override
    public void onStart() {
      long duration = request.getDelay();

      if (duration > 0) {
        AudioExecutor.getInstance().postDelayed(stopTask, duration);
      }
      AudioExecutor.getInstance().post(() -> notifyStart());
    }

    @Override
    public void onResult(PlaybackInfo o) {
      AudioExecutor.getInstance().cancel(stopTask);
      AudioExecutor.getInstance().post(() -> finishWithResult(o));
    }

    @Override
    public void onError(ErrorEvent e) {
      AudioExecutor.getInstance().cancel(stopTask);
      AudioExecutor.getInstance().post(() -> finishWithError(e));
    }

    @Override
    public void onCancel() {

    }

    public AudioRecorder getRecorder() {
      return recorder;
    }

    public void release() {
      if (!released.get()) {
        released.set(true);
        // A session taken over finishes after its successor is stored: it must not drop that one.
        if (session == this) {
          releaseSession();
        }
      }
    }
  }

  @SuppressWarnings("WeakerAccess")
  public class PhoneCallListener implements CallStateMonitor.CallStateListener {
    public AtomicBoolean wasPaused = new AtomicBoolean(false);
    public AtomicBoolean inCall = new AtomicBoolean(false);

    public PhoneCallListener() {
    }

    public final void pauseCapture() {
      audioDevice.release();
    }

    public final void resumeCapture() {
      audioDevice.release();
    }

    /**
     * Device state 2, then recorder state 3 on the current session; setRecordState also releases
     * that recorder.
     */
    public final void pauseRecord() {
      audioDevice.init();
      audioDevice.setState(2);
      setRecordState(3);
    }

    /**
     * Device state 3, then recorder state 4 on the current session, with the same release.
     */
    public final void resumeRecord() {
      audioDevice.init();
      audioDevice.setState(3);
      setRecordState(4);
    }

    /**
     * State 1 posts resumeIfPaused; states -1 and 2 post resumeOnCall; other states are ignored.
     */
    @Override
    public void onCallState(int state) {
      switch (state) {
        case 1:
          AudioExecutor.getInstance().post(this::resumeIfPaused);
          break;
        case -1:
        case 2:
          AudioExecutor.getInstance().post(this::resumeOnCall);
          break;
        default:
          break;
      }
    }

    /**
     * wasPaused lets a later state 1 reach resumeCapture once.
     */
    private void resumeOnCall() {
      wasPaused.set(true);
      resumeRecord();
    }

    private void resumeIfPaused() {
      if (wasPaused.get()) {
        wasPaused.set(false);
        resumeCapture();
      }
    }

    /**
     * Error state 0 posts stopOnCall; 1 and 2 post pauseOnCall; other states are ignored.
     */
    @Override
    public void onCallError(int state, String error) {
      switch (state) {
        case 0:
          AudioExecutor.getInstance().post(this::stopOnCall);
          break;
        case 1:
        case 2:
          AudioExecutor.getInstance().post(this::pauseOnCall);
          break;
        default:
          break;
      }
    }

    /**
     * Acts only after pauseOnCall has set inCall, and clears it so startRecordTask accepts
     * requests again.
     */
    private void stopOnCall() {
      if (inCall.get()) {
        wasPaused.set(false);
        pauseCapture();
        inCall.set(false);
      }
    }

    private void pauseOnCall() {
      inCall.set(true);
      pauseRecord();
    }

    public boolean isInCall() {
      return inCall.get();
    }
  }
}
