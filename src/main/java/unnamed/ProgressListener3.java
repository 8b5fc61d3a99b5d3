/*
 * Callbacks for start, stop, pause and resume, plus periodic ticks, scale changes and seeks to a
 * time.
 */
package unnamed;

/**
 * 进度回调接口
 */
public interface ProgressListener3 {
    void onStart();

    void onStop();

    void onPause();

    void onResume();

    void onTick(long duration);

    void onScale(float distance);

    void onSeek(long time);

}
