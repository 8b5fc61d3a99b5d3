/*
 * Puts a stored or given string on the system clipboard as plain text. On success it shows a
 * success toast and reports code 0 with an empty message. If no ClipboardManager can be obtained,
 * it shows the failure string and reports that string with -1.
 */
package unnamed;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import com.valdevia.share.core.R;

public class CopyLinkAction extends ShareBase {
    public String text;
    public ClipboardManager clipboardManager;

    public CopyLinkAction(String text, boolean isLinkSharing) {
        this.text = text;
    }

    @Override public int getType() {
        return 6;
    }

    public void copyStoredText() {
        copyText(text);
    }

    public final void copyText(String item) {

        ensureClipboard();

        if (clipboardManager == null) {
            showCopyFailed();
            return;
        }

        ClipData clipData = ClipData.newPlainText(null, item);

        clipboardManager.setPrimaryClip(clipData);

        final String toast = getContext().getString(R.string.copy_link_share_get_content_success);
        showToast(toast);

        onResult("", 0);
    }

    public final void showCopyFailed() {
        final String stringResource = getContext().getString(R.string.copy_link_share_get_content_failed);
        showToast(stringResource);
        onResult(stringResource, -1);
    }

    public void ensureClipboard() {
        // The manager is looked up once and reused; if the lookup yields null, the next copy tries
        // again.
        if (clipboardManager == null) {
            clipboardManager = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        }
    }
}
