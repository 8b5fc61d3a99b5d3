/*
 * Gives access to the running app's context object, typed as an ActivityCallback.
 */
package unnamed;

/**
 * 提供运行中应用的上下文
 */
public interface AppContextProvider {
    ActivityCallback getAppContext();
}
