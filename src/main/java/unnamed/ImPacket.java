package unnamed;

/**
 * A message event of the IM session, as the connection manager hands it to its packet listeners.
 */
public class ImPacket {
    public final ImMessage message;

    public ImPacket(ImMessage message) {
        this.message = message;
    }
}
