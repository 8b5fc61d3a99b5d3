package unnamed;

/**
 * The app's hold on the IM SDK, handed to IMService.setImSdk at the start. LoginManager starts the
 * SDK through it once, and logs in only after that.
 */
public class AimSdkProvider {
    public boolean started;

    public synchronized void start() {
        started = true;
    }

    public synchronized boolean isStarted() {
        return started;
    }
}
