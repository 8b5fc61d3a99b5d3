/*
 * Declares a recorder contract: start with a type and cache flag, release, and event callback.
 */
package unnamed;

public interface AudioRecorder3 {

    int start(int type, boolean withCache);

    void release();

    void onEvent(int what, String log, ResultCallback2 callback);
}
