/*
 * Runs a CameraX back-camera session that shows a preview, feeds frames to a barcode analyser, and
 * turns touches into focus, pinch zoom and double-tap events. The constructor builds the analyser,
 * the touch handling and the beep/vibrate player from Settings. start() then unbinds earlier use
 * cases, rebuilds the analyser and binds preview plus analysis once the provider future completes
 * on the main thread. The bound Camera sits in a shared field that the zoom, focus and torch code
 * reads, and each of these does nothing while it is still null. Detections beep before being
 * forwarded to the caller's callback.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.camera.core.Camera;
import androidx.camera.core.CameraControl;
import androidx.camera.core.CameraSelector;
import androidx.camera.core.FocusMeteringAction;
import androidx.camera.core.ImageAnalysis;
import androidx.camera.core.MeteringPoint;
import androidx.camera.core.Preview;
import androidx.camera.core.ZoomState;
import androidx.camera.lifecycle.ProcessCameraProvider;
import androidx.camera.view.PreviewView;
import androidx.lifecycle.LifecycleOwner;

import com.valdevia.multiscan.analyser.BarcodeAnalyser;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.mlkit.vision.barcode.ZoomSuggestionOptions;
import com.google.mlkit.vision.barcode.common.Barcode;

import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;

public class ScanCameraController{

    /**
     * Must also be a LifecycleOwner, because init() casts it and binding uses it as the owner.
     */
    public final Context context;
    public PreviewView previewView;
    public Settings settings;
    public LifecycleOwner lifecycleOwner;
    public ListenableFuture<ProcessCameraProvider> cameraProviderFuture;
    public BarcodeAnalyser barcodeAnalyser;
    public BarcodeCallback scanCallback;
    public BeepPlayer overlay;
    /**
     * Stays null until the bind listener in bindCamera() succeeds, and the listener is the only
     * place that sets it.
     */
    public Camera camera;
    public DoubleTapListener doubleTapListener;

    public interface DoubleTapListener {
        void onDoubleTap2();
    }

    /**
     * Multiplies the live zoom ratio by the pinch factor, so a ratio of 2.0 with a factor of 1.1
     * asks for 2.2, which setZoomRatio2 then clamps. It returns true even with no camera so the
     * detector keeps tracking the gesture.
     */
    public final ScaleGestureDetector.OnScaleGestureListener scaleListener =
            new ScaleGestureDetector.SimpleOnScaleGestureListener() {
                @Override
                public boolean onScale(ScaleGestureDetector detector) {
                    if (camera == null) return true;

                    ZoomState state = camera.getCameraInfo().getZoomState().getValue();
                    if (state != null) {
                        float currentRatio = state.getZoomRatio();
                        float newRatio = currentRatio * detector.getScaleFactor();
                        setZoomRatio2(newRatio);
                    }
                    return true;
                }
            };

    /**
     * onSingleTapConfirmed fires only after the double-tap window has passed, so a double tap
     * never also triggers focusing.
     */
    public final GestureDetector.SimpleOnGestureListener gestureListener =
            new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onDoubleTap(@NonNull MotionEvent e) {
                    if (doubleTapListener != null) {
                        doubleTapListener.onDoubleTap2();
                    }
                    return true;
                }
                @Override
                public boolean onSingleTapConfirmed(@NonNull MotionEvent e) {
                    tapToFocus(e.getX(), e.getY());
                    return true;
                }
            };
    public ScanCameraController(Context context, PreviewView previewView, Settings settings){
        this.context = context;
        this.previewView = previewView;
        this.settings = settings;
        init();
    }
    /**
     * The cast comes first. The analyser callback reads overlay only at detection time, and frames
     * start only after start(), so overlay is set by then even though it is created last here.
     */
    public final void init(){
        lifecycleOwner = (LifecycleOwner) context;
        setupBarcodeAnalyser();
        setupTouchListeners();
        setupOverlay();
    }
    public final void setupOverlay(){
        overlay = new BeepPlayer(context);
        overlay.setBeepEnabled(settings.isBeepEnabled());
        overlay.setVibrateEnabled(settings.isVibrateEnabled());
    }
    public final void setupBarcodeAnalyser(){
        // The zoom setting is read each time the analyser is rebuilt, so a call to start() picks
        // up a changed setting.
        ZoomSuggestionOptions.ZoomCallback zoomCallback = settings.isZoomEnabled() ? this::applyZoomRatio : null;
        barcodeAnalyser = new BarcodeAnalyser(zoomCallback);
        barcodeAnalyser.setEnabled(true);
        barcodeAnalyser.setCallback(new BarcodeCallback() {
            @Override
            public void onBarcodesDetected(Bitmap frame, List<Barcode> barcodes) {
                // Beep and vibration happen on every detection, even when no scanCallback is set.
                overlay.playAndVibrate();
                if(scanCallback != null)
                    scanCallback.onBarcodesDetected(frame, barcodes);
            }
        });
    }

    /**
     * A fresh analyser is enabled again, which undoes an earlier setScanningEnabled(false). The
     * scanCallback field is kept because it lives on the controller.
     */
    public void start(){
        unbindCamera();
        setupBarcodeAnalyser();
        bindCamera();
    }
    public void bindCamera(){
        cameraProviderFuture = ProcessCameraProvider.getInstance(context);
        // The listener runs through MainThreadExecutor, so binding happens on the main looper.
        cameraProviderFuture.addListener(() -> {
            try{
                ProcessCameraProvider provider = cameraProviderFuture.get();
                Preview preview = new Preview.Builder().build();
                preview.setSurfaceProvider(previewView.getSurfaceProvider());

                CameraSelector selector =
                        new CameraSelector.Builder()
                                .requireLensFacing(CameraSelector.LENS_FACING_BACK)
                                .build();

                // With KEEP_ONLY_LATEST, frames that arrive while the analyser is busy are
                // dropped, and only the newest one is waited on.
                ImageAnalysis analysis = new ImageAnalysis.Builder()
                        .setTargetResolution(ResolutionHelper.getTargetResolution(context))
                        .setBackpressureStrategy(ImageAnalysis.STRATEGY_KEEP_ONLY_LATEST)
                        .build();
                // Each bind creates a new single-thread executor and shares it with the analyser
                // through setExecutor.
                ExecutorService executorService = Executors.newSingleThreadExecutor();
                analysis.setAnalyzer(
                        executorService,
                        barcodeAnalyser);
                barcodeAnalyser.setExecutor(executorService);

                // Clears the use cases of an earlier successful bind before binding again.
                if(camera != null) {
                    cameraProviderFuture.get().unbindAll();
                }

                // Any exception in this block is swallowed, so after a failed bind camera keeps
                // its earlier value.
                camera = provider.bindToLifecycle(
                        lifecycleOwner,
                        selector,
                        analysis,
                        preview);


            } catch(Exception ignored){}
        }, new MainThreadExecutor(new Handler(context.getMainLooper())));
    }
    public void setDoubleTapListener(DoubleTapListener listener) {
        this.doubleTapListener = listener;
    }

    /**
     * Both detectors are local and live on through the touch listener that captures them.
     */
    public final void setupTouchListeners() {
        ScaleGestureDetector scaleDetector = new ScaleGestureDetector(context, scaleListener);
        GestureDetector gestureDetector = new GestureDetector(context, gestureListener);

        previewView.setClickable(true);
        previewView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // 1. Проверяем жест (Double Tap) - работает всегда
                boolean isGestureConsumed = gestureDetector.onTouchEvent(motionEvent);

                // 2. Проверяем Zoom (Pinch) - только если включен
                boolean isScaleConsumed = false;
                // Pinch zoom reaches the scale detector only while zoom is enabled in settings.
                // Taps and double taps always go through the gesture detector.
                if (settings != null && settings.isZoomEnabled()) {
                    isScaleConsumed = scaleDetector.onTouchEvent(motionEvent);
                }

                // Возвращаем true, если хоть кто-то обработал событие (даже если камера ничего не сделала)
                return isGestureConsumed || isScaleConsumed;
            }
        });
    }

    /**
     * x and y are PreviewView coordinates. The view's metering point factory maps them to the
     * camera's frame before focus and metering start.
     */
    public final void tapToFocus(final float x,final float y){
        if(camera == null||previewView==null)return;
        MeteringPoint point =
                previewView
                        .getMeteringPointFactory()
                        .createPoint(x,y);
        CameraControl control =
                camera.getCameraControl();
        FocusMeteringAction action =
                new FocusMeteringAction.Builder(point).build();
        control.startFocusAndMetering(action);
    }

    /**
     * Returns whether a zoom request was issued. Unlike setZoomRatio2 it passes the ratio through
     * without clamping.
     */
    private boolean applyZoomRatio(float ratio) {
        if(camera != null) {
            CameraControl cameraControl = camera.getCameraControl();
            cameraControl.setZoomRatio(ratio);
            return true;
        }
        return false;
    }
    /**
     * barcodeAnalyser is always non-null here, because the constructor builds it.
     */
    public void setScanningEnabled(boolean enabled){
        barcodeAnalyser.setEnabled(enabled);
    }
    public void enableTorch2(){
        if(camera==null) return;
        CameraControl control=camera.getCameraControl();
        control.enableTorch(true);
    }
    public void disableTorch(){
        if(camera==null) return;
        CameraControl control=camera.getCameraControl();
        control.enableTorch(false);
    }

    /**
     * A null future means bindCamera() never ran. Otherwise get() waits for the provider before
     * unbinding all use cases.
     */
    public void unbindCamera(){
        if(cameraProviderFuture == null)return;
        try{
            cameraProviderFuture.get().unbindAll();
        }catch(Exception ignored){}
    }

    public void setScanCallback(BarcodeCallback callback){
        scanCallback = callback;
    }

    /**
     * The request is clamped to the camera's range: with a minimum of 1.0 and a maximum of 8.0, a
     * request of 10 becomes 8.0 and a request of 0.5 becomes 1.0. Nothing happens until a
     * ZoomState value exists.
     */
    public void setZoomRatio2(float newZoomRatio) {
        if (camera == null) return;
        ZoomState zoomState = camera.getCameraInfo().getZoomState().getValue();
        if (zoomState != null) {
            float maxZoomRatio = zoomState.getMaxZoomRatio();
            float minZoomRatio = zoomState.getMinZoomRatio();
            float clampedZoomRatio = Math.max(Math.min(newZoomRatio, maxZoomRatio), minZoomRatio);
            camera.getCameraControl().setZoomRatio(clampedZoomRatio);
        }
    }

    /**
     * Call this method when destroying the controller.
     * It unbinds the camera and sets the references to null to avoid potential memory leaks.
     */
    public void release() {
        // cameraProviderFuture is kept, so unbindCamera() below can still reach the provider. With
        // previewView null, tapToFocus returns early from then on.
        try{
            this.previewView = null; // Allow garbage collection of the PreviewView.
            this.lifecycleOwner = null; // break strong references to the lifecycle owner
            // Unbind the camera to stop all on-going camera operations.
            unbindCamera();
        }catch(Exception ignored){}
    }

    /**
     * Adapts a Handler to Executor so that future listeners run on that handler's looper.
     */
    public static class MainThreadExecutor
            implements Executor {
        public final Handler handler;
        public MainThreadExecutor(
                @NonNull Handler handler) {
            this.handler=handler;
        }
        @Override
        public void execute(Runnable command){
            // Handler.post returns false when the looper is quitting. That result is turned into
            // the Executor contract's RejectedExecutionException.
            if(!handler.post(command))
                throw new RejectedExecutionException(
                        handler+" is shutting down");
        }
    }
}
