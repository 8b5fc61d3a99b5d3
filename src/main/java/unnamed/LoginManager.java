package unnamed;

import com.alibaba.dingpaas.aim.AIMCompleteListener;
import com.alibaba.dingpaas.base.DPSError;
import com.alibaba.dingpaas.base.DPSUserId;

/**
 * Starts the IM SDK and logs a user in to a client's SDK session; a successful login is reported
 * to the client's connection manager as IM_STATUS_LOGIN_ED.
 */
public class LoginManager {
    public final AimSdkProvider sdk;
    public final AimClient client;

    public LoginManager(AimSdkProvider sdk, AimClient client) {
        this.sdk = sdk;
        this.client = client;
    }

    public ImStatus getStatus() {
        return client.getAuthService().status;
    }

    public void init(ResultCallback callback) {
        if (sdk == null) {
            fail(callback, new AudioLoadException(-5, "im sdk is not set."));
            return;
        }
        sdk.start();
        if (callback != null) {
            callback.onSuccess();
        }
    }

    /**
     * Fails with -5 until init has started the SDK.
     */
    public void login(final String uid, final ResultCallback callback) {
        if (sdk == null || !sdk.isStarted()) {
            fail(callback, new AudioLoadException(-5, "im sdk is not initialized."));
            return;
        }
        client.getImManager().login(new DPSUserId(uid, client.getDomain()), new AIMCompleteListener() {
            @Override
            public void onSuccess() {
                client.lastUid = uid;
                client.getAuthService().updateStatus(ImStatus.IM_STATUS_LOGIN_ED);
                if (callback != null) {
                    callback.onSuccess();
                }
            }

            @Override
            public void onFailure(DPSError error) {
                fail(callback, new AudioLoadException(error));
            }
        });
    }

    private static void fail(ResultCallback callback, AudioLoadException e) {
        Logger.w("IMLoginManager", e.toString());
        if (callback != null) {
            callback.onFailure(e);
        }
    }
}
