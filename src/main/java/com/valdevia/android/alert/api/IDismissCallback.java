package com.valdevia.android.alert.api;

/**
 * Closes the alert it is handed with.
 */
public interface IDismissCallback {
    void dismiss();
}
