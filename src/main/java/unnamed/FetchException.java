package unnamed;

import androidx.annotation.Nullable;

import java.io.IOException;

/**
 * A failed http fetch with its status code (-1 when none was received, 0 when no request was sent).
 */
public final class FetchException extends IOException {
    public final int statusCode;

    public FetchException(int statusCode) {
        this("Http request failed", statusCode);
    }

    public FetchException(String message, int statusCode) {
        this(message, statusCode, null);
    }

    public FetchException(String message, int statusCode, @Nullable Throwable cause) {
        super(message + ", status code: " + statusCode, cause);
        this.statusCode = statusCode;
    }

    public int getStatusCode() {
        return statusCode;
    }
}
