package com.valdevia.android.keep.api;

/**
 * Keeps the app alive with a foreground service while the main view is up.
 */
public interface IKeepAliveService {
    void startKeepAlive();

    void stopKeepAlive();
}
