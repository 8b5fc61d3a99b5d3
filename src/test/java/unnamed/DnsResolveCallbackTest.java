package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;

public class DnsResolveCallbackTest {

    @Test
    public void resolvedHostIsConnectedOnTheLoopAtTheRequestedPort() throws Exception {
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            CountDownLatch done = new CountDownLatch(1);
            AtomicReference<Socket> connected = new AtomicReference<>();
            ResultFuture future = new ResultFuture();
            new DnsResolveCallback(new NetworkScheduler(), (e, socket) -> {
                connected.set(socket);
                done.countDown();
            }, future, InetSocketAddress.createUnresolved("host.invalid", server.getLocalPort()))
                    .onCompleted(null, InetAddress.getLoopbackAddress());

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
}
