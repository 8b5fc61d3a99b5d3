package unnamed;

import java.net.Socket;

/**
 * Told how a connect ended: the failure, or else the connected socket.
 */
public interface ResolveErrorCallback {
    void onConnectCompleted(Exception exception, Socket socket);
}
