package com.renvibex.videorecorder.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * The recorder's bar of controls: record, switch camera, flash.
 */
public class OperationLayout extends LinearLayout {
    public OperationLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
