package unnamed;

import com.alibaba.dingpaas.base.DPSError;

/**
 * The coded error of the IM, media and image loads: a negative code for the app's own checks, or
 * the SDK's code.
 */
public class AudioLoadException extends Exception {
    public final int code;

    public AudioLoadException(int code, String message) {
        super(message);
        this.code = code;
    }

    public AudioLoadException(DPSError error) {
        this(error.code, error.developerMessage);
    }

    @Override
    public String toString() {
        return "AudioLoadException{code=" + code + ", message=" + getMessage() + "}";
    }
}
