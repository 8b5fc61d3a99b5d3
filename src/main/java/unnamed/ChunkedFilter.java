package unnamed;

/**
 * The emitter of a body sent with chunked transfer encoding.
 */
public class ChunkedFilter extends FilteredEmitter {
}
