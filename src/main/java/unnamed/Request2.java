/*
 * Runs one image load as a small state machine. begin builds a ByteBuffer fetcher and starts it on
 * the source executor, decode produces the result, and complete or fail, posted to the UI thread,
 * record the outcome. Status changes happen under the instance lock, and loadId ties each callback
 * to the begin that started it, so a later clear makes results still in flight stale. Only
 * complete reaches the target.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * Loads one model into one target: its fetcher reads the data on the engine's load threads, the
 * data is decoded to a Bitmap (wrapped in a drawable when one is asked for), and the target gets
 * it on the main thread unless the request was cleared meanwhile.
 */
public final class Request2<R> implements Request3 {
    /**
     * One shared options instance, passed to both the model loader and the downsampler.
     */
    public static final FileProcessCallback OPTIONS = new FileProcessCallback();

    public enum Status {
        PENDING,
        RUNNING,
        COMPLETE,
        FAILED,
        CLEARED
    }

    public final Glide glide;
    public final Context context;
    @Nullable
    public final Object model;
    public final Class<R> transcodeClass;
    public final BaseRequestOptions<?> requestOptions;
    public final TransitionOptions<?, ? super R> transitionOptions;
    public final Target2<R> target;

    /**
     * begin skips only RUNNING and COMPLETE, so a PENDING, FAILED or CLEARED request can start
     * again.
     */
    public Status status = Status.PENDING;
    public DataFetcher<ByteBuffer> fetcher;
    public Exception failure;
    /**
     * Counts the loads started and the clears, so a result that arrives for an earlier one is dropped.
     */
    public int loadId;

    public Request2(Glide glide, Context context, @Nullable Object model, Class<R> transcodeClass,
            BaseRequestOptions<?> requestOptions, TransitionOptions<?, ? super R> transitionOptions, Target2<R> target) {
        this.glide = glide;
        this.context = context;
        this.model = model;
        this.transcodeClass = transcodeClass;
        this.requestOptions = requestOptions;
        this.transitionOptions = transitionOptions;
        this.target = target;
    }

    @Override
    @SuppressWarnings("unchecked")
    public synchronized void begin() {
        if (status == Status.RUNNING || status == Status.COMPLETE) {
            return;
        }
        status = Status.RUNNING;
        // The id is captured for the callbacks. For example, begin sets loadId to 1 and clear
        // raises it to 2, so a result tagged 1 that arrives later is dropped.
        final int id = ++loadId;
        final FileModelLoader.LoadData<ByteBuffer> loadData;
        try {
            if (model == null) {
                throw new IllegalArgumentException("Received null model");
            }
            // Picks the loader by the model's runtime class and always asks it for ByteBuffer
            // data.
            loadData = glide.modelLoaders.buildModelLoader((Class<Object>) model.getClass(), ByteBuffer.class)
                    .buildLoadData(model, 0, 0, OPTIONS);
            if (loadData == null) {
                throw new IllegalArgumentException("Failed to build fetcher for: " + model);
            }
        } catch (IllegalArgumentException e) {
            // A null model, or one with no loader, fails synchronously: no callback runs and the
            // target hears nothing.
            status = Status.FAILED;
            failure = e;
            return;
        }
        fetcher = loadData.fetcher;
        glide.sourceExecutor.execute(() -> loadData.fetcher.loadData(requestOptions.priority,
                new DataFetcher.DataCallback<ByteBuffer>() {
                    @Override
                    public void onDataReady(@Nullable ByteBuffer data) {
                        Object result;
                        try {
                            // A decode error goes through onLoadFailed, so the fetcher is cleaned
                            // up on both paths.
                            result = decode(data);
                        } catch (IOException e) {
                            onLoadFailed(e);
                            return;
                        }
                        // Cleanup waits until decoding has finished reading the data.
                        loadData.fetcher.cleanup();
                        Util.postOnUiThread(() -> complete(id, (R) result, loadData.fetcher.getDataSource()));
                    }

                    @Override
                    public void onLoadFailed(@NonNull Exception e) {
                        loadData.fetcher.cleanup();
                        Util.postOnUiThread(() -> fail(id, e));
                    }
                }));
    }

    /**
     * Decodes to a Bitmap, and wraps it in a drawable when the request is for one.
     */
    public final Object decode(@Nullable ByteBuffer data) throws IOException {
        // The requested resource class must be Bitmap or a supertype of it. Object passes;
        // Drawable does not.
        if (data == null || !requestOptions.resourceClass.isAssignableFrom(Bitmap.class)) {
            throw new IOException("No decoder for " + requestOptions.resourceClass + " from " + data);
        }
        Resource<Bitmap> resource = glide.downsampler.decode(data, 0, 0, OPTIONS);
        if (resource == null) {
            throw new IOException("Failed to decode " + model);
        }
        // Bitmap is checked first, so a transcode class of Object gets the plain Bitmap, not a
        // drawable.
        if (transcodeClass.isAssignableFrom(Bitmap.class)) {
            return resource.get();
        }
        if (transcodeClass.isAssignableFrom(BitmapDrawable.class)) {
            return new BitmapDrawable(context.getResources(), resource.get());
        }
        // Releases the decoded bitmap, since nothing will take it.
        resource.recycle();
        throw new IOException("No transcoder from Bitmap to " + transcodeClass);
    }

    public final void complete(int id, R result, DataSource dataSource) {
        synchronized (this) {
            // Drops a result from an earlier begin or one that arrives after clear.
            if (id != loadId || status != Status.RUNNING) {
                return;
            }
            status = Status.COMPLETE;
        }
        // The target is called after the lock is released.
        target.onResourceReady(result, transitionOptions.transitionFactory.build(dataSource, true));
    }

    /**
     * Only records the failure; the target is not told.
     */
    public final synchronized void fail(int id, Exception e) {
        if (id == loadId && status == Status.RUNNING) {
            status = Status.FAILED;
            failure = e;
        }
    }

    @Override
    public synchronized void clear() {
        if (status == Status.CLEARED) {
            return;
        }
        // Makes any result still in flight stale for both complete and fail.
        loadId++;
        if (fetcher != null) {
            fetcher.cancel();
        }
        status = Status.CLEARED;
    }

    @Override
    public void pause() {
        // Pausing is a full clear, so a paused request reports isCleared, and the next begin
        // starts the load from scratch.
        clear();
    }

    @Override
    public synchronized boolean isRunning() {
        return status == Status.RUNNING;
    }

    @Override
    public synchronized boolean isComplete() {
        return status == Status.COMPLETE;
    }

    @Override
    public synchronized boolean isCleared() {
        return status == Status.CLEARED;
    }
}
