package com.autonavi.minimap.ajx3.loader.picasso;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import pl.droidsonroids.gif.GifDrawable;

/**
 * Stand-in for the AJX3 engine's image loader (a Picasso fork with GIF support): loads a Uri on a
 * worker thread through the added request handlers, or else reads file, content, resource and
 * http(s) Uris itself, decodes a bitmap or a GIF, keeps bitmaps in the memory cache and hands the
 * result to the Target on the main thread.
 */
public class Picasso {

    public enum LoadedFrom {
        MEMORY, DISK, NETWORK
    }

    private final Context context;
    private final List<RequestHandler> requestHandlers;
    private final LruCache cache;
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile boolean shutdown;

    Picasso(Context context, List<RequestHandler> requestHandlers, LruCache cache) {
        this.context = context;
        this.requestHandlers = requestHandlers;
        this.cache = cache;
    }

    public RequestCreator load(Uri uri) {
        return new RequestCreator(uri);
    }

    public void shutdown() {
        shutdown = true;
        executor.shutdownNow();
    }

    public class RequestCreator {
        private final Uri uri;

        RequestCreator(Uri uri) {
            this.uri = uri;
        }

        public void into(Target target) {
            if (shutdown) {
                throw new IllegalStateException("Picasso instance already shut down.");
            }
            target.onPrepareLoad(null);
            String key = String.valueOf(uri);
            Bitmap cached = cache.get(key);
            if (cached != null) {
                target.onBitmapLoaded(cached, LoadedFrom.MEMORY);
                return;
            }
            executor.execute(() -> {
                Object result;
                LoadedFrom from = LoadedFrom.DISK;
                try {
                    RequestHandler.Result handled = null;
                    Request request = new Request(uri, 0, 0);
                    for (RequestHandler handler : requestHandlers) {
                        if (handler.canHandleRequest(request)) {
                            handled = handler.load(request, 0);
                            break;
                        }
                    }
                    if (handled != null) {
                        result = handled.bitmap;
                        from = handled.loadedFrom;
                    } else {
                        String scheme = uri.getScheme();
                        boolean remote = "http".equals(scheme) || "https".equals(scheme);
                        from = remote ? LoadedFrom.NETWORK : LoadedFrom.DISK;
                        result = decode(read(uri, remote));
                    }
                } catch (IOException | RuntimeException e) {
                    result = null;
                }
                Object loaded = result;
                LoadedFrom loadedFrom = from;
                mainHandler.post(() -> deliver(key, loaded, loadedFrom, target));
            });
        }
    }

    private byte[] read(Uri uri, boolean remote) throws IOException {
        try (InputStream in = remote ? new URL(uri.toString()).openStream() : context.getContentResolver().openInputStream(uri)) {
            if (in == null) {
                throw new IOException("cannot open " + uri);
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        }
    }

    private static Object decode(byte[] bytes) throws IOException {
        if (bytes.length > 3 && bytes[0] == 'G' && bytes[1] == 'I' && bytes[2] == 'F') {
            return new GifDrawable(bytes);
        }
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    private void deliver(String key, Object result, LoadedFrom from, Target target) {
        if (shutdown) {
            return;
        }
        if (result instanceof Bitmap) {
            cache.set(key, (Bitmap) result);
            target.onBitmapLoaded((Bitmap) result, from);
        } else if (result instanceof GifDrawable) {
            target.onGifDrawableLoaded((GifDrawable) result, from);
        } else {
            target.onBitmapFailed(null);
        }
    }

    public static class Builder {
        private final Context context;
        private final List<RequestHandler> requestHandlers = new ArrayList<>();
        private LruCache cache;

        public Builder(Context context) {
            this.context = context.getApplicationContext();
        }

        public Builder addRequestHandler(RequestHandler requestHandler) {
            requestHandlers.add(requestHandler);
            return this;
        }

        public Builder memoryCache(LruCache memoryCache) {
            cache = memoryCache;
            return this;
        }

        public Picasso build() {
            return new Picasso(context, requestHandlers, cache != null ? cache : new LruCache(4 * 1024 * 1024));
        }
    }
}
