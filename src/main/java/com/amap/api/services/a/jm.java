/*
 * Dismiss listener that clears the PopupDialog's activeDialog field once the dialog closes.
 */
package com.amap.api.services.a;

import android.content.DialogInterface;

import unnamed.PopupDialog;

public final class jm implements DialogInterface.OnDismissListener {
    public final PopupDialog a;

    public jm(PopupDialog popupDialog) {
        this.a = popupDialog;
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        this.a.activeDialog = null;
    }
}
