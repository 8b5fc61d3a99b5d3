/*
 * Supplies the load, data-type and close steps for fetching a content URI as a
 * ParcelFileDescriptor through a ContentResolver. loadData opens the URI read-only, and closeData
 * releases what loadData opened.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.res.AssetFileDescriptor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import androidx.annotation.NonNull;

import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * A DataFetcher for ParcelFileDescriptors using {@link android.content.ContentProvider}s
 */
public class ParcelFileDescriptorFetcher extends UriFetcher<ParcelFileDescriptor> {
    public ParcelFileDescriptorFetcher(ContentResolver contentResolver, Uri uri) {
        super(contentResolver, uri);
    }

    @Override
    public ParcelFileDescriptor loadData(Uri uri, ContentResolver contentResolver)
            throws FileNotFoundException {
        AssetFileDescriptor assetFileDescriptor =
                contentResolver.openAssetFileDescriptor(uri, "r");

        // A provider may return null here; turning that into FileNotFoundException gives callers a
        // single failure type.
        if (assetFileDescriptor == null) {
            throw new FileNotFoundException("FileDescriptor is null for: " + uri);
        }

        return assetFileDescriptor.getParcelFileDescriptor();
    }

    @NonNull
    @Override
    public Class<ParcelFileDescriptor> getDataClass() {
        return ParcelFileDescriptor.class;
    }

    @Override
    public void closeData(ParcelFileDescriptor data) throws IOException {
        // Closing the descriptor releases the file handle that loadData opened.
        data.close();
    }
}
