/*
 * Wraps an AIM-based messaging client behind one facade for login and status tracking,
 * conversation lookup, creation, hiding and paging, and listener registration. Lookups try a
 * ConversationCache first and fall back to the client's conversation service; a missing service is
 * reported as not logged in with code -4. A status listener is attached in initialize and login
 * and watches auth status transitions. On reaching the logged-in state it starts the event
 * observer and registers the dispatcher's conversation, group and member listeners on the SDK
 * services. On leaving that state or logging out it unregisters them, releases the client and
 * clears the cache.
 */
package unnamed;

import android.text.TextUtils;

import com.alibaba.dingpaas.aim.AIMConvCreateSingleConvListener;
import com.alibaba.dingpaas.aim.AIMConvCreateSingleConvParam;
import com.alibaba.dingpaas.aim.AIMConvService;
import com.alibaba.dingpaas.aim.AIMConversation;
import com.alibaba.dingpaas.aim.AIMGroupCreateGroupConvListener;
import com.alibaba.dingpaas.aim.AIMGroupService;
import com.alibaba.dingpaas.base.DPSError;

import java.util.HashMap;
import java.util.List;

public class IMService {
    /**
     * Static and shared by every instance. While it is null, getLoginStatus reports not logged in
     * without asking LoginManager.
     */
    public static AimSdkProvider imSdk;
    /**
     * Built with the same cache instance as conversationCache. The status listener below registers
     * and unregisters it on the SDK services.
     */
    public final ConversationEventDispatcher listenerHub;
    public final AimClient aimClient;//sdk
    public LoginManager loginManager;
    public final ConversationCache conversationCache;

    public IMService(AimClient aimClient) {
        this.conversationCache = new ConversationCache(aimClient);
        this.listenerHub = new ConversationEventDispatcher(conversationCache, aimClient);
        // Receives whatever imSdk holds at this moment. A later setImSdk does not change the
        // reference passed here, so the provider is set before construction.
        this.loginManager = new LoginManager(imSdk, aimClient);
        this.aimClient = aimClient;
    }

    /**
     * Set-once: the first non-null provider is kept and later calls are ignored. Passing null
     * leaves the slot open for a later call.
     */
    public static synchronized void setImSdk(AimSdkProvider aimSdkProvider) {
        if (imSdk == null) {
            imSdk = aimSdkProvider;
        }
    }

    public ImStatus getLoginStatus() {
        return imSdk == null ? ImStatus.IM_STATUS_NON_LOGIN : this.loginManager.getStatus();
    }

    public boolean isLoggedIn() {
        return getLoginStatus() == ImStatus.IM_STATUS_LOGIN_ED;
    }

    /**
     * With a null callback nothing happens, not even logging. An empty cid fails with -2 and a
     * missing conversation service fails with -4. A cache hit answers synchronously on the
     * caller's thread, while a miss is answered through ConversationFetchProxy.
     */
    public void getConversation(final String cid, final ConversationCallback3 callback) {
        if (callback == null) {
            return;
        }

        if (TextUtils.isEmpty(cid)) {
            callback.onFailure(new AudioLoadException(-2, "cid is null."));
            return;
        }

        Conversation cache = this.getCachedConversation(cid);
        if (cache != null) {
            callback.onSuccess(cache);
            return;
        }

        AIMConvService aimConvService = this.aimClient.getImManager().getConvService();
        if (aimConvService != null) {
            aimConvService.getConversation(cid, new ConversationFetchProxy(aimClient, conversationCache, callback));
        } else {
            callback.onFailure(new AudioLoadException(-4, "you are not login."));
            Logger.w("IMService", String.format("%s, you are not login.", "getConversation fail"));
        }
    }

    /**
     * The argument is the conversation id handed to hide and is not checked for emptiness. The
     * callback is labeled "hideConversation: " plus that id.
     */
    public void hideConversation(final String tag, final ResultCallback callback) {
        if (callback == null) {
            return;
        }

        AIMConvService aimConvService = this.aimClient.getImManager().getConvService();
        if (aimConvService == null) {
            callback.onFailure(new AudioLoadException(-4, "you are not login."));
            Logger.w("IMService", String.format("%s, you are not login.", "hideConversation fail"));
        } else {
            HideConversationCallback convCb = new HideConversationCallback(callback);
            convCb.setTag("hideConversation: " + tag);
            aimConvService.hide(tag, convCb);
        }
    }

    /**
     * An empty or null cid returns null after a warning, which callers cannot tell apart from a
     * cache miss.
     */
    public Conversation getCachedConversation(String cid) {
        if (TextUtils.isEmpty(cid)) {
            Logger.w("IMService", "getCacheConversation fail, cid is null.");
            return null;
        }
        //从conversationCache 中进行查询.
        return this.conversationCache.getConversation(cid);
    }

