package androidx.camera.core;

/**
 * Stand-in for CameraX's ImageInfo: the rotation that turns a frame upright.
 */
public interface ImageInfo {
    int getRotationDegrees();
}
