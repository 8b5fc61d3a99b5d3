/*
 * Process-wide singleton that registers one PhoneStateListener with TelephonyManager when
 * constructed. It forwards every call state change to each registered CallStateListener through
 * onCallError. The CopyOnWriteArrayList lets the callback iterate while other threads add
 * listeners. The flags map keeps per-business booleans that callers set and clear.
 */
package unnamed;

import android.content.Context;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.valdevia.global.AMapAppGlobal;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Tells its listeners each phone call state (TelephonyManager's 0 idle, 1 ringing, 2 off hook,
 * with the number) through onCallError. Businesses that use the microphone set a flag while they
 * do.
 */
public class CallStateMonitor {

    public interface CallStateListener {
        void onCallState(int state);

        void onCallError(int state, String phoneNumber);
    }

    public static CallStateMonitor instance;

    /**
     * The first call runs the constructor, which registers the phone listener; every later call
     * returns that same instance.
     */
    public static synchronized CallStateMonitor getInstance() {
        if (instance == null) {
            instance = new CallStateMonitor();
        }
        return instance;
    }

    public final List<CallStateListener> listeners = new CopyOnWriteArrayList<>();
    public final Map<String, Boolean> flags = new ConcurrentHashMap<>();

    @SuppressWarnings("deprecation")
    public CallStateMonitor() {
        TelephonyManager telephonyManager = (TelephonyManager) AMapAppGlobal.getApplication()
                .getSystemService(Context.TELEPHONY_SERVICE);
        // Without a telephony service no listener is registered, so listeners added later are
        // never called.
        if (telephonyManager == null) {
            return;
        }
        try {
            telephonyManager.listen(new PhoneStateListener(Runnable::run) {
                @Override
                public void onCallStateChanged(int state, String phoneNumber) {
                    for (CallStateListener listener : listeners) {
                        listener.onCallError(state, phoneNumber);
                    }
                }
            }, PhoneStateListener.LISTEN_CALL_STATE);
        } catch (SecurityException e) {
            // A SecurityException when registering is only logged, and the monitor then gets no
            // call events.
            LogUtil.e("CallStateMonitor", e.toString());
        }
    }

    public void addListener(CallStateListener listener) {
        // Adding the same listener twice keeps one entry, so it is told once per change.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void setFlag(String business, boolean value) {
        flags.put(business, value);
    }

    public void clearFlag(String business) {
        flags.remove(business);
    }
}
