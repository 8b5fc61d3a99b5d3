/*
 * Wraps an AlertDialog.Builder with its own inflated layout so the title, the message and up to
 * two buttons follow the AlertDialogCompat theme. The setters only store fields. buildDialog then
 * inflates one of two layouts, fills or hides the title, message and button views, and gives each
 * shown button a rounded pressed-state background. show displays the builder's dialog and sizes
 * its window. Calls must come in the order setters, buildDialog, show, and dismiss works only
 * after show has stored the dialog.
 */
package unnamed;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.valdevia.widget.ui.R;

import java.util.ArrayList;
import java.util.List;

public class CompatAlertDialog {

    // 兼容原生AlertDialog, 使支持主题

    public AlertDialog.Builder builder;
    public Context context;
    public Dialog dialog;
    public ButtonListener positiveListener;
    public ButtonListener negativeListener;
    public CharSequence title;
    public CharSequence message;
    /**
     * Copied into the builder inside buildDialog, so a change made after that call does not reach
     * the builder.
     */
    public boolean cancelable = true;
    public CharSequence positiveText;
    public CharSequence negativeText;
    /**
     * Zero means no color was set; buildDialog applies these colors, together with bold text, only
     * in download style.
     */
    public int positiveColor;
    public int negativeColor;
    /**
     * Window gravity, applied by show only in download style; it stays 0 until setGravity2 is
     * called.
     */
    public int gravity;
    /**
     * Chooses the download layout, a full-width window with gravity, and colored bold button text.
     */
    public boolean isDownloadStyle;

    public CompatAlertDialog(Context context) {
        if (context == null) {
            return;
        }
        this.context = context;
        this.builder = new AlertDialog.Builder(this.context, R.style.AlertDialogCompat);
    }

    public CompatAlertDialog(Context context, boolean isDownloadStyle) {
        if (context == null) {
            return;
        }
        this.context = context;
        this.isDownloadStyle = isDownloadStyle;
        this.builder = new AlertDialog.Builder(this.context, R.style.AlertDialogCompat);
    }

    public void dismiss() {
        dialog.dismiss();
    }

    /**
     * Resolves the text and the color resource right away through the context, so a context must
     * be present; color is a color resource id, not an ARGB value.
     */
    public void setPositiveButton(int textId, int color, final ButtonListener listener) {
        this.positiveText = context.getText(textId);
        this.positiveColor = context.getResources().getColor(color);
        this.positiveListener = listener;
    }

    /**
     * Leaves positiveColor untouched, so a color from an earlier three-argument call still
     * applies.
     */
    public void setPositiveButton(int textId, final ButtonListener listener) {
        this.positiveText = context.getText(textId);
        this.positiveListener = listener;
    }

    public void setGravity2(int gravity) {
        this.gravity = gravity;
    }

