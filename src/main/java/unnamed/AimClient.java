package unnamed;

import com.alibaba.dingpaas.aim.AIMManager;
import com.alibaba.dingpaas.base.DPSUserId;

/**
 * One IM domain's client: the SDK manager of its session, its connection status and the observer
 * of its message events. ClientManager holds one per domain.
 */
public class AimClient {
    public final String domain;
    public final AIMManager imManager = new AIMManager();
    public final ImConnectionManager authService = new ImConnectionManager(null);
    public final ImEventObserver eventObserver = new ImEventObserver(this);
    /**
     * The uid that logged in last; kept until the session is released.
     */
    public volatile String lastUid;

    public AimClient(String domain) {
        this.domain = domain;
    }

    public AIMManager getImManager() {
        return imManager;
    }

    public ImConnectionManager getAuthService() {
        return authService;
    }

    public ImEventObserver getEventObserver() {
        return eventObserver;
    }

    public String getLastUid() {
        return lastUid;
    }

    public String getCurrentUid() {
        return lastUid;
    }

    public String getDomain() {
        return domain;
    }

    /**
     * The logged-in user in this client's domain, or null.
     */
    public DPSUserId getUserId() {
        String uid = lastUid;
        return uid == null ? null : new DPSUserId(uid, domain);
    }

    /**
     * Ends the SDK session; after it another uid may log in.
     */
    public void release() {
        imManager.logout();
        lastUid = null;
    }
}
