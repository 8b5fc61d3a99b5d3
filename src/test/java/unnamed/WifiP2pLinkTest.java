/*
 * Drives DalberenWifiP2pManager with faked P2P connection-changed broadcasts under Robolectric,
 * using a shadow whose cancelConnect succeeds at once. init2 puts the port into P2pPortRegistry. A
 * broadcast then either starts a server that the test joins as a peer, when this device is group
 * owner, or makes the manager connect to the test's server, when it is a member. Listener events
 * go into a CopyOnWriteArrayList polled by waitFor. After each test, unInit2 releases the shared
 * singleton, and the test checks that before the next one starts.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.NetworkInfo;
import android.net.wifi.p2p.WifiP2pInfo;
import android.net.wifi.p2p.WifiP2pManager;
import android.os.Looper;

import com.dalberen.wifip2pclient.inner.DalberenWifiP2pReceiver;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiP2pManager;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The Wi-Fi P2P link: the receiver starts the socket server on the group owner, or connects to
 * the owner's server, as the P2P broadcasts tell; a disconnect releases the manager.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = WifiP2pLinkTest.CancelConnectShadow.class)
public class WifiP2pLinkTest {
    /** Robolectric's P2P manager lacks cancelConnect: this one cancels at once. */
    @Implements(WifiP2pManager.class)
    public static class CancelConnectShadow extends ShadowWifiP2pManager {
        @Implementation
        protected void cancelConnect(WifiP2pManager.Channel channel, WifiP2pManager.ActionListener listener) {
            // Reports success at once, so a caller waiting on this cancel goes on.
            listener.onSuccess();
        }
    }

    Application app = RuntimeEnvironment.getApplication();
    DalberenWifiP2pManager manager = DalberenWifiP2pManager.getInstance();
    List<String> events = new CopyOnWriteArrayList<>();
    /**
     * Failures are recorded as "failed N"; the tests expect 2 for a refused port and 9 for a
     * release.
     */
    DalberenWifiP2pManager.InitListener listener = new DalberenWifiP2pManager.InitListener() {
        public void onInitialized(String nativePath) { events.add("up"); }
        public void onInitFailed(int errorCode, String errorMsg) { events.add("failed " + errorCode); }
    };

    @After
    public void release() throws Exception {
        // The release counts as done once failed 9 has arrived and no DalberenWifiP2pReceiver
        // remains registered.
        manager.unInit2();
        // The listener hears of the release before the receiver is unregistered.
        waitFor(() -> events.contains("failed 9") && shadowOf(app).getRegisteredReceivers().stream().noneMatch(r -> r.broadcastReceiver instanceof DalberenWifiP2pReceiver));
    }

    static void waitFor(java.util.function.BooleanSupplier condition) throws InterruptedException {
        // Polls up to 200 times, about 2 s plus looper work, running main-looper tasks each round
        // so that posted callbacks and broadcasts are delivered. If the condition is still false,
        // the test fails.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(condition.getAsBoolean());
    }

    void broadcastConnected(boolean owner, boolean connected) throws Exception {
        WifiP2pInfo info = new WifiP2pInfo();
        info.groupFormed = true;
        info.isGroupOwner = owner;
        // The loopback owner address keeps both roles on this machine.
        info.groupOwnerAddress = InetAddress.getLoopbackAddress();
        // The connected flag picks both the detailed and the coarse state, so the NetworkInfo is
        // consistent either way.
        NetworkInfo network = ShadowNetworkInfo.newInstance(connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                13, 0, connected, connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
        app.sendBroadcast(new Intent(WifiP2pManager.WIFI_P2P_CONNECTION_CHANGED_ACTION)
                .putExtra(WifiP2pManager.EXTRA_NETWORK_INFO, network).putExtra(WifiP2pManager.EXTRA_WIFI_P2P_INFO, info));
        // Idling delivers the broadcast to the registered receivers before returning.
        shadowOf(Looper.getMainLooper()).idle();
    }

    int freePort() throws Exception {
        // Binding port 0 makes the system pick a free port, which is closed again so the manager
        // can bind it.
        try (ServerSocket probe = new ServerSocket(0)) {
            return probe.getLocalPort();
        }
    }

    @Test
    public void theGroupOwnerServesTheLinkAndADisconnectReleasesIt() throws Exception {
        int port = freePort();
        // Port 0 is refused: init2 returns false and the listener gets failed 2.
        assertFalse(manager.init2(app, "car", 0, listener, null));
        assertTrue(manager.init2(app, "car", port, listener, null));
        waitFor(() -> P2pPortRegistry.getInstance().ports.contains(port));
        Thread.sleep(100);
        broadcastConnected(true, true);
        waitFor(() -> events.contains("up"));
        // Connecting as a peer makes the owner's server open exactly one session; the socket
        // closes at the end of the block.
        try (Socket peer = new Socket(InetAddress.getLoopbackAddress(), port)) {
            waitFor(() -> P2pSessionManager.getInstance().sessions.size() == 1);
        }

        broadcastConnected(true, false);
        // The listener hears of the release before the sessions are closed.
        waitFor(() -> events.contains("failed 9") && P2pSessionManager.getInstance().sessions.isEmpty());
        // The full event order is the refused port, then link up, then the release.
        assertEquals(List.of("failed 2", "up", "failed 9"), events);
    }

    @Test
    public void aGroupMemberConnectsToTheOwnersServer() throws Exception {
        // The 5 s timeout makes accept throw instead of hanging if the manager never connects.
        try (ServerSocket owner = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            owner.setSoTimeout(5000);
            assertTrue(manager.init2(app, "car", owner.getLocalPort(), listener, null));
            waitFor(() -> P2pPortRegistry.getInstance().ports.contains(owner.getLocalPort()));
            Thread.sleep(100);
            // As a member, the manager connects to the loopback owner address at the port passed
            // to init2, so the test's server accepts it.
            broadcastConnected(false, true);
            try (Socket accepted = owner.accept()) {
                assertNotNull(accepted);
            }
            waitFor(() -> events.contains("up"));
        }
    }
}
