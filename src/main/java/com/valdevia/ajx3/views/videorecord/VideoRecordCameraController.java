/*
 * Drives one camera2 camera for a TextureView preview and MediaRecorder video capture, and tracks
 * device tilt to choose the orientation tag written into each recording. The constructor starts a
 * background Handler thread, an orientation listener and the cache directory. openCameraWhenReady
 * then runs setUpAndOpenCamera, which picks a camera and preview size, creates the ImageReader and
 * MediaRecorder, and opens the device; the open callback starts the repeating preview.
 * startRecording swaps the preview session for one that also feeds the recorder, and stopRecording
 * reverses this. A semaphore and three AtomicBoolean flags guard opening, switching, recording and
 * the flash setting across the UI and camera threads.
 */
package com.valdevia.ajx3.views.videorecord;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.RectF;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CameraMetadata;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.CaptureResult;
import android.hardware.camera2.TotalCaptureResult;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.media.ImageReader;
import android.media.MediaRecorder;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.util.Size;
import android.util.SparseIntArray;
import android.view.Display;
import android.view.OrientationEventListener;
import android.view.Surface;
import android.view.TextureView;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.autonavi.utils.os.UiExecutor;

import java.io.File;
import java.io.IOException;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import unnamed.AlcLogger;
import unnamed.Logger2;
import unnamed.TaskListener;

public class VideoRecordCameraController {

    /**
     * Receives the coarse PhoneOrientation bucket on every non-unknown sensor event, even when the
     * bucket has not changed.
     */
    public interface OrientationListener {
        public void onDeviceOrientationChanged(@PhoneOrientation int phoneOrientation);
    }

    /**
     * Source-only int constants for the four device tilt buckets set by updateDeviceOrientation.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface PhoneOrientation {
        int NORMAL = 0;
        int UPSIDE_DOWN = 1;
        int LEFT = 2;
        int RIGHT = 3;
    }

    /**
     * Degrees per key 0 to 3. getJpegOrientation looks this up with a display rotation value, so
     * each key is read as both a PhoneOrientation bucket and a display rotation.
     */
    public static final SparseIntArray rotationMap = new SparseIntArray();
    static {
        rotationMap.append(PhoneOrientation.NORMAL, 90);
        rotationMap.append(PhoneOrientation.UPSIDE_DOWN, 0);
        rotationMap.append(PhoneOrientation.LEFT, 270);
        rotationMap.append(PhoneOrientation.RIGHT, 180);
    }

    /**
     * Orders sizes by pixel area so setUpCameraOutputs can walk candidates from largest to
     * smallest.
     */
    public static class SizeComparator implements Comparator<Size> {
        @Override
        public int compare(
                Size mySize1,
                Size mySize2
        ) {
            // The products are taken as long so a large width times height cannot overflow int,
            // and signum reduces the gap to -1, 0 or 1. Example: 1280x720 against 640x480 gives
            // 921600 - 307200 > 0, so 1.
            return Long.signum(
                    (long) mySize1.getWidth() * mySize1.getHeight() - (long) mySize2.getWidth()
                    * mySize2.getHeight());
        }
    }

    /**
     * Id passed to CameraManager.openCamera. setUpCameraOutputs replaces it with the chosen
     * camera, and switchCamera flips it between the string forms of the two lens-facing constants.
     */
    public String cameraId = "1";

    public final Context context;

    public VideoRecordTextureView textureView;

    /**
     * Null until setUpCameraOutputs finds a size. startPreview, startRecording,
     * prepareMediaRecorder and configureTransform all read it.
     */
    public Size previewSize;

    /**
     * Created once in setUpCameraOutputs and reused after each reset in stopRecording.
     * prepareMediaRecorder needs it non-null.
     */
    public MediaRecorder mediaRecorder;

    /**
     * State for the still-capture steps that captureCallback.process moves through. Only the three
     * WAIT_ states make process act; PREVIEW and PICTURE_TAKEN are ignored.
     */
    public int captureState = PREVIEW;

    private final static int PREVIEW = 0; // preview

    private final static int WAIT_LOCK = 1; // waiting focus lock

    private final static int WAIT_PRECAPTURE = 2; // waiting for auto-exposure precapture

    private final static int WAIT_NON_PRECAPTURE = 3; // start capture, wait to take
    // picture

    private final static int PICTURE_TAKEN = 4; // picture taken

    /**
     * Absolute path of the videorecord folder under the external cache directory. Every recording
     * file is written here.
     */
    public String cacheDir;

    public CaptureRequest.Builder previewRequestBuilder;

    public CaptureRequest.Builder recordRequestBuilder;

    public CaptureRequest previewRequest;

    public CameraDevice cameraDevice;

    public ImageReader imageReader;

    public CameraCaptureSession previewSession;

    public CameraCaptureSession captureSession;

    /**
     * Sensor rotation in degrees, read from the chosen camera's characteristics. It stays null
     * until setUpCameraOutputs runs, and getJpegOrientation unboxes it.
     */
    public Integer sensorOrientation;

    public Handler backgroundHandler;

    public OrientationEventListener orientationListener;

    /**
     * One permit. setUpAndOpenCamera takes it with a timeout before opening; each CameraDevice
     * state callback gives it back, and so does a failed permission check.
     */
    public final Semaphore cameraLock = new Semaphore(1); // Lock before opens, closes

    // or releases the camera.

    public int deviceOrientation = 0;

    public String videoFilePath;

    public OrientationListener orientationCallback;

    public TaskListener recordListener;

