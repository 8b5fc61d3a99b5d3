package com.valdevia.android.alert.api;

/**
 * Receives the choice made on an alert: the index of the clicked button in the alert's "buttons",
 * or a back (back key or a tap outside the alert).
 */
public interface IAlertViewClickListener {
    void onItemClick(IDismissCallback callback, int action);

    void onBackClick(IDismissCallback callback, int event);
}
