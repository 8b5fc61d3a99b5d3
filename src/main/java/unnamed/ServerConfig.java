package unnamed;

/**
 * The data-sink side of a socket (ServerHolder); no member is read.
 */
public interface ServerConfig {
}
