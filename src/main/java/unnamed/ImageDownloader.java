package unnamed;

import java.io.IOException;

/**
 * Downloads the images of the image loader.
 */
public interface ImageDownloader {

    /**
     * A download refused for its setup, with the http code and whether it may be retried.
     */
    class ConfigurationException extends IOException {
        public final boolean retryable;
        public final int code;

        public ConfigurationException(String message, boolean retryable, int code) {
            super(message);
            this.retryable = retryable;
            this.code = code;
        }
    }
}
