package unnamed;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;

/**
 * The socket link over Wi-Fi P2P on one port: the group owner serves it, the others connect to
 * the owner. Each socket opened becomes a session; the listener hears when the link is up
 * (onInitialized) or could not be made (onInitFailed, code 4).
 */
public class P2pSocketManager {
    public static final String TAG = "P2pSocketManager";
    public final int port;
    private final DalberenWifiP2pManager.InitListener listener;
    private volatile ServerSocket serverSocket;

    public P2pSocketManager(int port, DalberenWifiP2pManager.InitListener listener) {
        this.port = port;
        this.listener = listener;
    }

    /** Listens on the port and takes each peer that connects as a session. */
    public synchronized void startServer() {
        if (serverSocket != null) {
            return;
        }
        try {
            final ServerSocket server = new ServerSocket();
            server.setReuseAddress(true);
            server.bind(new InetSocketAddress(port));
            serverSocket = server;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        while (!server.isClosed()) {
                            P2pSessionManager.getInstance().add(server.accept());
                            P2pLogger.info(TAG, "startServer() peer connected");
                        }
                    } catch (IOException e) {
                        P2pLogger.info(TAG, "startServer() closed: " + e.getMessage());
                    }
                }
            }, TAG).start();
            initialized();
        } catch (IOException e) {
            failed("startServer() " + e.getMessage());
        }
    }

    /** Connects to the group owner's server on the port. */
    public void connectToServer(final String host) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    P2pSessionManager.getInstance().add(new Socket(host, port));
                    initialized();
                } catch (IOException e) {
                    failed("connectToServer() " + host + ": " + e.getMessage());
                }
            }
        }, TAG).start();
    }

    public void connect(String host) {
        connectToServer(host);
    }

    /** Stops serving; the sessions are closed by the session manager. */
    public synchronized void stop() {
        ServerSocket server = serverSocket;
        serverSocket = null;
        if (server != null) {
            try {
                server.close();
            } catch (IOException e) {
                P2pLogger.warn(TAG, "stop() " + e.getMessage());
            }
        }
    }

    private void initialized() {
        if (listener != null) {
            listener.onInitialized(DalberenWifiP2pManager.getInstance().getNativePath());
        }
    }

    private void failed(String msg) {
        P2pLogger.error(TAG, msg);
        if (listener != null) {
            listener.onInitFailed(4, msg);
        }
    }
}
