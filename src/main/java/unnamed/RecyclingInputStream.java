package unnamed;

import androidx.annotation.GuardedBy;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.IOException;
import java.io.InputStream;
import java.util.Queue;

/**
 * Wraps an {@link InputStream}, records any {@link IOException} thrown while reading,
 * and is reused through a pool.
 */
public final class RecyclingInputStream extends InputStream {

    /**
     * Shared by all instances; touched only while holding its own lock.
     */
    @GuardedBy("POOL")
    public static final Queue<RecyclingInputStream> POOL = CollectionUtils.createQueue(0);

    /**
     * Creates a new recycling input stream wrapping the given input stream. The returned stream must
     * be released by a later call to {@link #release()}.
     *
     * @param wrapping The input stream to wrap.
     */
    @NonNull
    public static RecyclingInputStream obtain(@NonNull InputStream wrapping) {
        // Each obtained stream must be released exactly once and not used afterwards.
        RecyclingInputStream recycled;
        synchronized (POOL) {
            // recycled是以归还者的身份，即在release方法中被归还进去的
            recycled = POOL.poll();
        }

        // 有则拿用之。无则创建之。
        if (recycled == null) {
            recycled = new RecyclingInputStream();
        }
        // 不管之前有无都更新进stream以免出错
        recycled.setStream(wrapping);
        return recycled;
    }

    public InputStream stream;

    @Nullable
    public IOException exception;

    @Override
    public void mark(int readLimit) {
        // After release stream is null, so every delegating method throws NullPointerException.
        stream.mark(readLimit);
    }

    @Override
    public boolean markSupported() {
        return stream.markSupported();
    }

    @Override
    public int read() throws IOException {
        // Read and skip methods record the IOException before rethrowing so getException can
        // report it later; mark, reset, available and close do not record.
        try {
            return stream.read();
        } catch (IOException e) {
            exception = e;
            throw e;
        }
    }

    @Override
    public int read(@NonNull byte[] buffer) throws IOException {
        try {
            return stream.read(buffer);
        } catch (IOException e) {
            exception = e;
            throw e;
        }
    }

    @Override
    public int read(@NonNull byte[] buffer, int byteOffset, int byteCount) throws IOException {
        try {
            return stream.read(buffer, byteOffset, byteCount);
        } catch (IOException e) {
            exception = e;
            throw e;
        }
    }

    @Override
    public synchronized void reset() throws IOException {
        stream.reset();
    }

    @Override
    public long skip(long byteCount) throws IOException {
        try {
            return stream.skip(byteCount);
        } catch (IOException e) {
            exception = e;
            throw e;
        }
    }

    @Override
    public int available() throws IOException {
        return stream.available();
    }

    @Override
    public void close() throws IOException {
        stream.close();
    }

    /**
     * Returns any exception that may have occurred during a prior read.
     */
    @Nullable
    public IOException getException() {
        // Stays set until release; a later successful read does not clear it.
        return exception;
    }

    /**
     * Sets the input stream to read from.
     *
     * @param other The InputStream to wrap and read data from.
     */
    public void setStream(@NonNull InputStream other) {
        // Does not clear exception, so a pooled instance depends on release having reset it.
        stream = other;
    }

    /**
     * 置空变量，并自己归队，以待复用
     */
    public void release() {
        // Cleared before offering, so a stream taken from the pool carries no earlier state; the
        // wrapped stream is not closed here.
        exception = null;
        stream = null;
        // Each call adds this instance to the pool, so call once per obtain.
        synchronized (POOL) {
            POOL.offer(this);
        }
    }
}
