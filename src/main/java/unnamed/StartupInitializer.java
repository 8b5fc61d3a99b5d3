/*
 * Start-up task contract: create builds the result, and two flags say whether it runs
 * asynchronously and whether the main thread waits for it.
 */
package unnamed;

import android.content.Context;

/**
 * 一个启动任务: create 在应用启动时运行并返回结果
 */
public abstract class StartupInitializer<T> {

    public abstract T create(Context context);

    public abstract boolean isAsyncCreate();

    public abstract boolean waitOnMainThread();
}
