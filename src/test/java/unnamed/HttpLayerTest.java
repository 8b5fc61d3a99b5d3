/*
 * Exercises the HTTP layer against a local MockWebServer started and shut down around each test.
 * sendBinary sends a GetRequest through RequestManager2 with a BinaryCallbackAdapter and waits up
 * to 5 s for the adapter's callback, returning status, code and data as a three-element array. The
 * tests check brotli decoding, and how the status code picks success or failure, once through
 * HurlStack directly.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okio.Buffer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HttpLayerTest {
    /** "hello" as one uncompressed brotli meta-block */
    static final byte[] BROTLI_HELLO = {0x0b, 0x02, (byte) 0x80, 'h', 'e', 'l', 'l', 'o', 0x03};

    MockWebServer server = new MockWebServer();

    @Before
    public void setUp() throws Exception {
        server.start();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    Object[] sendBinary(String path) throws Exception {
        RequestManager2 manager = new RequestManager2();
        BinaryCallbackAdapter adapter = new BinaryCallbackAdapter(1, manager, "bin");
        CompletableFuture<Object[]> result = new CompletableFuture<>();
        adapter.setCallback((status, code, data) -> result.complete(new Object[]{status, code, data}));
        GetRequest request = new GetRequest();
        request.setUrl(server.url(path).toString());
        // The header is set by the caller; the first test checks it reaches the server unchanged.
        request.putHeader("Accept-Encoding", "br, gzip");
        manager.send("bin", request, adapter);
        return result.get(5, TimeUnit.SECONDS);
    }

    @Test
    public void binaryResponseHandsItsDecodedBytesToTheCallback() throws Exception {
        // The body goes out compressed with Content-Encoding br, and the callback must receive the
        // decoded text.
        server.enqueue(new MockResponse().setHeader("Content-Encoding", "br").setBody(new Buffer().write(BROTLI_HELLO)));

        Object[] result = sendBinary("/bin");

        assertEquals(200, result[0]);
        assertEquals(1, result[1]);
        assertArrayEquals("hello".getBytes(), (byte[]) result[2]);
        assertEquals("br, gzip", server.takeRequest().getHeader("Accept-Encoding"));
    }

    @Test
    public void statusDecidesSuccessOrFailure() throws Exception {
        // Replies are served in queue order: 304 to the direct HurlStack call, 404 to sendBinary.
        server.enqueue(new MockResponse().setResponseCode(304));
        server.enqueue(new MockResponse().setResponseCode(404));
        GetRequest request = new GetRequest();
        request.setUrl(server.url("/a").toString());

        // The body is closed to release the connection before the second request.
        new HurlStack().performRequest(request).getBody().close();
        assertEquals(304, request.policy.statusCode);
        // A 304 counts as success.
        assertEquals(HttpStatus.SUCCESS, request.policy.resultCode);

        Object[] failed = sendBinary("/b");
        assertEquals(404, failed[0]);
        // The 404 still reaches the callback, with its status and -1 as code.
        assertEquals(-1, failed[1]);
    }
}
