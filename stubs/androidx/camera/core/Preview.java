package androidx.camera.core;

import android.util.Size;

/**
 * Stand-in for CameraX's Preview: when bound, it asks its surface provider for a surface.
 */
public final class Preview extends UseCase {
    public SurfaceProvider surfaceProvider;

    public void setSurfaceProvider(SurfaceProvider surfaceProvider) {
        this.surfaceProvider = surfaceProvider;
    }

    public interface SurfaceProvider {
        void onSurfaceRequested(SurfaceRequest request);
    }

    public static final class Builder {
        public Preview build() {
            return new Preview();
        }
    }

    /** Stand-in for CameraX's SurfaceRequest: the preview stream's size. */
    public static final class SurfaceRequest {
        private final Size resolution;

        public SurfaceRequest(Size resolution) {
            this.resolution = resolution;
        }

        public Size getResolution() {
            return resolution;
        }
    }
}
