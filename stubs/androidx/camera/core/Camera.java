package androidx.camera.core;

import java.util.List;

/**
 * Stand-in for CameraX's Camera, bound by the stand-in ProcessCameraProvider. There is no camera
 * device: deliverFrame is where a frame enters, and it reaches the bound analysis on its executor.
 */
public final class Camera {
    private final CameraInfo cameraInfo = new CameraInfo();
    private final CameraControl cameraControl = new CameraControl(cameraInfo);
    public final List<UseCase> useCases;

    public Camera(List<UseCase> useCases) {
        this.useCases = useCases;
    }

    public CameraInfo getCameraInfo() {
        return cameraInfo;
    }

    public CameraControl getCameraControl() {
        return cameraControl;
    }

    public void deliverFrame(ImageProxy frame) {
        for (UseCase useCase : useCases) {
            if (useCase instanceof ImageAnalysis && ((ImageAnalysis) useCase).analyzer != null) {
                ImageAnalysis analysis = (ImageAnalysis) useCase;
                analysis.executor.execute(() -> analysis.analyzer.analyze(frame));
                return;
            }
        }
        frame.close();
    }
}