    /**
     * Set as soon as the recording session is requested and cleared at the end of stopRecording.
     * It blocks a second start, camera switching and flash changes, and tells the posted recorder
     * start whether to proceed.
     */
    public final AtomicBoolean isRecording = new AtomicBoolean(false);

    /**
     * getAndSet in switchCamera lets only one switch run at a time.
     */
    public final AtomicBoolean isSwitchingCamera = new AtomicBoolean(false);

    /**
     * Read only when a recording request is built in updatePreview, so a change takes effect at
     * the next startRecording.
     */
    public final AtomicBoolean flashEnabled = new AtomicBoolean(false);

    /**
     * Used when the texture is not ready yet: the camera opens once the surface exists, and the
     * preview transform is rebuilt whenever the surface size changes.
     */
    public final TextureView.SurfaceTextureListener surfaceTextureListener = new TextureView.SurfaceTextureListener() {

        @Override
        public void onSurfaceTextureSizeChanged(
                SurfaceTexture surfaceTexture,
                int width,
                int height
        ) {
            configureTransform(width, height);
        }

        @Override
        public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {

        }

        @Override
        public boolean onSurfaceTextureDestroyed(@NonNull SurfaceTexture surface) {
            // Returning true lets the TextureView release the SurfaceTexture itself.
            return true;
        }

        @Override
        public void onSurfaceTextureAvailable(
                SurfaceTexture surfaceTexture,
                int width,
                int height
        ) {
            setUpAndOpenCamera(width, height);
        }
    };

    /**
     * Every callback gives back the cameraLock permit taken in setUpAndOpenCamera. Disconnect and
     * error also close and clear the stored device, so later null checks treat the camera as gone.
     */
    public final CameraDevice.StateCallback cameraStateCallback = new CameraDevice.StateCallback() {

        @Override
        public void onDisconnected(@NonNull CameraDevice cameraDevice) {
            cameraLock.release();
            if (VideoRecordCameraController.this.cameraDevice != null) {
                VideoRecordCameraController.this.cameraDevice.close();
            }
            VideoRecordCameraController.this.cameraDevice = null;
        }

        @Override
        public void onError(
                @NonNull CameraDevice cameraDevice,
                int i
        ) {
            Map<String, String> metaData = new ArrayMap<>();
            metaData.put("action", "openCamera");
            metaData.put("msg", "onError " + i);
            AlcLogger.addAlcLog("native", "video_record", metaData);
            cameraLock.release();
            if (VideoRecordCameraController.this.cameraDevice != null) {
                VideoRecordCameraController.this.cameraDevice.close();
            }
            VideoRecordCameraController.this.cameraDevice = null;
        }

        @Override
        public void onOpened(@NonNull CameraDevice cameraDevice) {
            Map<String, String> metaData = new ArrayMap<>();
            metaData.put("action", "openCamera");
            metaData.put("msg", "onOpened");
            AlcLogger.addAlcLog("native", "video_record", metaData);
            cameraLock.release();
            VideoRecordCameraController.this.cameraDevice = cameraDevice;
            // The device must be stored before startPreview, which builds its requests from
            // cameraDevice.
            startPreview();
        }
    };

    /**
     * Used for both partial and final results of the preview and precapture requests, so the
     * still-capture state advances as soon as any result shows the needed focus or exposure state.
     */
    public final CameraCaptureSession.CaptureCallback captureCallback = new CameraCaptureSession.CaptureCallback() {

        @Override
        public void onCaptureProgressed(
                @NonNull CameraCaptureSession session,
                @NonNull CaptureRequest request,
                @NonNull CaptureResult partialResult
        ) {
            process(partialResult);
        }

        @Override
        public void onCaptureCompleted(
                @NonNull CameraCaptureSession session,
                @NonNull CaptureRequest request,
                @NonNull TotalCaptureResult result
        ) {
            process(result);
        }

        // Each step reads the auto-focus or auto-exposure state from the result and either moves
        // captureState forward or fires the still capture. captureState is set before
        // captureStillPicture so later results for the same frame do not capture again.
        public final void process(final CaptureResult result) {
            switch (captureState) {
                case WAIT_LOCK: {
                    Integer afState = result.get(CaptureResult.CONTROL_AF_STATE);
                    // A missing AF state is taken to mean fixed focus, so the capture goes ahead
                    // without waiting for a lock.
                    if (afState == null) {
                        // a null focus state means fixed focus, so capture directly
                        captureStillPicture();
                    } else if (4 == afState || 5 == afState) {
                        // Focus has settled into one of the two accepted states. If exposure
                        // reports no state or state 2, the picture is taken now; otherwise a
                        // precapture metering sequence is started first.
                        Integer aeState = result.get(CaptureResult.CONTROL_AE_STATE);
                        if (aeState == null || aeState == 2) {
                            captureState = PICTURE_TAKEN;
                            captureStillPicture();
                        } else {
                            requestPrecapture();
                        }
                    }
                    break;
                }
                case WAIT_PRECAPTURE: {
                    Integer aeState = result.get(CaptureResult.CONTROL_AE_STATE);
                    // Stays in WAIT_PRECAPTURE until exposure reports no state, 4 or 5. Then it
                    // waits for the metering to leave state 5.
                    if (aeState == null || aeState == 5 || aeState == 4) {
                        captureState = WAIT_NON_PRECAPTURE;
                    }
                    break;
                }
                case WAIT_NON_PRECAPTURE: {
                    Integer aeState = result.get(CaptureResult.CONTROL_AE_STATE);
                    // Any AE state other than 5, including null, ends the wait and triggers the
                    // still capture.
                    if (aeState == null || aeState != 5) {
                        captureState = PICTURE_TAKEN;
                        captureStillPicture();
                    }
                    break;
                }
            }
        }
    };

