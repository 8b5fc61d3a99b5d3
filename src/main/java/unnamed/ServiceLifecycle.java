/*
 * Callbacks for an activity starting and for it stopping.
 */
package unnamed;

/**
 * 录音期间的前后台通知
 */
public interface ServiceLifecycle {

    void activityStarted();

    void activityStopped();
}
