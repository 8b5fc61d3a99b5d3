package androidx.camera.core;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

/**
 * Stand-in for CameraX's CameraInfo: the bound camera's zoom and torch state.
 */
public final class CameraInfo {
    final MutableLiveData<ZoomState> zoomState = new MutableLiveData<>(new ZoomState(1f, 1f, 4f));
    final MutableLiveData<Integer> torchState = new MutableLiveData<>(0);

    public LiveData<ZoomState> getZoomState() {
        return zoomState;
    }

    /** 1 while the torch is on, else 0, as CameraX's TorchState. */
    public LiveData<Integer> getTorchState() {
        return torchState;
    }
}
