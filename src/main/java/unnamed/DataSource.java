package unnamed;

/**
 * Where loaded data came from: read on the device or fetched from a remote server.
 */
public enum DataSource {
    LOCAL,
    REMOTE
}
