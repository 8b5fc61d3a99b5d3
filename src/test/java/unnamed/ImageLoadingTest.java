/*
 * End-to-end checks of loading under Robolectric. PNG files written to the app cache are fetched
 * as buffers, file descriptors, HTTP streams or Ajx pictures and then decoded, and a
 * RequestManager is driven through an activity's lifecycle and a network change. Captor records
 * what a fetcher reports. FilesProvider serves the cache files that png writes, so content Uris
 * and file paths point at the same bytes. await polls a condition while running the main looper,
 * where request callbacks are posted.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.autonavi.minimap.ajx3.image.PictureParams;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.ByteBuffer;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okio.Buffer;

/**
 * The image pipeline's jobs: files, content Uris and URLs load and decode to bitmaps.
 */
@RunWith(RobolectricTestRunner.class)
public class ImageLoadingTest {

    /**
     * Keeps only the last value or exception reported; tests read the fields right after loadData
     * returns, so they expect the report on the calling thread.
     */
    static class Captor<T> implements DataFetcher.DataCallback<T> {
        T data;
        Exception error;

        @Override
        public void onDataReady(T data) {
            this.data = data;
        }

        @Override
        public void onLoadFailed(@NonNull Exception e) {
            error = e;
        }
    }

    /** Serves the files of the cache folder by name; a missing one fails. */
    public static class FilesProvider extends ContentProvider {
        @Override
        public ParcelFileDescriptor openFile(@NonNull Uri uri, @NonNull String mode) throws FileNotFoundException {
            File file = new File(getContext().getCacheDir(), uri.getLastPathSegment());
            return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
        }

        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
        @Override public String getType(Uri uri) { return "image/png"; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri u, String s, String[] a) { return 0; }
        @Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    /**
     * A blank ARGB_8888 bitmap of the given size, compressed to PNG at quality 100, so decoders
     * can be checked by dimensions alone.
     */
    static byte[] pngBytes(int width, int height) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    static File png(String name, int width, int height) throws Exception {
        // Written to the cache folder, the same folder FilesProvider serves.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(pngBytes(width, height));
        }
        return file;
    }

    @Test
    public void fileLoadsToByteBufferAndDecodesToBitmap() throws Exception {
        File file = png("a.png", 40, 30);
        // Asks the shared registry for a loader that turns a File into a ByteBuffer.
        FileModelLoader<File, ByteBuffer> loader = Glide.get().modelLoaders.buildModelLoader(File.class, ByteBuffer.class);
        FileModelLoader.LoadData<ByteBuffer> loadData = loader.buildLoadData(file, 0, 0, new FileProcessCallback());
        // The cache key is the File itself wrapped in an ObjectKey.
        assertEquals(new ObjectKey(file), loadData.sourceKey);
        Captor<ByteBuffer> captor = new Captor<>();
        loadData.fetcher.loadData(PriorityLevel.NORMAL, captor);
        // The whole file arrives in one buffer.
        assertEquals(file.length(), captor.data.remaining());
        // Decoding the 40 × 30 image with a 20 × 15 target yields exactly the target size, half in
        // each dimension.
        Bitmap bitmap = Glide.get().downsampler.decode(captor.data, 20, 15, new FileProcessCallback()).get();
        assertEquals(20, bitmap.getWidth());
        assertEquals(15, bitmap.getHeight());

        Captor<ByteBuffer> missing = new Captor<>();
        // A missing file reports FileNotFoundException and no data.
        loader.buildLoadData(new File(file.getParent(), "none.png"), 0, 0, new FileProcessCallback()).fetcher
                .loadData(PriorityLevel.NORMAL, missing);
        assertNull(missing.data);
        assertTrue(missing.error instanceof FileNotFoundException);
    }

    @Test
    public void contentUriOpensThroughItsFetcherAndDecodes() throws Exception {
        // Registers the provider under the authority used in the Uris below.
        Robolectric.setupContentProvider(FilesProvider.class, "img.files");
        png("b.png", 24, 16);
        Application app = RuntimeEnvironment.getApplication();
        Captor<ParcelFileDescriptor> captor = new Captor<>();
        ParcelFileDescriptorFetcher fetcher = new ParcelFileDescriptorFetcher(app.getContentResolver(),
                Uri.parse("content://img.files/b.png"));
        fetcher.loadData(PriorityLevel.NORMAL, captor);
        FileDescriptorBitmapDecoder decoder = new FileDescriptorBitmapDecoder(Glide.get().downsampler);
        assertTrue(decoder.handles(captor.data, new FileProcessCallback()));
        // A target of 0, 0 keeps the image's own width of 24.
        assertEquals(24, decoder.decode(captor.data, 0, 0, new FileProcessCallback()).get().getWidth());
        // cleanup closes the descriptor the fetcher opened, so the one handed to the callback
        // becomes invalid.
        fetcher.cleanup();
        assertFalse(captor.data.getFileDescriptor().valid());

        Captor<ParcelFileDescriptor> missing = new Captor<>();
        new ParcelFileDescriptorFetcher(app.getContentResolver(), Uri.parse("content://img.files/none.png"))
                .loadData(PriorityLevel.NORMAL, missing);
        assertTrue(missing.error instanceof FileNotFoundException);
    }

