package com.valdevia.widget.ui;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * The alert widget whose item clicks an AlertClickListener receives.
 */
public class AlertView extends FrameLayout {
    public AlertView(Context context) {
        super(context);
    }
}
