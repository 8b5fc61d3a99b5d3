package unnamed;

/**
 * Event of loaded image data waiting to be decoded.
 */
public class DecodeEvent {
}
