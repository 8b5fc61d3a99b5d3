package unnamed;

import io.reactivex.rxjava3.core.Observable;

/**
 * The default capacity hint of buffering operators (the "rx3.buffer-size" property, 128 if unset).
 */
public final class BufferSizes {

    private BufferSizes() {
    }

    public static int get() {
        return Observable.bufferSize();
    }
}
