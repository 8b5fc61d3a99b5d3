package unnamed;

/**
 * A camera controller; its Callback is told about the camera's events.
 */
public interface CameraController {
    interface Callback {
    }
}
