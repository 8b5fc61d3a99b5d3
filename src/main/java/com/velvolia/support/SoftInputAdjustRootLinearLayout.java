/*
 * Root LinearLayout that applies only the bottom system-window inset, such as space taken by a
 * soft keyboard. On newer API levels both inset paths drop the left, top and right parts. It also
 * reports each touch it intercepts to an optional listener before normal interception.
 */
package com.velvolia.support;

import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.WindowInsets;
import android.widget.LinearLayout;

import proguard.annotation.Keep;

import unnamed.TouchEventListener;

@Keep
public class SoftInputAdjustRootLinearLayout extends LinearLayout {

    @Override
    public final boolean fitSystemWindows(Rect insets) {
        // Below API 19 the insets pass through unchanged.
        if (Build.VERSION.SDK_INT >= 19) {
            insets.left = 0;
            insets.top = 0;
            insets.right = 0;
        }
        return super.fitSystemWindows(insets);
    }

    @Override
    public final WindowInsets onApplyWindowInsets(WindowInsets insets) {
        if (Build.VERSION.SDK_INT >= 20) {
            int bottom = insets.getSystemWindowInsetBottom();
            // Only the bottom inset survives; below API 20 the insets are returned without calling
            // super.
            return super.onApplyWindowInsets(insets.replaceSystemWindowInsets(0, 0, 0, bottom));
        } else {
            return insets;
        }
    }

    public TouchEventListener touchListener;

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        TouchEventListener listener = this.touchListener;

        if (listener != null) {
            // The listener only observes: the constant 1 is passed as given, and the return value
            // still comes from the normal interception.
            listener.onTouch(event.getX(), event.getY(), event.getAction(), 1);
        }

        return super.onInterceptTouchEvent(event);
    }


    public SoftInputAdjustRootLinearLayout(Context context) {
        super(context);
    }

    public SoftInputAdjustRootLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SoftInputAdjustRootLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
