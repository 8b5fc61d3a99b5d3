package androidx.camera.core;

/**
 * Stand-in for CameraX's CameraControl: zoom, torch and focus requests change the stand-in
 * camera's state (there is no camera device).
 */
public final class CameraControl {
    private final CameraInfo info;
    public FocusMeteringAction lastFocusAction;

    CameraControl(CameraInfo info) {
        this.info = info;
    }

    /** A ratio outside the camera's range is refused, as CameraX does, and the zoom stays. */
    public void setZoomRatio(float ratio) {
        ZoomState state = info.zoomState.getValue();
        if (ratio >= state.getMinZoomRatio() && ratio <= state.getMaxZoomRatio()) {
            info.zoomState.setValue(new ZoomState(ratio, state.getMinZoomRatio(), state.getMaxZoomRatio()));
        }
    }

    public void enableTorch(boolean torch) {
        info.torchState.setValue(torch ? 1 : 0);
    }

    public void startFocusAndMetering(FocusMeteringAction action) {
        lastFocusAction = action;
    }
}