    /**
     * Starts the background thread, orientation tracking and cache directory at once; the camera
     * itself opens only through openCameraWhenReady.
     */
    public VideoRecordCameraController(
            Context context,
            VideoRecordTextureView view
    ) {
        this.context = context;
        this.textureView = view;
        initialize();
    }


    public void initialize() {
        startBackgroundThread();

        // Converts raw angles into PhoneOrientation buckets on every sensor event. release2
        // disables it.
        orientationListener = new OrientationEventListener(context) {
            @Override
            public void onOrientationChanged(int orientation) {
                updateDeviceOrientation(orientation);
            }
        };
        orientationListener.enable();

        createCacheDir();
    }

    public void setRecordListener(TaskListener taskListener) {
        this.recordListener = taskListener;
    }

    /**
     * If the texture already exists, the camera opens with its current size. Otherwise opening
     * waits for onSurfaceTextureAvailable on the listener.
     */
    public void openCameraWhenReady() {
        if (this.textureView.isAvailable()) {
            setUpAndOpenCamera(this.textureView.getWidth(), this.textureView.getHeight());
        } else {
            this.textureView.setSurfaceTextureListener(surfaceTextureListener);
        }
    }

    /**
     * Builds a continuous-autofocus, auto-exposure, flash-off preview request on the texture
     * surface, then opens a session with both the texture and the ImageReader surface, so later
     * still captures can go to the reader without a new session. Failures are logged, not thrown.
     */
    public void startPreview() {

        try {
            SurfaceTexture texture = textureView.getSurfaceTexture();
            // The buffer is sized to the chosen previewSize so the camera output matches the
            // stream configuration; configureTransform then fits it to the view.
            texture.setDefaultBufferSize(previewSize.getWidth(), previewSize.getHeight());
            Surface surface = new Surface(texture);
            previewRequestBuilder = cameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW);
            previewRequestBuilder.addTarget(surface);

            previewRequestBuilder.set(CaptureRequest.CONTROL_AE_MODE, CaptureRequest.CONTROL_AE_MODE_ON);
            previewRequestBuilder.set(CaptureRequest.FLASH_MODE, CaptureRequest.FLASH_MODE_OFF);
            previewRequestBuilder.set(CaptureRequest.CONTROL_AF_MODE, CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_PICTURE);

            // A null handler means the session callbacks run on the calling thread's looper rather
            // than backgroundHandler.
            cameraDevice.createCaptureSession(Arrays.asList(surface, imageReader.getSurface()), new CameraCaptureSession.StateCallback() {
                @Override
                public void onConfigured(@NonNull CameraCaptureSession cameraCaptureSession) {
                    Map<String, String> metaData = new ArrayMap<>();
                    metaData.put("action", "startPreview");
                    metaData.put("msg", "onConfigured");
                    AlcLogger.addAlcLog("native", "video_record", metaData);
                    // The camera may have been closed while the session was being set up; in that
                    // case the session is not used.
                    if (null == cameraDevice) {
                        return;
                    }
                    captureSession = cameraCaptureSession;
                    // previewRequest is kept so unlockFocus can restart the same repeating preview
                    // after a still capture.
                    previewRequest = previewRequestBuilder.build();

                    try {
                        captureSession.setRepeatingRequest(previewRequest, captureCallback, backgroundHandler);
                    } catch (Exception e) {
                        Logger2.logException(e);
                    }
                }

                @Override
                public void onConfigureFailed(@NonNull CameraCaptureSession cameraCaptureSession) {
                    Map<String, String> metaData = new ArrayMap<>();
                    metaData.put("action", "startPreview");
                    metaData.put("msg", "onConfigureFailed");
                    AlcLogger.addAlcLog("native", "video_record", metaData);
                }
            }, null);
        } catch (Exception e) {
            Logger2.logException(e);

            Map<String, String> metaData = new ArrayMap<>();
            metaData.put("action", "startPreview");
            metaData.put("msg", "exception " + e.getMessage());
            AlcLogger.addAlcLog("native", "video_record", metaData);
        }
    }

    /**
     * Refuses when no device is open, while recording, or while another switch is running, and
     * logs each case. Otherwise it closes the current camera and opens the other lens id. Preview
     * size, ImageReader and recorder from the last setUpCameraOutputs are kept.
     */
    public void switchCamera() {
        if (cameraDevice == null) {
            Map<String, String> metaData = new ArrayMap<>();
            metaData.put("action", "switchCamera");
            metaData.put("msg", "mCameraDevice is null");
            AlcLogger.addAlcLog("native", "video_record", metaData);
            return;
        }

        if (isRecording.get()) {
            Map<String, String> metaData = new ArrayMap<>();
            metaData.put("action", "switchCamera");
            metaData.put("msg", "mIsRecording");
            AlcLogger.addAlcLog("native", "video_record", metaData);
            return;
        }

        // getAndSet claims the switch atomically; a second caller sees true and returns without
        // touching the camera.
        if (isSwitchingCamera.getAndSet(true)) {
            Map<String, String> metaData = new ArrayMap<>();
            metaData.put("action", "switchCamera");
            metaData.put("msg", "mIsSwitchingCamera");
            AlcLogger.addAlcLog("native", "video_record", metaData);
            return;
        }

        closeCamera();
        // The new id is the string form of the front-facing constant when the current id equals
        // the back-facing one, and the back-facing one in every other case.
        openCamera(TextUtils.equals(cameraId, String.valueOf(CameraCharacteristics.LENS_FACING_BACK)) ? String.valueOf(CameraCharacteristics.LENS_FACING_FRONT) : String.valueOf(CameraCharacteristics.LENS_FACING_BACK));

        // The flag is cleared once the open has been requested, not when the new device reports
        // opened.
        isSwitchingCamera.set(false);
    }

    /**
     * Ignored during recording, because the flash mode is fixed into the recording request when
     * recording starts.
     */
    public void setFlashEnabled(boolean enabled) {
        if (isRecording.get()) {
            return;
        }

        flashEnabled.set(enabled);
    }

    /**
     * Refuses when already recording or when no device, preview size or texture is ready.
     * Otherwise it closes any earlier recording session, prepares the recorder with a new file,
     * and opens a session that sends frames to both the preview surface and the recorder surface.
     * The recorder starts on the UI thread once that session is configured.
     */
    public void startRecording() {
        if (isRecording.get()) {
            Map<String, String> metaData = new ArrayMap<>();
            metaData.put("action", "startRecording");
            metaData.put("msg", "isRecording");
            AlcLogger.addAlcLog("native", "video_record", metaData);
            return;
        }

        if (cameraDevice == null || previewSize == null || !textureView.isAvailable()) {
            Map<String, String> metaData = new ArrayMap<>();
            metaData.put("action", "startRecording");
            metaData.put("msg", cameraDevice == null ? "mCameraDevice is null" : (previewSize == null ? "mPreviewSize is null" : "mTextureView is not available"));
            AlcLogger.addAlcLog("native", "video_record", metaData);
            return;
        }

        try {
            // Only previewSession, the session from an earlier recording, is closed here. Creating
            // the new session replaces the preview session held in captureSession.
            closePreviewSession();
            // The recorder must be prepared before getSurface, or it has no input surface to add
            // as a target.
            prepareMediaRecorder();
            SurfaceTexture texture = textureView.getSurfaceTexture();
            texture.setDefaultBufferSize(previewSize.getWidth(), previewSize.getHeight());
            recordRequestBuilder = cameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_RECORD);

            List<Surface> surfaces = new ArrayList<>();

            Surface previewSurface = new Surface(texture);
            surfaces.add(previewSurface);
            recordRequestBuilder.addTarget(previewSurface);

            Surface recorderSurface = mediaRecorder.getSurface();
            surfaces.add(recorderSurface);
            recordRequestBuilder.addTarget(recorderSurface);

            // Set before the asynchronous session setup, so a second startRecording or a
            // switchCamera in that window is refused.
            isRecording.set(true);

            // Session callbacks run on backgroundHandler; mediaRecorder.start is then handed to
            // the UI thread.
            cameraDevice.createCaptureSession(surfaces, new CameraCaptureSession.StateCallback() {
                @Override
                public void onConfigured(@NonNull CameraCaptureSession cameraCaptureSession) {
                    Map<String, String> metaData = new ArrayMap<>();
                    metaData.put("action", "startRecording");
                    metaData.put("msg", "onConfigured");
                    AlcLogger.addAlcLog("native", "video_record", metaData);

                    previewSession = cameraCaptureSession;

                    updatePreview();

                    // The flag is checked again because stopRecording may have cleared it before
                    // this posted task runs; then the recorder is not started.
                    UiExecutor.post(() -> {
                        if (!isRecording.get()) {
                            return;
                        }

                        mediaRecorder.start();
                        if (recordListener != null) {
                            recordListener.onStart();
                        }
                    });
                }

                @Override
                public void onConfigureFailed(@NonNull CameraCaptureSession cameraCaptureSession) {
                    Map<String, String> metaData = new ArrayMap<>();
                    metaData.put("action", "startRecording");
                    metaData.put("msg", "onConfigureFailed");
                    AlcLogger.addAlcLog("native", "video_record", metaData);
                }
            }, backgroundHandler);
        } catch (Exception e) {
            Logger2.logException(e);

            Map<String, String> metaData = new ArrayMap<>();
            metaData.put("action", "startRecording");
            metaData.put("msg", "exception " + e.getMessage());
            AlcLogger.addAlcLog("native", "video_record", metaData);
        }
    }

    /**
     * Closes the recording session, stops and resets the recorder, passes the file path to the
     * listener, and goes back to preview. A stop failure is logged and the path is still reported.
     */
    public void stopRecording() {
        closePreviewSession();

        if (mediaRecorder != null) {
            try {
                mediaRecorder.stop();
                mediaRecorder.reset();
            } catch (Exception e) {
                Logger2.logException(e);

                Map<String, String> metaData = new ArrayMap<>();
                metaData.put("action", "stopRecording");
                metaData.put("msg", "exception " + e.getMessage());
                AlcLogger.addAlcLog("native", "video_record", metaData);
            }
        }

        // videoFilePath is only set by prepareMediaRecorder, so nothing is reported before the
        // first recording has been prepared.
        if (recordListener != null && !TextUtils.isEmpty(videoFilePath)) {
            Map<String, String> metaData = new ArrayMap<>();
            metaData.put("action", "stopRecording");
            metaData.put("msg", "mVideoFilePath " + videoFilePath);
            AlcLogger.addAlcLog("native", "video_record", metaData);

            recordListener.onResult(videoFilePath);
        }

        // Builds a fresh preview session on the same device; the recording session is already
        // closed.
        startPreview();

        // Cleared last, so the posted start task in startRecording sees false only once teardown
        // has run.
        isRecording.set(false);
    }

    /**
     * Closes the preview session and device, plus any recording session. Fields keep their
     * references, so reopening goes through openCameraWhenReady or setUpAndOpenCamera.
     */
    public void onPause() {
        closeCamera();
        closePreviewSession();
    }

    /**
     * Final teardown: stops orientation events, releases the recorder, and closes sessions and
     * device. Fields are nulled so later calls see no camera. The orientation listener cannot be
     * re-enabled after this.
     */
    public void release2() {

        orientationListener.disable();
        orientationListener = null;

        // stop throws when no recording is running. The exception is logged, and the recorder
        // reference is cleared either way.
        if (mediaRecorder != null) {
            try {
                mediaRecorder.stop();
                mediaRecorder.reset();
                mediaRecorder.release();
            } catch (Exception e) {
                Logger2.logException(e);
            }
            mediaRecorder = null;
        }

        closePreviewSession();
        previewSession = null;

        closeCamera();
        captureSession = null;
        cameraDevice = null;
    }

    /**
     * Chooses the camera and sizes for the given view size, then opens the device. The permit
     * taken here is given back by the camera state callbacks once the device opens or fails.
     */
    public final void setUpAndOpenCamera(
            int width,
            int height
    ) {
        // This runs before the lock, so previewSize, imageReader and mediaRecorder exist before
        // onOpened reaches startPreview.
        setUpCameraOutputs(width, height);
        CameraManager manager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
        try {
            // Waits up to 2.5 seconds for an earlier open or close to finish; on timeout the open
            // is silently skipped.
            if (!cameraLock.tryAcquire(2500, TimeUnit.MILLISECONDS)) {
                return;
            }
            // Without the camera permission the permit is returned at once, since no state
            // callback will ever run.
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                cameraLock.release();
                return;
            }
            // Callbacks arrive on backgroundHandler, so startPreview in onOpened runs on the
            // camera thread.
            manager.openCamera(cameraId, cameraStateCallback, backgroundHandler);
        } catch (Exception e) {
            Logger2.logException(e);

            Map<String, String> metaData = new ArrayMap<>();
            metaData.put("action", "openCamera");
            metaData.put("msg", "exception " + e.getMessage());
            AlcLogger.addAlcLog("native", "video_record", metaData);
        }
    }

    /**
     * Opens a given id without taking cameraLock or recomputing sizes. switchCamera uses it. The
     * id is stored first, so it stays set even if permission is missing or the open throws.
     */
    public final void openCamera(String cameraId) {
        try {
            this.cameraId = cameraId;
            CameraManager manager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                return;
            }
            manager.openCamera(cameraId, cameraStateCallback, backgroundHandler);
        } catch (Exception e) {
            Logger2.logException(e);

            Map<String, String> metaData = new ArrayMap<>();
            metaData.put("action", "openCamera");
            metaData.put("msg", "exception " + e.getMessage());
            metaData.put("cameraId", cameraId);
            AlcLogger.addAlcLog("native", "video_record", metaData);
        }
    }

    /**
     * Closes the preview session in captureSession and then the device. Each close has its own
     * try, so a failing session close does not keep the device open. References are not cleared
     * here.
     */
    public final void closeCamera() {
        if (captureSession != null) {
            try {
                captureSession.close();
            } catch (Exception e) {
                Logger2.logException(e);

                Map<String, String> metaData = new ArrayMap<>();
                metaData.put("action", "closeCamera");
                metaData.put("msg", "mCaptureSession close exception " + e.getMessage());
                AlcLogger.addAlcLog("native", "video_record", metaData);
            }
        }

        if (cameraDevice != null) {
            try {
                cameraDevice.close();
            } catch (Exception e) {
                Logger2.logException(e);

                Map<String, String> metaData = new ArrayMap<>();
                metaData.put("action", "closeCamera");
                metaData.put("msg", "mCameraDevice close exception " + e.getMessage());
                AlcLogger.addAlcLog("native", "video_record", metaData);
            }
        }
    }

    /**
     * Closes only the recording session held in previewSession; the reference is kept.
     */
    public final void closePreviewSession() {
        if (previewSession != null) {
            try {
                previewSession.close();
            } catch (Exception e) {
                Logger2.logException(e);

                Map<String, String> metaData = new ArrayMap<>();
                metaData.put("action", "closePreviewSession");
                metaData.put("msg", "exception " + e.getMessage());
                AlcLogger.addAlcLog("native", "video_record", metaData);
            }
        }
    }

    /**
     * Creates only the last folder level. A null external cache directory would throw here from
     * the constructor.
     */
    public final void createCacheDir() {
        cacheDir = context.getExternalCacheDir().getPath() + "/videorecord";
        File dir = new File(cacheDir);
        if (!dir.exists()) {
            dir.mkdir();
        }
    }

    /**
     * MediaRecorder requires sources, then output format, then file and encoder settings, then
     * prepare, and this order follows that rule. Video size equals previewSize so the recorder
     * surface matches the camera stream.
     */
    public final void prepareMediaRecorder() throws IOException {
        mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        mediaRecorder.setVideoSource(MediaRecorder.VideoSource.SURFACE);
        mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        videoFilePath = createVideoFilePath();
        mediaRecorder.setOutputFile(videoFilePath);
        // 2,000,000 bits per second, that is 2 Mbit/s, with 25 frames per second set next.
        mediaRecorder.setVideoEncodingBitRate(2000 * 1000);

        mediaRecorder.setVideoFrameRate(25);

        mediaRecorder.setVideoSize(previewSize.getWidth(), previewSize.getHeight());
        mediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
        mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        // The hint only tags the file's rotation metadata; the recorded frames are not rotated.
        mediaRecorder.setOrientationHint(calculateOrientationHint());
        mediaRecorder.prepare();
    }

    /**
     * Recreates the folder in case it was removed after startup, then names the file from the
     * current time. Example: a timestamp name 20240102_030405 gives
     * videorecord/20240102_030405.mp4 under the cache path.
     */
    public final String createVideoFilePath() {
        File dir = new File(cacheDir);
        if (!dir.exists()) {
            dir.mkdir();
        }

        String fileName = generateFileName();
        File videoFile = new File(cacheDir, fileName + ".mp4");
        return videoFile.getAbsolutePath();
    }

    /**
     * Picks the rotation tag from the UI orientation, the device tilt bucket and the lens facing.
     * Facing comes from the legacy Camera API, with the camera2 id parsed as an int. Cases not
     * matched fall through to getJpegOrientation with the display rotation.
     */
    public final int calculateOrientationHint() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(parseCameraId(cameraId), info);
        // In portrait, a device held sideways gives 0 whatever the lens. An upright or upside-down
        // front lens gives 270; an upright back lens falls through to the display-based value.
        if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            if (deviceOrientation == PhoneOrientation.RIGHT || deviceOrientation == PhoneOrientation.LEFT) {
                return 0;
            } else if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                return 270;
            }
        } else {
            // In landscape, a device held upright or upside down gives 270 for the front lens and
            // 90 otherwise; sideways tilt falls through.
            if (deviceOrientation == PhoneOrientation.NORMAL || deviceOrientation == PhoneOrientation.UPSIDE_DOWN) {
                if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                    return 270;
                }
                return 90;
            }
        }
        return getJpegOrientation(getDisplay().getRotation());
    }

    /**
     * Scans cameras in CameraManager order, skipping front-facing lenses, and takes the first one
     * that has a JPEG size fitting 720x1280 in sensor-adjusted terms. It then stores preview size,
     * view size, ImageReader, MediaRecorder and camera id, and returns. If nothing fits, none of
     * these fields is set.
     */
    public final void setUpCameraOutputs(
            int width,
            int height
    ) {
        final CameraManager cameraManager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);

        try {
            final String[] cameraIds = cameraManager.getCameraIdList();
            for (final String cid : cameraIds) {
                final CameraCharacteristics characteristics = cameraManager.getCameraCharacteristics(cid);
                final Integer lensFacing = characteristics.get(CameraCharacteristics.LENS_FACING);
                // Front cameras are never chosen here; only switchCamera can select one.
                if (lensFacing != null && CameraCharacteristics.LENS_FACING_FRONT == lensFacing) {
                    Map<String, String> metaData = new ArrayMap<>();
                    metaData.put("action", "setUpCameraOutputs");
                    metaData.put("msg", "facing front");
                    AlcLogger.addAlcLog("native", "video_record", metaData);
                    continue;
                }

                final StreamConfigurationMap map = characteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);

                // A camera without a stream map ends the whole search instead of moving on to the
                // next id.
                if (map == null) {
                    Map<String, String> metaData = new ArrayMap<>();
                    metaData.put("action", "setUpCameraOutputs");
                    metaData.put("msg", "StreamConfigurationMap is null");
                    AlcLogger.addAlcLog("native", "video_record", metaData);
                    return;
                }
                // Preview size candidates come from the JPEG output sizes, the same list the
                // ImageReader needs.
                final Size[] sizes = map.getOutputSizes(ImageFormat.JPEG);
                Point point = new Point();
                getDisplay().getSize(point);
                sensorOrientation = characteristics.get(CameraCharacteristics.SENSOR_ORIENTATION);

                // Ascending by area, so the reverse loop below tries the largest size first.
                Arrays.sort(sizes, new SizeComparator());

                // For a sensor mounted at 90 or 270 degrees, width and height are swapped before
                // checking against the portrait 720x1280 bound. Other angles are checked as they
                // are.
                boolean swappedDimensions = false;
                switch (sensorOrientation) {
                    case 90:

                    case 270:
                        swappedDimensions = true;
                        break;
                    case 0:

                    case 180:
                        swappedDimensions = false;
                        break;
                    default:
                        swappedDimensions = false;
                        break;
                }

                // Example with sensor 90: 1920x1080 becomes w=1080, h=1920 and fails; 1280x720
                // becomes w=720, h=1280 and is taken, giving previewSize 1280x720.
                for (int i = sizes.length - 1; i >= 0; --i) {
                    int w = swappedDimensions ? sizes[i].getHeight() : sizes[i].getWidth();
                    int h = swappedDimensions ? sizes[i].getWidth() : sizes[i].getHeight();
                    if (w <= 720 && h <= 1280) {
                        int previewWidth = 0;
                        int previewHeight = 0;
                        // The swap is undone, so previewSize is stored in sensor order again.
                        if (swappedDimensions) {
                            previewWidth = h;
                            previewHeight = w;
                        } else {
                            previewWidth = w;
                            previewHeight = h;
                        }

                        // 预览尺寸
                        previewSize = new Size(previewWidth, previewHeight);

                        // The view gets the screen width and a height scaled by the
                        // sensor-adjusted aspect. Example: screen width 1080 with w=720, h=1280
                        // gives 1080*1280/720 = 1920 in portrait. In landscape the two values
                        // trade places.
                        int orientation = context.getResources().getConfiguration().orientation;
                        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                            // 竖屏
                            textureView.setViewSize(point.x, point.x * h / w);
                        } else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                            // 横屏
                            textureView.setViewSize(point.x * h / w, point.x);
                        }

                        // Holds up to three JPEG images at preview resolution for still captures.
                        imageReader = ImageReader.newInstance(previewWidth, previewHeight, ImageFormat.JPEG, 3);
                        mediaRecorder = new MediaRecorder();
                        // The chosen id replaces any earlier cameraId, so setUpAndOpenCamera
                        // always opens the camera that was measured.
                        cameraId = cid;
                        Map<String, String> metaData = new ArrayMap<>();
                        metaData.put("action", "setUpCameraOutputs");
                        metaData.put("msg", "mPreviewSize " + previewWidth + "," + previewHeight);
                        metaData.put("mCameraId", cameraId);
                        AlcLogger.addAlcLog("native", "video_record", metaData);
                        return;
                    }
                }
            }

        } catch (Exception e) {
            Logger2.logException(e);

            Map<String, String> metaData = new ArrayMap<>();
            metaData.put("action", "setUpCameraOutputs");
            metaData.put("msg", "exception " + e.getMessage());
            AlcLogger.addAlcLog("native", "video_record", metaData);
        }
    }

    /**
     * Maps the sensor buffer onto the view for the current display rotation. For 90 and 270 it
     * centers the buffer, scales it to cover the view and rotates it; for 180 it only rotates; for
     * 0 the matrix stays identity.
     */
    public final void configureTransform(
            int viewWidth,
            int viewHeight
    ) {
        if (null == textureView || null == previewSize) {
            return;
        }

        int rotation = getDisplay().getRotation();
        Matrix matrix = new Matrix();
        RectF viewRect = new RectF(0, 0, viewWidth, viewHeight);
        // Width and height are swapped because the buffer is laid out in sensor order while the
        // view is compared in display order.
        RectF bufferRect = new RectF(0, 0, previewSize.getHeight(), previewSize.getWidth());
        float centerX = viewRect.centerX();
        float centerY = viewRect.centerY();
        switch (rotation) {
            case Surface.ROTATION_90:

            case Surface.ROTATION_270:
                bufferRect.offset(centerX - bufferRect.centerX(), centerY - bufferRect.centerY());
                matrix.setRectToRect(viewRect, bufferRect, Matrix.ScaleToFit.FILL);
                // The larger ratio makes the image cover the view. Example: view 1920x1080 with
                // preview 1280x720 gives max(1080/720, 1920/1280) = 1.5.
                float scale = Math.max((float) viewHeight / previewSize.getHeight(), (float) viewWidth / previewSize.getWidth());
                matrix.postScale(scale, scale, centerX, centerY);
                // The rotation values are 1 and 3 here, so the angle is -90 degrees for a 90
                // display rotation and +90 for 270.
                matrix.postRotate((rotation - 2) * 90, centerX, centerY);
                break;
            case Surface.ROTATION_180:
                matrix.postRotate(180, centerX, centerY);
                break;
            default:
                break;
        }
        textureView.setTransform(matrix);
    }

    /**
     * Adds the map entry, the sensor angle and 270, modulo 360. Example: rotation 0 maps to 90;
     * with sensor 270 that gives (90+270+270) % 360 = 270. A rotation with no entry adds 0.
     */
    public final int getJpegOrientation(int rotation) {
        return (rotationMap.get(rotation) + sensorOrientation.intValue() + 270) % 360;
    }

    /**
     * Any id that does not parse as an int falls back to 1 for the legacy camera info lookup.
     */
    public final int parseCameraId(String cameraId) {
        try {
            return Integer.parseInt(cameraId);
        } catch (Exception e) {

        }
        return 1;
    }

    /**
     * Buckets the sensor angle into four 90-degree ranges centred on 0, 90, 180 and 270. -1, the
     * listener's unknown value, is dropped and the previous bucket kept.
     */
    public final void updateDeviceOrientation(int orientation) {
        if (orientation == -1) {
            return;
        }

        // Example: 100 falls in 45..134, giving LEFT; 330 wraps into NORMAL.
        if ((orientation >= 0 && orientation < 45) || (orientation >= 315)) {
            deviceOrientation = PhoneOrientation.NORMAL;
        } else if (orientation >= 45 && orientation < 135) {
            deviceOrientation = PhoneOrientation.LEFT;
        } else if (orientation >= 135 && orientation < 225) {
            deviceOrientation = PhoneOrientation.UPSIDE_DOWN;
        } else if (orientation >= 225 && orientation < 315) {
            deviceOrientation = PhoneOrientation.RIGHT;
        }

        if (orientationCallback != null) {
            orientationCallback.onDeviceOrientationChanged(deviceOrientation);
        }
    }

    /**
     * The thread is started but never quit here; all camera open, session and repeating-request
     * callbacks that pass backgroundHandler run on it.
     */
    public final void startBackgroundThread() {
        HandlerThread thread = new HandlerThread("CameraBackground");
        thread.start();
        backgroundHandler = new Handler(thread.getLooper());
    }

    /**
     * Sets auto control and auto-exposure on the recording request and makes it the repeating
     * request of the recording session. The flash is in torch mode only when flashEnabled was true
     * at this moment.
     */
    public final void updatePreview() {
        if (cameraDevice == null) {
            return;
        }

        try {
            recordRequestBuilder.set(CaptureRequest.CONTROL_MODE, CaptureRequest.CONTROL_MODE_AUTO);
            recordRequestBuilder.set(CaptureRequest.CONTROL_AE_MODE, CaptureRequest.CONTROL_AE_MODE_ON);

            if (flashEnabled.get()) {
                recordRequestBuilder.set(CaptureRequest.FLASH_MODE, CaptureRequest.FLASH_MODE_TORCH);
            } else {
                recordRequestBuilder.set(CaptureRequest.FLASH_MODE, CaptureRequest.FLASH_MODE_OFF);
            }

            // No capture callback is given, so recording frames never enter the still-capture
            // state machine.
            previewSession.setRepeatingRequest(recordRequestBuilder.build(), null, backgroundHandler);
        } catch (Exception e) {
            Logger2.logException(e);

            Map<String, String> metaData = new ArrayMap<>();
            metaData.put("action", "updatePreview");
            metaData.put("msg", "exception " + e.getMessage());
            AlcLogger.addAlcLog("native", "video_record", metaData);
        }
    }

    /**
     * Local time to the second, in the default locale, used as the file name stem.
     */
    public final String generateFileName() {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss");
        String now = simpleDateFormat.format(new Date());
        return now;
    }

    public final Display getDisplay() {
        return ((WindowManager) (context.getSystemService(Context.WINDOW_SERVICE))).getDefaultDisplay();
    }

    /**
     * Stops the repeating preview and sends one still capture to the ImageReader with torch flash
     * and a computed JPEG rotation. When it completes, unlockFocus restores preview. Returns
     * silently when no device is open.
     */
    public final void captureStillPicture() {
        try {
            if (cameraDevice == null) {
                return;
            }

            final CaptureRequest.Builder captureBuilder = cameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_STILL_CAPTURE);
            captureBuilder.addTarget(imageReader.getSurface());

            captureBuilder.set(CaptureRequest.CONTROL_MODE, CaptureRequest.CONTROL_MODE_AUTO);
            captureBuilder.set(CaptureRequest.CONTROL_AE_MODE, CaptureRequest.CONTROL_AE_MODE_ON);
            // Torch mode keeps the light on for the whole still capture rather than firing once.
            captureBuilder.set(CaptureRequest.FLASH_MODE, CaptureRequest.FLASH_MODE_TORCH);
            captureBuilder.set(CaptureRequest.CONTROL_AF_MODE, CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_PICTURE);

            int deviceRotation = getDisplay().getRotation();
            // Uses the same formula as the recording fallback, so sensorOrientation must already
            // be set.
            captureBuilder.set(CaptureRequest.JPEG_ORIENTATION, getJpegOrientation(deviceRotation));

            CameraCaptureSession.CaptureCallback captureCallback = new CameraCaptureSession.CaptureCallback() {
                @Override
                public void onCaptureCompleted(
                        @NonNull CameraCaptureSession session,
                        @NonNull CaptureRequest request,
                        @NonNull TotalCaptureResult result
                ) {
                    unlockFocus();
                }
            };

            // The repeating preview is stopped so the single capture is not queued behind preview
            // frames.
            captureSession.stopRepeating();
            captureSession.capture(captureBuilder.build(), captureCallback, null);
        } catch (Exception e) {
            Logger2.logException(e);
        }
    }

    /**
     * Sends one request that cancels the focus trigger with auto flash, resets captureState to
     * PREVIEW, and restarts the saved repeating preview. The saved previewRequest was built
     * earlier and does not carry these changes.
     */
    public final void unlockFocus() {
        try {
            previewRequestBuilder.set(CaptureRequest.CONTROL_AF_TRIGGER, CameraMetadata.CONTROL_AF_TRIGGER_CANCEL);
            setAutoFlashMode(previewRequestBuilder);
            // captureState is still not PREVIEW when this capture's results arrive, so process may
            // see them in the old state.
            captureSession.capture(previewRequestBuilder.build(), captureCallback, backgroundHandler);
            captureState = PREVIEW;
            captureSession.setRepeatingRequest(previewRequest, captureCallback, backgroundHandler);
        } catch (Exception e) {
            Logger2.logException(e);
        }
    }

    /**
     * Sets the exposure precapture trigger on the preview builder and sends it once, after moving
     * to WAIT_PRECAPTURE so the results are read by the right step. The trigger stays set on
     * previewRequestBuilder for later builds.
     */
    public final void requestPrecapture() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                previewRequestBuilder.set(CaptureRequest.CONTROL_AE_PRECAPTURE_TRIGGER, CaptureRequest.CONTROL_AE_PRECAPTURE_TRIGGER_START);
            } else {
                try {
                    // Before Android M the same set call is made through reflection. Any failure
                    // is ignored, and the capture is still sent without the trigger.
                    Method method = previewRequestBuilder.getClass().getMethod("set", Class.forName("android.hardware.camera2.CaptureRequest$Key"), Object.class);
                    Field field = Class.forName("android.hardware.camera2.CaptureRequest").getDeclaredField("CONTROL_AE_PRECAPTURE_TRIGGER");
                    Object id = CaptureRequest.CONTROL_AE_PRECAPTURE_TRIGGER_START;
                    method.invoke(previewRequestBuilder, field.get(null), id);
                } catch (Exception e) {

                }
            }
            captureState = WAIT_PRECAPTURE;
            captureSession.capture(previewRequestBuilder.build(), captureCallback, backgroundHandler);
        } catch (Exception e) {
            Logger2.logException(e);
        }
    }

    /**
     * Changes only the exposure mode on the given builder; the caller must build and send the
     * request.
     */
    public final void setAutoFlashMode(CaptureRequest.Builder requestBuilder) {
        requestBuilder.set(CaptureRequest.CONTROL_AE_MODE, CaptureRequest.CONTROL_AE_MODE_ON_AUTO_FLASH);
    }

    public void setOrientationCallback(OrientationListener orientationCallback) {
        this.orientationCallback = orientationCallback;
    }

}
