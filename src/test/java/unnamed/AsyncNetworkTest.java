/*
 * Checks two parts of the async network layer. DnsResolveCallback is fed a finished lookup
 * directly. Given an address, it must connect on a NetworkScheduler to the port kept in the
 * unresolved address and hand the socket to both its callback and the ResultFuture. Given an
 * error, it passes that same exception to both. HttpBodyDecoder.decodeBody is then checked for how
 * it picks body framing from the response headers and ties the resulting emitter to the scheduler.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import com.amap.api.services.location.ec;

import org.junit.Test;

public class AsyncNetworkTest {

    @Test
    public void resolvedHostIsConnectedOnTheLoopAtTheRequestedPort() throws Exception {
        // Port 0 lets the system pick a free port, and a backlog of 1 is enough for the single
        // connection. The lookup's loopback answer is paired with this port.
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            CountDownLatch done = new CountDownLatch(1);
            AtomicReference<Socket> connected = new AtomicReference<>();
            ResultFuture future = new ResultFuture();
            new DnsResolveCallback(new NetworkScheduler(), (e, socket) -> {
                connected.set(socket);
                done.countDown();
            }, future, InetSocketAddress.createUnresolved("host.invalid", server.getLocalPort()))
                    .onCompleted(null, InetAddress.getLoopbackAddress());

            // The future already holds a ResultHandle when onCompleted returns, while the socket
            // itself is awaited through the latch.
            assertTrue(future.result instanceof NetworkScheduler.ResultHandle);
            assertTrue(done.await(5, TimeUnit.SECONDS));
            assertEquals(server.getLocalPort(), connected.get().getPort());
            assertSame(connected.get(), ((NetworkScheduler.ResultHandle) future.result).result);
            connected.get().close();
        }
    }

    @Test
    public void failedLookupFailsTheCallbackAndTheFuture() {
        Exception failure = new UnknownHostException("host.invalid");
        AtomicReference<Exception> reported = new AtomicReference<>();
        ResultFuture future = new ResultFuture();
        new DnsResolveCallback(new NetworkScheduler(), (e, socket) -> reported.set(e), future,
                InetSocketAddress.createUnresolved("host.invalid", 80)).onCompleted(failure, null);

        assertSame(failure, reported.get());
        assertSame(failure, future.exception);
    }

    /**
     * Builds headers from alternating name and value arguments, each value as a one-element list.
     * An odd count throws ArrayIndexOutOfBoundsException on the last name.
     */
    static ResponseHeaders headers(String... pairs) {
        Map<String, List<String>> map = new HashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            map.put(pairs[i], Collections.singletonList(pairs[i + 1]));
        }
        return new ResponseHeaders(map);
    }

    @Test
    public void bodyDecoderFramesByLengthOrChunksThenDecodes() throws Exception {
        NetworkScheduler loop = new NetworkScheduler();
        ServerHolder socket = () -> loop;
        CountDownLatch hold = new CountDownLatch(1);
        // This task blocks the loop thread until hold is released. That lets both endCallback
        // fields be assigned before the loop runs anything decodeBody posted.
        loop.postDelayed(() -> {
            try {
                hold.await();
            } catch (InterruptedException ignored) {
            }
        }, 0);
        CompletableFuture<Exception> emptyEnd = new CompletableFuture<>();
        CompletableFuture<Exception> badEnd = new CompletableFuture<>();
        ((FilteredEmitter) HttpBodyDecoder.decodeBody(socket, headers("Content-Length", "0"))).endCallback = (e, r) -> emptyEnd.complete(e);
        ((FilteredEmitter) HttpBodyDecoder.decodeBody(socket, headers("content-length", "-5"))).endCallback = (e, r) -> badEnd.complete(e);
        hold.countDown();

        // A length of 0 ends the body at once with no error. A length of -5, given under a
        // lowercase header name, ends it with a BodyDecodeException.
        assertNull(emptyEnd.get(5, TimeUnit.SECONDS));
        assertTrue(badEnd.get(5, TimeUnit.SECONDS) instanceof BodyDecodeException);

        // For chunked gzip, the returned emitter is an ec whose dataEmitter is a ChunkedFilter,
        // and getServer still answers the loop from the holder.
        ServerProvider chain = HttpBodyDecoder.decodeBody(socket, headers("Transfer-Encoding", "chunked", "Content-Encoding", "gzip"));
        assertTrue(chain instanceof ec);
        assertTrue(((ec) chain).dataEmitter instanceof ChunkedFilter);
        assertSame(loop, chain.getServer());
    }
}