    public List<Conversation> getConversations() {
        return this.conversationCache.getConversations();
    }

    /**
     * The status listener is attached before LoginManager.init, so a status change raised during
     * init reaches it. Synchronized on this, like the login block and the unregister block in
     * onLoggedOut.
     */
    public synchronized void initialize(ResultCallback callback) {
        aimClient.getAuthService().addStatusListener(connectionListener);
        loginManager.init(callback);
    }

    /**
     * Refuses a uid that differs from the client's last uid. With last uid "a", login("b") fails
     * with -3, while login("a") or a first login with no last uid proceeds. cb may be null, in
     * which case errors are only logged.
     */
    public void login(String uid, ResultCallback cb) {
        if (TextUtils.isEmpty(uid)) {
            if (cb != null) {
                cb.onFailure(new AudioLoadException(-2, "uid can not be null."));
            }

            Logger.w("IMService", "login error, uid can not be null.");
        } else {
            String oldUid = this.aimClient.getLastUid();
            if (!TextUtils.isEmpty(oldUid) && !oldUid.equals(uid)) {
                AudioLoadException e = new AudioLoadException(-3, "login error, uid is changed, you should logout first；last uid：" + oldUid + ", current uid: " + uid);
                if (cb != null) {
                    cb.onFailure(e);
                }

                Logger.w("IMService", e.toString());
            } else {
                // Listener attach and login run under the same lock as initialize and the teardown
                // block, so they do not interleave with them.
                synchronized (this) {
                    aimClient.getAuthService().addStatusListener(connectionListener);
                    loginManager.login(uid, cb);
                }
            }
        }
    }

    /**
     * Null listeners are ignored but still logged. The same holds for the other add and remove
     * methods below.
     */
    public void addConversationListener(final ConversationListener k) {
        if (k != null) {
            this.listenerHub.addConvListener(k);
        }
        Logger.i("IMService", "addConversationListener: " + k);
    }

    public void removeConversationListener(final ConversationListener k) {
        if (k != null) {
            this.listenerHub.removeConvListener(k);
        }
        Logger.i("IMService", "removeConversationListener: " + k);
    }

    public void addGroupChangeListener2(final GroupChangeListener d) {
        if (d != null) {
            this.listenerHub.addGroupListener(d);
        }
        Logger.i("IMService", "addGroupChangeListener()");
    }

    public void removeGroupChangeListener2(GroupChangeListener d) {
        if (d != null) {
            this.listenerHub.removeGroupListener(d);
        }
        Logger.i("IMService", "removeGroupChangeListener()");
    }

    public void addGroupMemberChangeListener2(final GroupMemberChangeListener g) {
        if (g != null) {
            this.listenerHub.addMemberListener(g);
        }
        Logger.i("IMService", "addGroupMemberChangeListener()");
    }

    public void removeGroupMemberChangeListener2(GroupMemberChangeListener g) {
        if (g != null) {
            this.listenerHub.removeMemberListener(g);
        }
        Logger.i("IMService", "removeGroupMemberChangeListener()");
    }

    /**
     * Keeps its own last status, guarded by the listener's monitor, so work runs only on
     * transitions.
     */
    public ImConnectionManager.StatusListener connectionListener = new ImConnectionManager.StatusListener() {
        public ImStatus status = ImStatus.IM_STATUS_NON_LOGIN;

        @Override
        synchronized public void onStatusChanged(ImStatus imStatus) {
            // Example: NON_LOGIN then LOGIN_ED runs onLoginSuccess once, and a second LOGIN_ED
            // falls to the else branch, so listeners are not registered twice. LOGIN_ED then
            // NON_LOGIN runs teardown, and any other change only records the status.
            if (this.status != ImStatus.IM_STATUS_LOGIN_ED && imStatus == ImStatus.IM_STATUS_LOGIN_ED) {
                this.status = imStatus;
                onLoginSuccess();
            } else if (this.status == ImStatus.IM_STATUS_LOGIN_ED && imStatus == ImStatus.IM_STATUS_NON_LOGIN) {
                this.status = imStatus;
                onLoggedOut();
            } else {
                this.status = imStatus;
            }

        }

        @Override
        public void onMessage(AudioLoadException e) {
            Logger.e("IMService", "auth error:" + e.toString());
        }

        @Override
        synchronized public void onDisconnected() {
            // Restarts the observer and re-registers only the conversation listeners. Group and
            // member listeners are left as they were.
            aimClient.getEventObserver().start();
            listenerHub.registerConvListeners(aimClient.getImManager().getConvService());
        }

        @Override
        synchronized public void onLogout(final String s) {
            // Forces NON_LOGIN and tears down whatever the previous status was, so teardown runs
            // even if no login transition was seen.
            this.status = ImStatus.IM_STATUS_NON_LOGIN;
            onLoggedOut();
        }

        // The observer stops first, and listeners are detached before aimClient.release() is
        // called. The cache is emptied last, so no cached conversations carry over into the next
        // login.
        public final void onLoggedOut() {
            aimClient.getEventObserver().stop();
            synchronized (IMService.this) {
                listenerHub.unregisterConvListeners(aimClient.getImManager().getConvService());
                listenerHub.unregisterGroupChangeListener(aimClient.getImManager().getGroupService());
                listenerHub.unregisterGroupMemberChangeListener2(aimClient.getImManager().getGroupService());
            }
            aimClient.release();
            conversationCache.clear();
        }

        // Counterpart of onLoggedOut's detach step. It is called from the LOGIN_ED transition in
        // onStatusChanged.
        public final void onLoginSuccess() {
            aimClient.getEventObserver().start();

            listenerHub.registerConvListeners(aimClient.getImManager().getConvService());
            listenerHub.registerGroupChangeListener(aimClient.getImManager().getGroupService());
            listenerHub.registerGroupMemberChangeListener2(aimClient.getImManager().getGroupService());
        }
    };

