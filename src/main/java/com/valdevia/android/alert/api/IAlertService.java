package com.valdevia.android.alert.api;

/**
 * Shows alerts over the current page.
 */
public interface IAlertService {
    /**
     * @param json {"title": ..., "message": ..., "buttons": [text, ...]}, up to three buttons
     */
    void showAlert(String json, IAlertViewClickListener listener);
}
