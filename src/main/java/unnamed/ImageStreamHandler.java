package unnamed;

import java.io.IOException;

/**
 * Reads the stream of a downloaded image.
 */
public interface ImageStreamHandler {

    /**
     * A response whose stream could not be read whole.
     */
    class ResponseException extends IOException {
        public ResponseException(String message) {
            super(message);
        }
    }
}
