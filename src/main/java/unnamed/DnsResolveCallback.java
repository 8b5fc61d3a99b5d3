/*
 * Handles the result of an asynchronous address lookup. On error it notifies the error callback
 * and completes the future with the exception. On success it combines the resolved host with the
 * port of the requested address, queues a ConnectTask on the NetworkScheduler and completes the
 * future with a ResultHandle shared with that task.
 */
package unnamed;

import java.net.InetAddress;
import java.net.InetSocketAddress;

public final class DnsResolveCallback implements AsyncCallback {
    public final NetworkScheduler connectionManager;
    public final ResolveErrorCallback errorCallback;
    public final ResultFuture resultFuture;
    public final InetSocketAddress address;

    public DnsResolveCallback(NetworkScheduler connectionManager, ResolveErrorCallback errorCallback,
                              ResultFuture resultFuture, InetSocketAddress address) {
        this.connectionManager = connectionManager;
        this.errorCallback = errorCallback;
        this.resultFuture = resultFuture;
        this.address = address;
    }

    @Override
    public final void onCompleted(Exception exception, Object result) {
        // The cast runs before the error check, so result must be null or an InetAddress even when
        // an exception is passed.
        InetAddress address = (InetAddress) result;
        if (exception != null) {
            errorCallback.onConnectCompleted(exception, null);
            resultFuture.setComplete(exception);
            return;
        }
        ResultFuture future = resultFuture;
        NetworkScheduler manager = connectionManager;
        // Only the host comes from the lookup; the port is kept from the address originally
        // requested.
        InetSocketAddress socketAddress = new InetSocketAddress(address, this.address.getPort());
        ResolveErrorCallback errorCallback = this.errorCallback;

        NetworkScheduler.ResultHandle handle = new NetworkScheduler.ResultHandle();
        // A zero delay posts the connect to the scheduler instead of running it here, and the
        // future is completed with the handle without waiting for the connect.
        manager.postDelayed(new ConnectTask(manager, handle, errorCallback, socketAddress), 0L);
        future.setComplete(handle);
    }
}
