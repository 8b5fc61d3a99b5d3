/*
 * Shows a message from a page as a toast through the toast service.
 */
package unnamed;

import com.valdevia.android.toast.api.IToastService;

import org.json.JSONObject;

/**
 * Shows the given message as a toast.
 */
public class PromptMessageAction extends JsAction {

    @Override
    public void execute(JSONObject params, JsActionParams jsParams) {
        String message = params.optString("message");
        // Skipped when there is no context or the message is missing or empty.
        if (getContext() != null && !message.isEmpty()) {
            ServiceLocator.getService(IToastService.class).showToast(message);
        }
    }
}
