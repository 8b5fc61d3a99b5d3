/*
 * Loads media store Uris as either InputStream or ParcelFileDescriptor, the type being fixed by
 * dataClass. It chooses between a File-based loader and a Uri-based loader according to the app's
 * storage mode. A factory builds the loader from two sub-loaders taken from a
 * MultiModelLoaderFactory. For each request, buildLoadData creates a MediaStoreFetcher keyed by
 * the Uri. The fetcher chooses and builds its delegate fetcher only when loadData runs, and it
 * forwards cleanup and cancel to that delegate once it exists.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;

/**
 * A loader for media store uris that delegates to the proper underlying {@link File} or
 * {@link Uri} loader depending on whether or not scoped storage access rules apply.
 *
 * @param <DataT> The type of data that will be loaded (either {@link java.io.InputStream} or
 *                {@link android.os.ParcelFileDescriptor}).
 */
@SuppressWarnings("JavadocReference")
@RequiresApi(Build.VERSION_CODES.Q)
public final class MediaStoreUriLoader<DataT> implements FileModelLoader<Uri, DataT> {
    /**
     * The application context is kept rather than the caller's context, so a short-lived Activity
     * is not retained.
     */
    public final Context appContext;
    public final FileModelLoader<File, DataT> fileLoader;
    public final FileModelLoader<Uri, DataT> uriLoader;
    public final Class<DataT> dataClass;

    /**
     * Ready-made factory for the ParcelFileDescriptor data type.
     */
    @RequiresApi(29)
    public static final class FileDescriptorFactory extends MediaStoreFactory<ParcelFileDescriptor> {
        public FileDescriptorFactory(Context context) {
            super(context, ParcelFileDescriptor.class);
        }
    }

    /**
     * Ready-made factory for the InputStream data type.
     */
    @RequiresApi(29)
    public static final class StreamFactory extends MediaStoreFactory<InputStream> {
        public StreamFactory(Context context) {
            super(context, InputStream.class);
        }
    }

    public abstract static class MediaStoreFactory<DataT> implements FileModelLoaderFactory<Uri, DataT> {

        public final Context context;
        public final Class<DataT> dataClass;

        public MediaStoreFactory(Context context, Class<DataT> dataClass) {
            this.context = context;
            this.dataClass = dataClass;
        }

        @NonNull
        @Override
        public final FileModelLoader<Uri, DataT> build(@NonNull MultiModelLoaderFactory multiFactory) {
            // Asks the multi-factory for File and Uri loaders of the same data type; these become
            // the two paths the fetcher later chooses between.
            return new MediaStoreUriLoader<>(context, multiFactory.buildModelLoader(File.class, dataClass),
                    multiFactory.buildModelLoader(Uri.class, dataClass), dataClass);
        }
    }

    public MediaStoreUriLoader(Context context, FileModelLoader<File, DataT> fileLoader, FileModelLoader<Uri, DataT> uriLoader, Class<DataT> dataClass) {
        this.appContext = context.getApplicationContext();
        this.fileLoader = fileLoader;
        this.uriLoader = uriLoader;
        this.dataClass = dataClass;
    }

    @Override
    public boolean handles(@NonNull Uri uri) {
        // Accepts a Uri only on Android Q or later, and only if MediaStoreUtil recognises it as a
        // media store Uri.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && MediaStoreUtil.isMediaStoreUri(uri);
    }

    @Override
    public LoadData<DataT> buildLoadData(@NonNull Uri uri, int width, int height, @NonNull FileProcessCallback options) {
        // No work happens here: the fetcher decides between the File path and the Uri path only
        // when loadData runs.
        return new LoadData<>(new ObjectKey(uri), new MediaStoreFetcher<>(appContext, fileLoader, uriLoader, uri, width, height, options, dataClass));
    }

    public static final class MediaStoreFetcher<DataT> implements DataFetcher<DataT> {

        public static final String[] PROJECTION = new String[]{MediaStore.Files.FileColumns.DATA};

        public final Context appContext;
        public final FileModelLoader<File, DataT> fileLoader;
        public final FileModelLoader<Uri, DataT> uriLoader;

        public final Uri uri;
        public final int width;
        public final int height;
        public final FileProcessCallback options;
        public final Class<DataT> dataClass;

        /**
         * Both fields are volatile because cancel may run on a different thread than loadData, and
         * each side must see the other's writes.
         */
        public volatile boolean isCancelled;
        @Nullable
        public volatile DataFetcher<DataT> delegateFetcher;

