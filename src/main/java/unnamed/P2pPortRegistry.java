/*
 * Collects the port numbers the Wi-Fi P2P link uses in one shared set, which ignores duplicates
 * and can be read while other threads add to it.
 */
package unnamed;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * The ports the Wi-Fi P2P link uses.
 */
public final class P2pPortRegistry {
    private static final P2pPortRegistry INSTANCE = new P2pPortRegistry();
    public final Set<Integer> ports = new CopyOnWriteArraySet<>();

    public static P2pPortRegistry getInstance() {
        return INSTANCE;
    }

    public void addPort(int port) {
        ports.add(port);
    }
}
