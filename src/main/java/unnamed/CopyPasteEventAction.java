/*
 * A JS bridge action that either writes plain text to the system clipboard or reads the
 * clipboard's first item back to the caller.
 */
package unnamed;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import org.json.JSONObject;

/**
 * "type" copy puts "content" on the clipboard; paste answers the clipboard's text.
 */
public class CopyPasteEventAction extends JsAction {

    @Override
    public void execute(JSONObject params, JsActionParams jsParams) {
        Context context = getContext();
        // Without a context nothing runs, so a paste request gets no reply at all.
        if (context == null) {
            return;
        }
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // Any other "type" value, including a missing one, is handled as paste.
        if ("copy".equals(params.optString("type"))) {
            clipboard.setPrimaryClip(ClipData.newPlainText(null, params.optString("content")));
        } else {
            ClipData clip = clipboard.getPrimaryClip();
            // coerceToText also turns non-text items into text. An empty or missing clip replies
            // "".
            CharSequence text = clip == null || clip.getItemCount() == 0 ? null : clip.getItemAt(0).coerceToText(context);
            reply(jsParams, "content", text == null ? "" : text.toString());
        }
    }
}