        public MediaStoreFetcher(Context context, FileModelLoader<File, DataT> fileLoader, FileModelLoader<Uri, DataT> uriLoader, Uri uri, int width, int height,
                          FileProcessCallback options, Class<DataT> dataClass) {
            this.appContext = context.getApplicationContext();
            this.fileLoader = fileLoader;
            this.uriLoader = uriLoader;
            this.uri = uri;
            this.width = width;
            this.height = height;
            this.options = options;
            this.dataClass = dataClass;
        }

        @Override
        public void loadData(@NonNull PriorityLevel priority, @NonNull DataCallback<? super DataT> callback) {
            try {
                // A null delegate means the chosen sub-loader returned no LoadData, and this is
                // reported as a load failure.
                DataFetcher<DataT> delegate = buildDelegateFetcher();
                if (delegate == null) {
                    callback.onLoadFailed(new IllegalArgumentException("Failed to build fetcher for: " + uri));
                    return;
                }
                delegateFetcher = delegate;

                // The delegate is published before cancelled is checked. A cancel that lands while
                // the delegate is being built is therefore seen either here or by cancel itself,
                // which then finds the delegate set.
                if (isCancelled) {
                    cancel();
                } else {
                    delegate.loadData(priority, callback);
                }
            } catch (FileNotFoundException e) {
                callback.onLoadFailed(e);
            }
        }

        @Nullable
        public final DataFetcher<DataT> buildDelegateFetcher() throws FileNotFoundException {
            LoadData<DataT> result = buildFetcherLoadData();
            return result != null ? result.fetcher : null;
        }

        @SuppressWarnings("deprecation")
        @Nullable
        public final LoadData<DataT> buildFetcherLoadData() throws FileNotFoundException {
            // In legacy storage mode the file path can still be read directly, so the media entry
            // is resolved to a File and handed to the file loader.
            if (Environment.isExternalStorageLegacy()) {
                return fileLoader.buildLoadData(getFileFromMediaUri(uri), width, height, options);
            } else {
                // Request the original media only when media location access is granted.
                Uri requireOriginalUri = uri;
                // setRequireOriginal asks for the unredacted media, including location metadata,
                // so it is requested only when ACCESS_MEDIA_LOCATION is granted.
                if (hasAccessMediaLocation()) {
                    requireOriginalUri = MediaStore.setRequireOriginal(requireOriginalUri);
                }

                return uriLoader.buildLoadData(requireOriginalUri, width, height, options);
            }
        }

        public final boolean hasAccessMediaLocation() {
            return appContext.checkSelfPermission(
                    "android.permission.ACCESS_MEDIA_LOCATION") == PackageManager.PERMISSION_GRANTED;
        }

        @Override
        public void cleanup() {
            // Reads the volatile field once into a local, so the null check and the call act on
            // the same delegate.
            DataFetcher<DataT> local = delegateFetcher;
            if (local != null) {
                local.cleanup();
            }
        }

        @Override
        public void cancel() {
            // The flag is set before the delegate is read. If loadData has not yet published its
            // delegate, it will see the flag and cancel the delegate itself.
            isCancelled = true;
            DataFetcher<DataT> local = delegateFetcher;
            if (local != null) {
                local.cancel();
            }
        }

        @NonNull
        @Override
        public Class<DataT> getDataClass() {
            return dataClass;
        }

        @NonNull
        @Override
        public DataSource getDataSource() {
            // The media always comes from on-device storage, whichever sub-loader is used.
            return DataSource.LOCAL;
        }

        @SuppressWarnings("deprecation")
        @NonNull
        public final File getFileFromMediaUri(Uri uri) throws FileNotFoundException {
            Cursor cursor = null;
            try {
                ContentResolver resolver = appContext.getContentResolver();
                // Only the DATA column is requested; its value is the file's path on disk.
                cursor =
                        resolver.query(
                                uri,
                                PROJECTION,
                                /* selection= */ null,
                                /* selectionArgs= */ null,
                                /* sortOrder= */ null);
                // A missing cursor and an empty result are both reported as FileNotFoundException,
                // which loadData turns into a load failure.
                if (cursor == null || !cursor.moveToFirst()) {
                    throw new FileNotFoundException("Failed to media store entry for: " + uri);
                }
                String path = cursor.getString(cursor.getColumnIndexOrThrow(PROJECTION[0]));

                // An empty or null path would yield a File that does not exist, so it is rejected
                // here.
                if (TextUtils.isEmpty(path)) {
                    throw new FileNotFoundException("File path was empty in media store for: " + uri);
                }
                return new File(path);
            } finally {
                // The finally block closes the cursor on the success path and on both exception
                // paths.
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
    }
}
