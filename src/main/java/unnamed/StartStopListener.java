/*
 * Callback pair signaled at the start and at the end of some operation.
 */
package unnamed;

public interface StartStopListener {
    void onBegin();

    void onEnd();
}