    public void setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
    }

    /**
     * The normal state uses color c_1 and the pressed state uses c_3, and both get the same corner
     * pattern for position type among size buttons.
     */
    public final Drawable createButtonBackground(int type, int size) {
        return createStateListDrawable(createRoundRectDrawable(type, context.getResources().getColor(R.color.c_1), size), createRoundRectDrawable(type, context.getResources().getColor(R.color.c_3), size));
    }

    public void setTitle(CharSequence title) {
        this.title = title;
    }

    /**
     * Radii come as x,y pairs for top-left, top-right, bottom-right and bottom-left. A lone button
     * (size 1) rounds both bottom corners. With two buttons, index 0 rounds bottom-left and index
     * 1 (size-1) rounds bottom-right. Any other position leaves outerRadii null.
     */
    public final ShapeDrawable createRoundRectDrawable(int type, int color, int size) {
        float[] outerRadii = null;
        int path_radius = context.getResources().getDimensionPixelOffset(R.dimen.title_tab_radius);
        if (size == 1) {
            outerRadii = new float[]{
                    0, 0,
                    0, 0,
                    path_radius, path_radius,
                    path_radius, path_radius
            };
        } else if (type == 0) {
            outerRadii = new float[]{
                    0, 0,
                    0, 0,
                    0, 0,
                    path_radius, path_radius
            };
        } else if (type == size - 1) {
            outerRadii = new float[]{
                    0, 0,
                    0, 0,
                    path_radius, path_radius,
                    0, 0
            };
        }

        // A null radii array gives RoundRectShape no rounded outer corners.
        RoundRectShape shape = new RoundRectShape(outerRadii, null, null);
        ShapeDrawable shapeDrawable = new ShapeDrawable(shape);
        shapeDrawable.getPaint().setColor(color);
        return shapeDrawable;
    }

    public void setMessage(CharSequence message) {
        this.message = message;
    }

    /**
     * Mirrors setPositiveButton for button2; the color resource id is resolved immediately.
     */
    public void setNegativeButton(int textId, int color, final ButtonListener listener) {
        this.negativeText = context.getText(textId);
        this.negativeColor = context.getResources().getColor(color);
        this.negativeListener = listener;
    }

    public void setNegativeButton(int textId, final ButtonListener listener) {
        this.negativeText = context.getText(textId);
        this.negativeListener = listener;
    }

    public final StateListDrawable createStateListDrawable(Drawable normal, Drawable pressed) {
        StateListDrawable sld = new StateListDrawable();
        // The pressed entry must be added first. StateListDrawable picks the first state set that
        // matches, and the empty set matches every state, so adding it first would hide the
        // pressed color.
        sld.addState(new int[]{android.R.attr.state_pressed}, pressed);
        sld.addState(new int[]{}, normal);
        return sld;
    }

    /**
     * An empty or null title or message hides its whole panel instead of showing blank text.
     */
    public void buildDialog() {
        if (context == null) {
            return;
        }
        LayoutInflater inflater = LayoutInflater.from(context);
        View mView;
        if (isDownloadStyle) {
            mView = inflater.inflate(R.layout.alert_dialog_compat_download, null);
        } else {
            mView = inflater.inflate(R.layout.alert_dialog_compat, null);
        }
        builder.setView(mView);
        if (TextUtils.isEmpty(title)) {
            mView.findViewById(R.id.topPanel).setVisibility(View.GONE);
        } else {
            TextView text = (TextView) mView.findViewById(R.id.alertTitle);
            text.setText(title);
        }
        if (TextUtils.isEmpty(message)) {
            mView.findViewById(R.id.contentPanel).setVisibility(View.GONE);
        } else {
            TextView text = (TextView) mView.findViewById(R.id.message);
            text.setText(message);
        }

        // Holds only the visible buttons, positive before negative, so the list index decides each
        // button's corner shape.
        final List<View> buttonList = new ArrayList<>();

        final Button button1 = (Button) mView.findViewById(R.id.button1);
        if (TextUtils.isEmpty(positiveText)) {
            button1.setVisibility(View.GONE);
        } else {
            button1.setText(positiveText);
            if (positiveColor != 0 && isDownloadStyle) {
                button1.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                button1.setTextColor(positiveColor);
            }
            button1.setVisibility(View.VISIBLE);
            // A click reports this wrapper and the button's view id. Nothing here dismisses the
            // dialog, so the listener has to call dismiss if the dialog should close.
            button1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    positiveListener.onClick(CompatAlertDialog.this, button1.getId());
                }
            });
            buttonList.add(button1);
        }

        final Button button2 = (Button) mView.findViewById(R.id.button2);
        if (TextUtils.isEmpty(negativeText)) {
            button2.setVisibility(View.GONE);
        } else {
            button2.setText(negativeText);
            if (negativeColor != 0 && isDownloadStyle) {
                button2.setTextColor(negativeColor);
                button2.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            }
            button2.setVisibility(View.VISIBLE);
            button2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    negativeListener.onClick(CompatAlertDialog.this, button2.getId());
                }
            });
            buttonList.add(button2);
        }

        // With exactly one visible button the divide_right view is hidden; with two buttons it
        // stays.
        if (buttonList.size() == 1) {
            mView.findViewById(R.id.divide_right).setVisibility(View.GONE);
        }
        // Example: with both buttons shown the size is 2, so button1 gets index 0 (bottom-left
        // rounded) and button2 gets index 1 (bottom-right rounded). With only the negative button
        // shown, it gets index 0 with size 1 and both bottom corners are rounded.
        for (int i = 0; i < buttonList.size(); i++) {
            buttonList.get(i).setBackgroundDrawable(createButtonBackground(i, buttonList.size()));
        }
        // show relies on builder.show, which uses the view and cancelable flag set here, so
        // buildDialog must run before show.
        builder.setCancelable(cancelable);
        builder.create();
    }


    /**
     * Stores the shown dialog for dismiss and then resizes its window. The default width is 270dp
     * converted to pixels; download style replaces it with MATCH_PARENT and applies the stored
     * gravity. The attributes are read from and written back to the shown dialog's window.
     */
    public void show() {
        dialog = builder.show();

        WindowManager.LayoutParams layout = dialog.getWindow().getAttributes();
        layout.width = DensityUtils.dipToPx(context, 270f);
        if (isDownloadStyle) {
            layout.width = ViewGroup.LayoutParams.MATCH_PARENT;
            dialog.getWindow().setGravity(gravity);
        }
        dialog.getWindow().setAttributes(layout);
    }
}
