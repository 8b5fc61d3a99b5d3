/*
 * Checks AudioLoader against a local HttpServer that serves fixed bytes at /voice.amr and counts
 * its requests. Result collects the outcome of one load, either a path or an error code, and await
 * drives the main looper until an outcome arrives. The tests expect concurrent loads of one file
 * to share a single download, and later loads to be answered from the cache whatever their query
 * string or "im_" prefix. Failed loads are expected to report a numeric code.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Voice messages load through AudioLoader from a loopback server, once, then from the cache.
 */
@RunWith(RobolectricTestRunner.class)
public class AudioLoaderTest {
    private static final byte[] VOICE = "#!AMR\n voice".getBytes();
    private final AtomicInteger requests = new AtomicInteger();
    private HttpServer server;
    private String base;

    @Before
    public void serve() throws Exception {
        // Port 0 picks a free loopback port, and base is built from it once the server has
        // started.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/voice.amr", exchange -> {
            requests.incrementAndGet();
            exchange.sendResponseHeaders(200, VOICE.length);
            exchange.getResponseBody().write(VOICE);
            exchange.close();
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stop() {
        server.stop(0);
    }

    static final class Result implements AudioLoadListener {
        final List<Object> results = new ArrayList<>();

        @Override
        public void onSuccess(String path) {
            // Success must be delivered on the main thread, which is why await idles the main
            // looper.
            assertTrue(Looper.getMainLooper().isCurrentThread());
            results.add(path);
        }

        @Override
        public void onProgress(long current, long total) {
        }

        @Override
        public void onError(AudioLoadException e) {
            results.add(e.code);
        }

        /**
         * Polls up to 500 times with 10 ms sleeps, idling the main looper each round so posted
         * callbacks run. If nothing arrives within about five seconds, results.get(0) throws
         * IndexOutOfBoundsException.
         */
        Object await() throws InterruptedException {
            for (int i = 0; i < 500 && results.isEmpty(); i++) {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
            }
            return results.get(0);
        }
    }

    @Test
    public void anAudioMessageDownloadsOnceThenComesFromTheCache() throws Exception {
        AudioLoader loader = new AudioLoader(IMServiceTest.loggedIn("alice").aimClient);
        Result first = new Result();
        Result second = new Result();
        // Both loads use the "im_" prefix and differ only in their token, yet they must resolve to
        // the same file.
        loader.loadAudio("im_" + base + "/voice.amr?imdomain=d&token=1", first);
        loader.loadAudio("im_" + base + "/voice.amr?imdomain=d&token=2", second);
        String path = (String) first.await();
        assertEquals(path, second.await());
        assertArrayEquals(VOICE, Files.readAllBytes(new File(path).toPath()));

        Result cached = new Result();
        // A plain URL with yet another token still hits the cache, and getCachedPath takes the URL
        // without its query. The server has still seen only one request.
        loader.loadAudio(base + "/voice.amr?token=3", cached);
        assertEquals(path, cached.await());
        assertEquals(path, loader.getCachedPath(base + "/voice.amr"));
        assertEquals(1, requests.get());
    }

    @Test
    public void audioLoadErrorsCarryTheirCode() throws Exception {
        Result notLoggedIn = new Result();
        // A client that was never logged in fails with code -4, while a missing file fails with
        // the HTTP status 404.
        new AudioLoader(ClientManager.getInstance().getClient("nobody")).loadAudio(base + "/voice.amr", notLoggedIn);
        assertEquals(-4, notLoggedIn.await());

        Result missing = new Result();
        new AudioLoader(IMServiceTest.loggedIn("alice").aimClient).loadAudio(base + "/none.amr", missing);
        assertEquals(404, missing.await());
    }
}
