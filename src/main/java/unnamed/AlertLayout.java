/*
 * Acts as an alert backdrop: a centered LinearLayout with a background color that creates an
 * AlertController for itself and the given AlertViewLayer, and on touch release reports code -4
 * for that layer to the listener set through setListener.
 */
package unnamed;

import android.content.Context;
import android.content.res.Configuration;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.valdevia.android.alert.AlertViewLayer;
import com.valdevia.android.alert.R;

public class AlertLayout extends LinearLayout implements View.OnTouchListener {

    public final AlertController contentView;
    public final AlertViewLayer alertLayer;
    public ButtonClickListener listener;

    public AlertLayout(Context context, AlertViewLayer alertLayer) {
        super(context);
        this.alertLayer = alertLayer;
        contentView = new AlertController(getContext(), this, alertLayer);
        setGravity(17);
        setBackgroundResource(R.color.alert_c_5_b);
        setOnTouchListener(this);
    }

    /**
     * 设置回调
     */
    public void setListener(ButtonClickListener listener) {
        this.listener = listener;
    }

    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
    }

    public boolean onTouch(View view, MotionEvent event) {
        // Action 1 is MotionEvent.ACTION_UP, so the listener fires once per gesture, not on each
        // move.
        if (event.getAction() == 1 && listener != null) {
            listener.onClick(alertLayer, -4);
        }
        // Returning true consumes each touch, even when no listener is set.
        return true;
    }
}