    @Test
    public void urlFetchFollowsRedirectsAndReportsHttpErrors() throws Exception {
        byte[] png = pngBytes(8, 8);
        try (MockWebServer server = new MockWebServer()) {
            // Responses are served in order: the redirect, then the PNG for the redirected path,
            // then a 404 for the second fetcher.
            server.enqueue(new MockResponse().setResponseCode(301).setHeader("Location", "/img.png"));
            server.enqueue(new MockResponse().setBody(new Buffer().write(png)));
            server.enqueue(new MockResponse().setResponseCode(404));
            server.start();
            Captor<InputStream> captor = new Captor<>();
            HttpUrlFetcher fetcher = new HttpUrlFetcher(new ModelUrl(server.url("/old.png").toString()), 2500);
            fetcher.loadData(PriorityLevel.HIGH, captor);
            // The body is the PNG of the second response, so the redirect was followed within the
            // single loadData call.
            assertArrayEquals(png, captor.data.readAllBytes());
            fetcher.cleanup();
            // Two requests were made: the original path first, then the Location target.
            assertEquals("/old.png", server.takeRequest().getPath());
            assertEquals("/img.png", server.takeRequest().getPath());

            Captor<InputStream> failed = new Captor<>();
            new HttpUrlFetcher(new ModelUrl(server.url("/gone.png").toString()), 2500).loadData(PriorityLevel.HIGH, failed);
            // An HTTP error arrives as a FetchException carrying the status code, with no data.
            assertEquals(404, ((FetchException) failed.error).getStatusCode());
        }
    }

    @Test
    public void ajxImageExecutorDecodesThePictureItIsGiven() throws Exception {
        PictureParams params = new PictureParams();
        params.loadUri = Uri.fromFile(png("c.png", 12, 10));
        // A file Uri decodes to its picture; a Uri for a missing file makes doLoadImage return
        // null rather than throw.
        assertEquals(12, new ImageLoadExecutor().doLoadImage(RuntimeEnvironment.getApplication(), params).bitmap.getWidth());
        params.loadUri = Uri.parse("file:///none/d.png");
        assertNull(new ImageLoadExecutor().doLoadImage(RuntimeEnvironment.getApplication(), params));
    }

    /**
     * Tries up to 500 rounds of 10 ms, about five seconds, idling the main looper each round so
     * posted callbacks run; the final assert fails the test if the condition never held.
     */
    static void await(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void requestManagerLoadsFilesFollowsTheActivityAndRestartsFailedLoadsOnReconnect() throws Exception {
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).create();
        Activity activity = controller.get();
        // A normal permission of the manifest, granted at install.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.ACCESS_NETWORK_STATE);
        // Glide.with ties the manager to this activity's lifecycle, which the rest of the test
        // drives through the controller.
        RequestManager manager = Glide.with(activity);
        ImageView view = new ImageView(activity);
        ImageBitmapTarget first = manager.asBitmap().load(png("e.png", 40, 30)).into(new ImageBitmapTarget(view));
        Request3 request = first.getRequest();
        // The activity is created but not started, so the request waits instead of running.
        assertFalse(request.isRunning());
        controller.start();
        await(request::isComplete);
        // Once shown in the view, the bitmap keeps the file's width of 40.
        assertEquals(40, ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth());

        // While the activity is stopped, a new request is held until the next start.
        controller.stop();
        ImageBitmapTarget second = manager.asBitmap().load(png("f.png", 8, 8)).into(new ImageBitmapTarget(new ImageView(activity)));
        assertFalse(second.getRequest().isRunning());
        controller.start();
        await(second.getRequest()::isComplete);

        File later = new File(activity.getCacheDir(), "g.png");
        // g.png does not exist yet, so this load first ends in FAILED.
        ImageBitmapTarget third = manager.asBitmap().load(later).into(new ImageBitmapTarget(new ImageView(activity)));
        await(() -> ((Request2<?>) third.getRequest()).status == Request2.Status.FAILED);
        // Writing the file now lets a restarted load succeed.
        png("g.png", 6, 6);
        ShadowConnectivityManager network = shadowOf(activity.getSystemService(ConnectivityManager.class));
        // A disconnected broadcast followed by a connected one; the test expects the reconnect to
        // restart the failed request without another into call.
        network.setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        network.setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        await(third.getRequest()::isComplete);

        // Destroying the activity clears its requests, detaches them from their targets and
        // removes the manager from Glide's list.
        controller.pause().stop().destroy();
        assertTrue(request.isCleared());
        assertNull(first.getRequest());
        assertFalse(Glide.get().managers.contains(manager));
    }

    @Test
    public void androidResourceUriDecodesToBitmap() {
        Application app = RuntimeEnvironment.getApplication();
        // Uses a fresh BitmapPool; the decoder accepts android.resource Uris and declines file
        // Uris.
        ResourceUriDecoder decoder = new ResourceUriDecoder(new DrawableUriDecoder(app), new BitmapPool());
        Uri uri = Uri.parse("android.resource://" + app.getPackageName() + "/drawable/ui_panel_bg");
        assertTrue(decoder.handles(uri, new FileProcessCallback()));
        assertFalse(decoder.handles(Uri.parse("file:///sdcard/a.png"), new FileProcessCallback()));
        // The drawable is rendered at the requested 20 × 10 size.
        Bitmap bitmap = decoder.decode(uri, 20, 10, new FileProcessCallback()).get();
        assertEquals(20, bitmap.getWidth());
        assertEquals(10, bitmap.getHeight());
    }
}
