/*
 * Applies settings to an OkHttpClient; its IOException subtype carries an error code and a
 * recoverable flag.
 */
package unnamed;

import java.io.IOException;

import okhttp3.OkHttpClient;

/**
 * Configures an {@link OkHttpClient}.
 */
public interface HttpClientConfigurer {

    class ConfigurationException extends IOException {
        public int errorCode;
        public boolean recoverable;
    }

    void configure(OkHttpClient client);
}
