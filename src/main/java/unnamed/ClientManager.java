/*
 * Eagerly created singleton that makes one AimClient per domain on first request and returns that
 * same client afterwards. getClient is synchronized, so concurrent first callers for a domain
 * share one client.
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds one AimClient per IM domain.
 */
public class ClientManager {
    private static final ClientManager INSTANCE = new ClientManager();
    private final Map<String, AimClient> clients = new HashMap<>();

    public static ClientManager getInstance() {
        return INSTANCE;
    }

    public synchronized AimClient getClient(String domain) {
        AimClient client = clients.get(domain);
        if (client == null) {
            client = new AimClient(domain);
            clients.put(domain, client);
        }
        return client;
    }
}
