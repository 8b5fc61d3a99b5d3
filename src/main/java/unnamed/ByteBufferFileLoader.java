/*
 * Lets a model-loading pipeline load any File as a ByteBuffer. The Factory builds the loader.
 * buildLoadData pairs an ObjectKey for the file with a FileFetcher and ignores width, height and
 * options. The fetcher reads the file through ByteBufferUtils.fromFile within loadData itself. It
 * hands the buffer to onDataReady, or an IOException to onLoadFailed.
 */
package unnamed;

import android.util.Log;

import androidx.annotation.NonNull;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;

public class ByteBufferFileLoader
    implements FileModelLoader<File, ByteBuffer> {

    @Override
    public FileModelLoader.LoadData<ByteBuffer> buildLoadData(
        @NonNull File file, int width, int height,
        @NonNull FileProcessCallback options) {
        return new FileModelLoader.LoadData<>(new ObjectKey(file), new ByteBufferFileLoader.FileFetcher(file));
    }

    @Override
    public boolean handles(@NonNull File file) {
        // Every file is accepted; nothing checks here whether it exists or is readable, and read
        // errors surface later through loadData.
        return true;
    }

    public static final class FileFetcher implements DataFetcher<ByteBuffer> {

        public final File file;

        public FileFetcher(File file) {
            this.file = file;
        }

        @Override
        public void loadData(@NonNull PriorityLevel priority,
            @NonNull DataFetcher.DataCallback<? super ByteBuffer> callback) {
            try {
                ByteBuffer result = ByteBufferUtils.fromFile(file);
                callback.onDataReady(result);
            } catch (IOException e) {
                Log.isLoggable("ByteBufferFileLoader", Log.DEBUG);
                // The caught IOException is passed to the callback as is, so callers see the
                // original cause.
                callback.onLoadFailed(e);
            }
        }

        /**
         * There is nothing to release, because the whole read finishes inside loadData before it
         * returns.
         */
        @Override
        public void cleanup() {
            // Do nothing.
        }

        /**
         * There is no work to interrupt, since loadData completes synchronously.
         */
        @Override
        public void cancel() {
            // Do nothing.
        }

        @NonNull
        @Override
        public Class<ByteBuffer> getDataClass() {
            return ByteBuffer.class;
        }

        @NonNull
        @Override
        public DataSource getDataSource() {
            // Reported as LOCAL because the bytes come from the device's file system.
            return DataSource.LOCAL;
        }
    }

    public static class Factory implements FileModelLoaderFactory<File, ByteBuffer> {

        @NonNull
        @Override
        public FileModelLoader<File, ByteBuffer> build(@NonNull MultiModelLoaderFactory multiFactory) {
            return new ByteBufferFileLoader();
        }
    }
}
