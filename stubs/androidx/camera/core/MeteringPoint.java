package androidx.camera.core;

/**
 * Stand-in for CameraX's MeteringPoint: a point normalised to the preview (0..1 each way).
 */
public final class MeteringPoint {
    public final float x;
    public final float y;

    public MeteringPoint(float x, float y) {
        this.x = x;
        this.y = y;
    }
}
