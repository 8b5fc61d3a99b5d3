package androidx.camera.core;

/**
 * Stand-in for CameraX's UseCase (CameraX is served only as AARs): what a camera is bound to.
 */
public abstract class UseCase {
}
