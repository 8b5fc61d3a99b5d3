package unnamed;

import android.content.ContentResolver;
import android.net.Uri;

import androidx.annotation.NonNull;

import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Opens the data of a local Uri through a ContentResolver; cleanup closes it.
 *
 * @param <T> the type of data opened
 */
public abstract class UriFetcher<T> implements DataFetcher<T> {
    public final Uri uri;
    public final ContentResolver contentResolver;
    public T data;

    public UriFetcher(ContentResolver contentResolver, Uri uri) {
        this.contentResolver = contentResolver;
        this.uri = uri;
    }

    @Override
    public final void loadData(@NonNull PriorityLevel priority, @NonNull DataCallback<? super T> callback) {
        try {
            data = loadData(uri, contentResolver);
        } catch (FileNotFoundException e) {
            callback.onLoadFailed(e);
            return;
        }
        callback.onDataReady(data);
    }

    @Override
    public void cleanup() {
        if (data != null) {
            try {
                closeData(data);
            } catch (IOException e) {
                // Ignored.
            }
        }
    }

    /**
     * Opening happens inside loadData, so there is nothing to stop.
     */
    @Override
    public void cancel() {
    }

    @NonNull
    @Override
    public DataSource getDataSource() {
        return DataSource.LOCAL;
    }

    public abstract T loadData(Uri uri, ContentResolver contentResolver) throws FileNotFoundException;

    public abstract void closeData(T data) throws IOException;
}