    /**
     * Needs a group service and a non-empty uid list; otherwise it fails with -2 even when not
     * logged in. The uids are placed in the client's domain.
     */
    public void createGroupConversation(List<String> uidList, String groupName, String groupIconURL, String desc, String invitationInfo, HashMap<String, String> ext, ConversationCallback3 callback) {
        AIMGroupService aimGroupService = this.aimClient.getImManager().getGroupService();
        if (aimGroupService != null && uidList != null && !uidList.isEmpty()) {
            final ConversationCallback3 callback1 = callback;
            aimGroupService.createGroupConversation(ConversationUtil.buildCreateGroupParam(aimClient.getDomain(), uidList, groupName, groupIconURL, desc, invitationInfo, ext), new AIMGroupCreateGroupConvListener() {
                @Override
                public void onFailure(DPSError dpsError) {
                    // The SDK error code and developer message are carried over unchanged into
                    // AudioLoadException.
                    callback1.onFailure(new AudioLoadException(dpsError.code, dpsError.developerMessage));
                }

                @Override
                public void onSuccess(AIMConversation aIMConversation) {
                    callback1.onSuccess(new Conversation(aimClient, aIMConversation));
                }
            });
        } else {
            if (callback != null) {
                callback.onFailure(new AudioLoadException(-2, "create group param is invalid."));
            }

            Logger.e("IMService", "create group param is invalid.,aimGroupService:" + aimGroupService + ",uidList:" + uidList);
        }
    }

    /**
     * Unlike the group case there is no argument validation; only a missing conversation service
     * fails, with -4.
     */
    public void createSingleConversation(String myUid, String targetUid, HashMap<String, String> ext, final ConversationCallback3 callback) {
        AIMConvService aimConvService = this.aimClient.getImManager().getConvService();
        if (aimConvService == null) {
            if (callback != null) {
                callback.onFailure(new AudioLoadException(-4, "you are not login."));
                Logger.w("IMService", String.format("%s, you are not login.", "createSingleConversation fail"));
            }
        } else {
            AIMConvCreateSingleConvParam param = ConversationUtil.buildSingleConvParam(aimClient, targetUid, null);
            // Overrides whatever ext buildSingleConvParam set on the param.
            param.ext = ext;
            aimConvService.createSingleConversation(param, new AIMConvCreateSingleConvListener() {
                @Override
                public void onFailure(DPSError dpsError) {
                    callback.onFailure(new AudioLoadException(dpsError));
                    Logger.e("AIMCreateSingleConvListener", dpsError.toString());
                }

                @Override
                public void onSuccess(AIMConversation aIMConversation) {
                    callback.onSuccess(new Conversation(aimClient, aIMConversation));
                }
            }, null);
        }
    }

    /**
     * count must be within 1..100 inclusive and is checked before login, so 0 or 101 fails with -2
     * even when logged out, while 100 proceeds. With a bad count and a null listener nothing is
     * logged.
     */
    public void loadConversationsWithCid(String cid, int count, ConversationCallback2 listener) {
        if (count >= 1 && count <= 100) {
            AIMConvService aimConvService = aimClient.getImManager().getConvService();
            if (aimConvService == null) {
                if (listener != null) {
                    listener.onFailure(new AudioLoadException(-4, "you are not login."));
                }

                Logger.w("IMService", String.format("%s, you are not login.", "loadConversationsWithCid fail"));
            } else {
                aimConvService.listLocalConversationsWithCid(cid, count, new ConvGetListenerProxy(aimClient, this.conversationCache, count, listener));
            }
        } else if (listener != null) {
            listener.onFailure(new AudioLoadException(-2, "count must between 1 and 100."));
        }
    }
}
