/*
 * Tracks a login status and passes events out to two listener sets. Packets go to every
 * PacketListener. Status changes, messages, disconnects and logouts go to every StatusListener and
 * then to the single mainListener, if one is set. The sets are copy-on-write, so adding or
 * removing a listener during a dispatch does not disturb a loop already running. The notifying
 * methods are synchronized, so callbacks run one dispatch at a time and while this object's lock
 * is held.
 */
package unnamed;

import androidx.annotation.NonNull;

import java.util.concurrent.CopyOnWriteArraySet;

public class ImConnectionManager {
    public interface PacketListener {
        void onPacket(ImPacket packet);
    }

    public interface StatusListener {
        void onStatusChanged(ImStatus status);

        void onMessage(AudioLoadException message);

        void onDisconnected();

        void onLogout(String uid);
    }

    public StatusListener mainListener;

    public ImStatus status = ImStatus.IM_STATUS_NON_LOGIN;
    public CopyOnWriteArraySet<StatusListener> statusListeners = new CopyOnWriteArraySet<>();
    public CopyOnWriteArraySet<PacketListener> messageListeners = new CopyOnWriteArraySet<>();


    public ImConnectionManager(CancellationCheck cancellationCheck) {
    }

    public void addMessageListener(PacketListener listener) {
        messageListeners.add(listener);
    }

    public void removeMessageListener(PacketListener listener) {
        messageListeners.remove(listener);
    }

    public void removeStatusListener(StatusListener listener) {
        statusListeners.remove(listener);
    }

    public void addStatusListener(StatusListener listener) {
        statusListeners.add(listener);
    }

    /**
     * Fires onLogout only when leaving IM_STATUS_LOGIN_ED. In any other status the call does
     * nothing, so two logouts in a row notify once.
     */
    public synchronized void logout(String uid) {
        if (this.status == ImStatus.IM_STATUS_LOGIN_ED) {
            this.status = ImStatus.IM_STATUS_NON_LOGIN;

            for (StatusListener it : this.statusListeners) {
                it.onLogout(uid);
            }

            if (this.mainListener != null) {
                this.mainListener.onLogout(uid);
            }
        }
    }

    public synchronized void notifyDisconnected() {
        for (StatusListener it : this.statusListeners) {
            it.onDisconnected();
        }

        if (this.mainListener != null) {
            this.mainListener.onDisconnected();
        }
    }

    public synchronized void dispatchPacket(ImPacket packet) {
        for (PacketListener it : this.messageListeners) {
            // Skips a null entry, which the set accepts if addMessageListener is given null.
            if (it != null) {
                it.onPacket(packet);
            }
        }
    }

    public synchronized void setMainListener(@NonNull StatusListener listener) {
        this.mainListener = listener;
    }


    public synchronized void notifyMessage(AudioLoadException packet2) {
        for (StatusListener it : this.statusListeners) {
            it.onMessage(packet2);
        }

        if (this.mainListener != null) {
            this.mainListener.onMessage(packet2);
        }
    }

    /**
     * Only real transitions are announced: passing the current status again is a no-op, so two
     * updateStatus(X) calls in a row notify once.
     */
    public synchronized void updateStatus(ImStatus newStatus) {
        if (this.status != newStatus) {
            this.status = newStatus;

            for (StatusListener it : this.statusListeners) {
                it.onStatusChanged(newStatus);
            }

            if (this.mainListener != null) {
                this.mainListener.onStatusChanged(newStatus);
            }

        }
    }

}
