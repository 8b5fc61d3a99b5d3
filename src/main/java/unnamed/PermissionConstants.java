package unnamed;

/**
 * Names of the permissions the scene-permission guides ask for.
 */
public final class PermissionConstants {
    private PermissionConstants() {
    }

    public enum PermissionType {
        notification, location_fine, microphone
    }
}
