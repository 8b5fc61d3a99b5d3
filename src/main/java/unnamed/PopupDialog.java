package unnamed;

import android.app.Dialog;

import com.amap.api.services.a.jm;

/**
 * Tracks the popup dialog currently shown: set when shown, cleared when it is dismissed.
 */
public class PopupDialog {
    public Dialog activeDialog;

    public void show(Dialog dialog) {
        activeDialog = dialog;
        dialog.setOnDismissListener(new jm(this));
        dialog.show();
    }
}
