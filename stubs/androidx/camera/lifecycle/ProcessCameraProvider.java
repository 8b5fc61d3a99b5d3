package androidx.camera.lifecycle;

import android.content.Context;
import android.util.Size;

import androidx.camera.core.Camera;
import androidx.camera.core.CameraSelector;
import androidx.camera.core.Preview;
import androidx.camera.core.UseCase;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for CameraX's ProcessCameraProvider (CameraX is served only as AARs). One process-wide
 * provider with one stand-in back camera streaming 1280x720: binding hands each preview a
 * surface request and returns a Camera that passes frames to the bound analysis.
 */
public final class ProcessCameraProvider {
    public static final Size STREAM_SIZE = new Size(1280, 720);
    private static final ProcessCameraProvider INSTANCE = new ProcessCameraProvider();
    private final List<Camera> bound = new ArrayList<>();

    /**
     * The context is ignored and the future is already done, while CameraX's future completes only
     * once CameraX has initialised for that context.
     */
    public static ListenableFuture<ProcessCameraProvider> getInstance(Context context) {
        return Futures.immediateFuture(INSTANCE);
    }

    public synchronized Camera bindToLifecycle(LifecycleOwner owner, CameraSelector selector, UseCase... useCases) {
        if (owner.getLifecycle().getCurrentState() == Lifecycle.State.DESTROYED) {
            throw new IllegalArgumentException("Trying to create use case mediator with destroyed lifecycle.");
        }
        if (selector.lensFacing != CameraSelector.LENS_FACING_BACK) {
            throw new IllegalArgumentException("No available camera can be found");
        }
        // Each call makes a new Camera, even for the same owner, while CameraX reuses one camera
        // per owner and selector and throws for a use case already bound to another lifecycle.
        Camera camera = new Camera(new ArrayList<>(Arrays.asList(useCases)));
        for (UseCase useCase : useCases) {
            Preview preview = useCase instanceof Preview ? (Preview) useCase : null;
            if (preview != null && preview.surfaceProvider != null) {
                preview.surfaceProvider.onSurfaceRequested(new Preview.SurfaceRequest(STREAM_SIZE));
            }
        }
        bound.add(camera);
        return camera;
    }

    public synchronized boolean isBound(UseCase useCase) {
        for (Camera camera : bound) {
            if (camera.useCases.contains(useCase)) {
                return true;
            }
        }
        return false;
    }

    public synchronized void unbindAll() {
        for (Camera camera : bound) {
            camera.useCases.clear();
        }
        bound.clear();
    }
}
