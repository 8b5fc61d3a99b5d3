/*
 * A Runnable that makes one blocking TCP connect to the given address. It reports the outcome
 * twice: first by completing the handle, then through the callback, with either the error or the
 * open socket.
 */
package unnamed;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * Opens a socket to the address on the loop, then completes the handle and tells the callback.
 */
public class ConnectTask implements Runnable {
    public final NetworkScheduler server;
    public final NetworkScheduler.ResultHandle handle;
    public final ResolveErrorCallback callback;
    public final InetSocketAddress address;

    public ConnectTask(NetworkScheduler server, NetworkScheduler.ResultHandle handle, ResolveErrorCallback callback, InetSocketAddress address) {
        this.server = server;
        this.handle = handle;
        this.callback = callback;
        this.address = address;
    }

    @Override
    public void run() {
        Socket socket = new Socket();
        try {
            // There is no timeout, so run blocks its thread until the connection succeeds or the
            // system gives up.
            socket.connect(address);
        } catch (IOException e) {
            // The failed socket is closed so its descriptor is released; a close error is ignored
            // because the connect error is the one reported.
            try {
                socket.close();
            } catch (IOException ignored) {
            }
            handle.setComplete(e);
            callback.onConnectCompleted(e, null);
            return;
        }
        // On success the open socket goes to both the handle and the callback, and run does not
        // close it.
        handle.setComplete(socket);
        callback.onConnectCompleted(null, socket);
    }
}
