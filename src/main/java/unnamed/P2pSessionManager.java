/*
 * Keeps the sockets of the Wi-Fi P2P link in one shared copy-on-write list, so threads may add to
 * it while clear walks it.
 */
package unnamed;

import java.io.IOException;
import java.net.Socket;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The open socket sessions of the Wi-Fi P2P link.
 */
public final class P2pSessionManager {
    private static final P2pSessionManager INSTANCE = new P2pSessionManager();
    public final List<Socket> sessions = new CopyOnWriteArrayList<>();

    public static P2pSessionManager getInstance() {
        return INSTANCE;
    }

    public void add(Socket socket) {
        sessions.add(socket);
    }

    /** Closes and forgets every session. */
    public void clear() {
        for (Socket socket : sessions) {
            try {
                // A close failure is logged as a warning and the loop goes on, so one bad socket
                // does not stop the others from closing.
                socket.close();
            } catch (IOException e) {
                P2pLogger.warn("P2pSessionManager", "clear() " + e.getMessage());
            }
        }
        sessions.clear();
    }
}
