package com.valdevia.android.alert;

import android.app.Dialog;
import android.content.Context;
import android.view.ViewGroup;

import com.valdevia.android.alert.api.IDismissCallback;

import unnamed.AlertController;
import unnamed.AlertLayout;
import unnamed.ButtonClickListener;

/**
 * The layer that shows one alert: a full-screen window over the host activity holding the
 * AlertLayout built from the given settings. The back key reports -4, as a tap on the backdrop does.
 */
public class AlertViewLayer extends Dialog implements IDismissCallback {
    public final AlertLayout alertLayout;

    public AlertViewLayer(Context context, AlertController.AlertParams params, ButtonClickListener listener) {
        super(context, R.style.alert_view_layer);
        alertLayout = new AlertLayout(context, this);
        alertLayout.setListener(listener);
        params.apply(alertLayout.contentView);
        alertLayout.contentView.installContent();
        setContentView(alertLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setCancelable(params.cancelable);
    }

    @Override
    public void onBackPressed() {
        if (alertLayout.listener != null) {
            alertLayout.listener.onClick(this, -4);
        } else {
            super.onBackPressed();
        }
    }
}
