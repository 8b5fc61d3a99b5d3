/*
 * Builds the view tree of an alert dialog from settings gathered beforehand, and routes its button
 * and list clicks to listeners. AlertParams collects the title, message, buttons, list and custom
 * view, and apply copies them into an AlertController. installContent then inflates layoutId into
 * dialogView, and setupView fills the message, buttons, title, custom panel and dividers in that
 * order. A button click copies the Message stored by setButton and sends it to ButtonHandler,
 * which calls the ButtonClickListener with the button id. The setters store values first, so they
 * must run before installContent; title, icon and message setters also refresh views that already
 * exist.
 */
package unnamed;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.valdevia.android.alert.AlertViewLayer;
import com.valdevia.android.alert.MaxHeightScrollView;
import com.valdevia.android.alert.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * Holds every dialog setting as a public field; the view fields stay null until installContent
 * runs, and the setters check for that.
 */
public class AlertController {
    public final Context context;
    public final AlertLayout dialogView;
    public final AlertViewLayer dialogLayer;
    /**
     * Target of every button Message built by setButton, so the stored Messages are delivered
     * through this handler.
     */
    public Handler handler;
    public ScrollView scrollView;
    public TextView messageView;
    public Button positiveButton;
    /**
     * Built by setButton with what set to the button id and obj set to the listener; it is copied,
     * never sent directly, on each click.
     */
    public Message positiveButtonMessage;
    public CharSequence positiveButtonText;
    public CharSequence negativeButtonText;
    public CharSequence neutralButtonText;
    public View customView;
    public ListView listView;
    /**
     * The list layout must inflate to a ListView, because createListView casts the inflated root
     * to one.
     */
    public int listLayout;
    public int listItemLayout;
    public View customTitleView;
    public int viewSpacingBottom;
    public int viewSpacingRight;
    public int viewSpacingTop;
    public int viewSpacingLeft;
    /**
     * Inflated by installContent; it must contain every id that setupView and its helpers look up,
     * or those lookups return null.
     */
    public int layoutId;
    public CharSequence message;
    public TextView titleView;
    public LinearLayout topPanel;
    public CharSequence title;
    public Drawable icon;
    /**
     * A value above 0 is an image resource, 0 hides the icon, and a negative value leaves the icon
     * view as the layout set it.
     */
    public int iconId;
    public ImageView iconView;
    public View parentPanel;
    public Button negativeButton;
    public Message negativeButtonMessage;
    public Button neutralButton;
    public Message neutralButtonMessage;
    public ListAdapter adapter;
    /**
     * Custom-view padding is applied only when this is true, so setViewWithoutSpacing keeps the
     * layout's own padding.
     */
    public boolean viewSpacingSet;

    public AlertController(Context context, AlertLayout dialogView, AlertViewLayer dialogLayer) {
        viewSpacingSet = false;
        iconId = 0;
        // One listener serves all three buttons and tells them apart by comparing the clicked view
        // with each button field.
        onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Message buttonMessage = null;
                if (view == positiveButton && positiveButtonMessage != null) {
                    // A Message is recycled after it is dispatched, so sending a copy keeps the
                    // stored Message usable for later clicks.
                    buttonMessage = Message.obtain(positiveButtonMessage);
                } else if (view == negativeButton && negativeButtonMessage != null) {
                    buttonMessage = Message.obtain(negativeButtonMessage);
                } else if (view == neutralButton && neutralButtonMessage != null) {
                    buttonMessage = Message.obtain(neutralButtonMessage);
                }

                if (buttonMessage != null) {
                    buttonMessage.sendToTarget();
                }

                handler.obtainMessage(BUTTON1, dialogView).sendToTarget();
            }
        };

        this.context = context;
        this.dialogView = dialogView;
        this.dialogLayer = dialogLayer;
        // The handler is created on the calling thread's Looper, so button callbacks run on that
        // thread.
        this.handler = new ButtonHandler(dialogLayer);
        this.layoutId = R.layout.view_alert;
        this.listLayout = R.layout.alert_select_list;
        this.listItemLayout = R.layout.alert_select_item;
    }

    /**
     * Turns a button Message back into a listener call, passing the dialog layer and the button id
     * (-1, -2 or -3).
     */
    public static final class ButtonHandler extends Handler {
        /**
         * A weak reference, so pending Messages don't keep the layer alive; get() returns null
         * once it has been collected, and that null reaches the listener.
         */
        public final WeakReference<AlertViewLayer> layerRef;

        public ButtonHandler(AlertViewLayer layer) {
            layerRef = new WeakReference<>(layer);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case BUTTON_NEUTRAL:
                case BUTTON_NEGATIVE:
                case BUTTON_POSITIVE:
                    ((ButtonClickListener) msg.obj).onClick(layerRef.get(), msg.what);
                    return;
                default:
                    return;
            }
        }
    }

    public View.OnClickListener onClickListener;
    // Bit flags marking which buttons are shown
    private static final int BUTTON3 = 4;
    private static final int BUTTON2 = 2;
    private static final int BUTTON1 = 1;
    // Button identifiers passed to setButton and the handler
    private static final int BUTTON_POSITIVE = -1;
    private static final int BUTTON_NEGATIVE = -2;
    private static final int BUTTON_NEUTRAL = -3;

    /**
     * Returns true when a title is shown. A custom title view goes in at index 0 and hides the
     * standard title template, with its icon logic skipped. An empty or null title hides the
     * template, the icon and the whole layout.
     */
    public final boolean setupTitle(LinearLayout titleLayout) {
        if (customTitleView != null) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            titleLayout.addView(customTitleView, 0, params);
            dialogView.findViewById(R.id.title_template).setVisibility(View.GONE);
            return true;
        }
        boolean hasTitle = !TextUtils.isEmpty(title);
        iconView = (ImageView) dialogView.findViewById(R.id.icon);
        if (hasTitle) {
            titleView = (TextView) dialogView.findViewById(R.id.alertTitle);
            titleView.setText(title);
            // A resource id is chosen before a drawable; with neither set and iconId at 0, the
            // icon is hidden.
            if (iconId > 0) {
                iconView.setImageResource(iconId);
            } else if (icon != null) {
                iconView.setImageDrawable(icon);
            } else if (iconId == 0) {
                iconView.setVisibility(View.GONE);
            }
            return true;
        } else {
            dialogView.findViewById(R.id.title_template).setVisibility(View.GONE);
            iconView.setVisibility(View.GONE);
            titleLayout.setVisibility(View.GONE);
            return false;
        }
    }

    /**
     * The setters below store the value for setupView and also update the view at once if the
     * dialog is already installed.
     */
    public void setTitle(CharSequence title) {
        this.title = title;
        if (titleView != null) {
            titleView.setText(title);
        }

    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
        if (iconView != null && icon != null) {
            iconView.setImageDrawable(icon);
        }

    }

    public void setIconId(int iconId) {
        this.iconId = iconId;
        if (iconView != null) {
            if (iconId > 0) {
                iconView.setImageResource(this.iconId);
            } else if (iconId == 0) {
                iconView.setVisibility(View.GONE);
            }
        }

    }

    public void setMessage(CharSequence message) {
        this.message = message;
        if (messageView != null) {
            messageView.setText(message);
        }

    }

    /**
     * Inflates with attachToRoot true, so the layout's views become children of dialogView before
     * setupView searches it by id.
     */
    public void installContent() {
        LayoutInflater.from(this.context).inflate(this.layoutId, this.dialogView, true);
        parentPanel = this.dialogView.findViewById(R.id.parentPanel);
        setupView();
    }

    public void setView(View view, int leftSpacing, int topSpacing, int rightSpacing, int bottomSpacing) {
        customView = view;
        viewSpacingSet = true;
        viewSpacingLeft = leftSpacing;
        viewSpacingTop = topSpacing;
        viewSpacingRight = rightSpacing;
        viewSpacingBottom = bottomSpacing;
    }

    public void setViewWithoutSpacing(View view) {
        customView = view;
        viewSpacingSet = false;
    }

    /**
     * With no Message supplied, a listener is wrapped into one sent to handler; with neither, the
     * stored Message is null and the click calls nothing. An unknown id throws before any field
     * changes.
     */
    public void setButton(int whichButton, CharSequence text, ButtonClickListener listener, Message msg) {
        if (msg == null && listener != null) {
            msg = handler.obtainMessage(whichButton, listener);
        }

        switch (whichButton) {
            case BUTTON_POSITIVE:
                this.positiveButtonText = text;
                this.positiveButtonMessage = msg;
                return;
            case BUTTON_NEGATIVE:
                this.negativeButtonText = text;
                this.negativeButtonMessage = msg;
                return;
            case BUTTON_NEUTRAL:
                this.neutralButtonText = text;
                this.neutralButtonMessage = msg;
                return;
            default:
                throw new IllegalArgumentException("Button does not exist");
        }
    }

    /**
     * Takes the content panel that holds the scroll view. A null message with a list swaps the
     * scroll view for the list and gives the panel weight 1 with 0 height. A null message with no
     * list hides the panel.
     */
    public final void setupScrollAndMessage(LinearLayout linearLayout) {
        scrollView = (ScrollView) dialogView.findViewById(R.id.scrollView);
        LinearLayout perchLayout = (LinearLayout) dialogView.findViewById(R.id.perch_layout);
        if (scrollView instanceof MaxHeightScrollView) {
            ((MaxHeightScrollView) scrollView).setMaxHeight(context.getResources().getDimensionPixelOffset(R.dimen.alert_view_content_max_height));
        }

        scrollView.setFocusable(false);
        messageView = (TextView) dialogView.findViewById(R.id.message);
        // isEmpty is true for null and for "", so an empty-string message shows the placeholder
        // layout but still sets the text to "".
        if (!TextUtils.isEmpty(message) && message != null) {
            perchLayout.setVisibility(View.GONE);
            messageView.setPadding(40, DensityUtils2.dpToPx(context, 15), 40, DensityUtils2.dpToPx(context, 25));
        } else {
            perchLayout.setVisibility(View.VISIBLE);
        }

        if (messageView != null) {
            if (message != null) {
                messageView.setText(message);
            } else {
                messageView.setVisibility(View.GONE);
                scrollView.removeView(messageView);
                // The list view was built by AlertParams.createListView; its adapter is attached
                // later in setupPanels.
                if (listView != null) {
                    linearLayout.removeView(dialogView.findViewById(R.id.scrollView));
                    linearLayout.addView(listView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
                    linearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1.0F));
                } else {
                    linearLayout.setVisibility(View.GONE);
                }
            }

        }
    }

    /**
     * Looks up all three buttons, shows those with non-empty text, and records them as bit flags.
     * Negative and positive shown gives 2|1 = 3; none shown gives 0 and returns false.
     */
    public final boolean setupButtons() {
        int whichButtons = 0;
        negativeButton = (Button) dialogView.findViewById(R.id.button1);
        negativeButton.setOnClickListener(onClickListener);
        boolean empty = TextUtils.isEmpty(negativeButtonText);
        if (empty) {
            negativeButton.setVisibility(View.GONE);
        } else {
            negativeButton.setText(negativeButtonText);
            negativeButton.setVisibility(View.VISIBLE);
            whichButtons |= BUTTON2;
        }

        neutralButton = (Button) dialogView.findViewById(R.id.button3);
        neutralButton.setOnClickListener(onClickListener);
        empty = TextUtils.isEmpty(neutralButtonText);
        if (empty) {
            neutralButton.setVisibility(View.GONE);
        } else {
            neutralButton.setText(neutralButtonText);
            neutralButton.setVisibility(View.VISIBLE);
            whichButtons |= BUTTON3;
        }

        positiveButton = (Button) dialogView.findViewById(R.id.button2);
        positiveButton.setOnClickListener(onClickListener);

        negativeButton.setAllCaps(false);
        positiveButton.setAllCaps(false);

        empty = TextUtils.isEmpty(positiveButtonText);
        if (empty) {
            positiveButton.setVisibility(View.GONE);
        } else {
            positiveButton.setText(positiveButtonText);
            positiveButton.setVisibility(View.VISIBLE);
            whichButtons |= BUTTON1;
        }
        return whichButtons != 0;
    }

    /**
     * Order matters: setupButtons must run before setupPanels, which reads the buttons' visibility
     * and the hasButtons result.
     */
    public final void setupView() {
        LinearLayout contentPanel = (LinearLayout) dialogView.findViewById(R.id.contentPanel);
        setupScrollAndMessage(contentPanel);
        boolean hasButtons = setupButtons();
        View divideLeft = dialogView.findViewById(R.id.divide_left);
        View divideRight = dialogView.findViewById(R.id.divide_right);
        topPanel = (LinearLayout) dialogView.findViewById(R.id.topPanel);
        setupTitle(topPanel);
        View viewTitleDivider = dialogView.findViewById(R.id.titleDivider);
        View buttonPanel = dialogView.findViewById(R.id.buttonPanel);
        // Without any visible button the whole button bar is removed, so no empty row is left at
        // the bottom.
        if (!hasButtons) {
            buttonPanel.setVisibility(View.GONE);
        }

        FrameLayout customPanel = (FrameLayout) dialogView.findViewById(R.id.customPanel);
        if (customView != null) {
            FrameLayout custom = (FrameLayout) dialogView.findViewById(R.id.custom);
            custom.addView(customView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            if (viewSpacingSet) {
                custom.setPadding(viewSpacingLeft, viewSpacingTop, viewSpacingRight, viewSpacingBottom);
            }
            // With a list also present, the custom panel's weight is set to 0, so it keeps its own
            // height and the list takes the remaining space.
            if (listView != null) {
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) customPanel.getLayoutParams();
                params.weight = 0.0F;
            }

            customPanel.setVisibility(View.VISIBLE);
        } else {
            customPanel.setVisibility(View.GONE);
        }

        setupPanels(dialogView.findViewById(R.id.title_template), viewTitleDivider, divideLeft, divideRight, contentPanel, customPanel, hasButtons);
    }

    /**
     * Hides the dividers between visible buttons, pads the title when no content follows it, and
     * attaches the list adapter. It relies on setupButtons having run, so all three button fields
     * are set.
     */
    public final void setupPanels(View titleTemplate, View titleDivider, View divideLeft, View divideRight, View contentPanel, View customPanel, boolean hasButtons) {
        if (hasButtons) {
            boolean positiveButtonVisible = false;
            boolean neutralButtonVisible = false;
            ArrayList buttons = new ArrayList();
            if (negativeButton.getVisibility() == View.VISIBLE) {
                buttons.add(negativeButton);
            }

            if (neutralButton.getVisibility() == View.VISIBLE) {
                buttons.add(neutralButton);
                neutralButtonVisible = true;
            }

            if (positiveButton.getVisibility() == View.VISIBLE) {
                buttons.add(positiveButton);
                positiveButtonVisible = true;
            }

            // Worked cases: all three buttons keep both dividers; negative and positive keep only
            // the left one; neutral and positive keep only the right one; a single button hides
            // both.
            if (positiveButtonVisible) {
                if (buttons.size() == 1) {
                    divideLeft.setVisibility(View.GONE);
                }
            } else {
                divideLeft.setVisibility(View.GONE);
            }

            if (neutralButtonVisible) {
                if (buttons.size() == 1) {
                    divideRight.setVisibility(View.GONE);
                }
            } else {
                divideRight.setVisibility(View.GONE);
            }

            // Negative and neutral alone: the left divider is already gone because positive is
            // hidden, and this branch also removes the right one.
            if (neutralButtonVisible && buttons.size() == 2) {
                if (positiveButtonVisible) {
                    divideLeft.setVisibility(View.GONE);
                } else {
                    divideRight.setVisibility(View.GONE);
                }
            }
        }

        // Both panels can be gone, for example with no message, list or custom view; the title
        // then gets bottom padding in their place.
        if (contentPanel.getVisibility() != View.VISIBLE && customPanel.getVisibility() != View.VISIBLE) {
            titleTemplate.setPadding(0, 0, 0, context.getResources().getDimensionPixelOffset(R.dimen.alert_view_content_padding));
        }

        // The list case replaces the background and paddings set above, so it runs last and its
        // values win.
        if (this.listView != null && this.adapter != null) {
            this.listView.setAdapter(this.adapter);
            this.listView.setBackgroundResource(R.color.alert_c_1);
            parentPanel.setBackgroundResource(R.drawable.alert_top_pannel_bg);
            titleTemplate.setPadding(0, 0, 0, context.getResources().getDimensionPixelOffset(R.dimen.alert_view_top_padding));
            contentPanel.setPadding(0, 0, 0, context.getResources().getDimensionPixelOffset(R.dimen.alert_view_content_padding));
            titleDivider.setVisibility(View.VISIBLE);
        }

    }

    public void setCustomTitle(View customTitleView) {
        this.customTitleView = customTitleView;
    }

    /**
     * Looks up a theme attribute; when the theme doesn't resolve it, the resourceId of the fresh
     * TypedValue stays 0, and setIconId treats 0 as hiding the icon.
     */
    public int resolveResourceId(int id) {
        TypedValue typedValue = new TypedValue();
        context.getTheme().resolveAttribute(id, typedValue, true);
        return typedValue.resourceId;
    }

    /**
     * Collects the dialog settings before a controller exists; apply copies them across in one
     * pass, and the controller then builds the views from them.
     */
    public static class AlertParams {
        public ListAdapter adapter;
        public ButtonClickListener onItemClickListener;
        public int iconAttrId;
        public final Context context;
        public final LayoutInflater inflater;
        public View customView;
        public View customTitleView;
        public int viewSpacingLeft;
        public int viewSpacingTop;
        public int viewSpacingRight;
        public int viewSpacingBottom;
        public CharSequence title;
        public CharSequence message;
        public CharSequence positiveButtonText;
        public CharSequence negativeButtonText;
        public CharSequence neutralButtonText;
        public ButtonClickListener positiveButtonListener;
        public ButtonClickListener negativeButtonListener;
        public ButtonClickListener neutralButtonListener;
        public boolean cancelable;
        public Drawable icon;
        public int iconId;
        public CharSequence[] items;
        public AdapterView.OnItemSelectedListener onItemSelectedListener;
        public boolean viewSpacingSet;
        public OnPrepareListViewListener onPrepareListViewListener;

        public AlertParams(Context context) {
            iconId = 0;
            iconAttrId = 0;
            viewSpacingSet = false;
            this.context = context;
            cancelable = false;
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        /**
         * Must be called before installContent on the controller, because setupView reads the
         * values stored here.
         */
        public void apply(AlertController dialogControl) {
            // A custom title takes precedence, so title, icon and icon attribute are skipped
            // entirely when it is set.
            if (customTitleView != null) {
                dialogControl.setCustomTitle(customTitleView);
            } else {
                if (title != null) {
                    dialogControl.setTitle(title);
                }

                if (icon != null) {
                    dialogControl.setIcon(icon);
                }

                if (iconId >= 0) {
                    dialogControl.setIconId(iconId);
                }

                // Runs after the plain iconId, so a resolved theme attribute replaces any iconId
                // set directly.
                if (iconAttrId > 0) {
                    dialogControl.setIconId(dialogControl.resolveResourceId(iconAttrId));
                }
            }

            if (message != null) {
                dialogControl.setMessage(message);
            }

            if (positiveButtonText != null) {
                dialogControl.setButton(BUTTON_POSITIVE, positiveButtonText, positiveButtonListener, null);
            }

            if (negativeButtonText != null) {
                dialogControl.setButton(BUTTON_NEGATIVE, negativeButtonText, negativeButtonListener, null);
            }

            if (neutralButtonText != null) {
                dialogControl.setButton(BUTTON_NEUTRAL, neutralButtonText, neutralButtonListener, null);
            }

            // A supplied adapter wins over items; the list is created now but only receives its
            // adapter in setupPanels.
            if ((items != null) || (adapter != null)) {
                createListView(dialogControl);
            }

            if (customView != null) {
                if (viewSpacingSet) {
                    dialogControl.setView(customView, viewSpacingLeft, viewSpacingTop, viewSpacingRight, viewSpacingBottom);
                } else {
                    dialogControl.setViewWithoutSpacing(customView);
                }
            }
        }

        /**
         * Inflates with a null parent, so the list's root layout params are dropped until
         * setupScrollAndMessage adds it with its own params.
         */
        public final void createListView(final AlertController dialog) {
            final ListView listView = (ListView) inflater.inflate(dialog.listLayout, null);

            final ListAdapter adapter;
            int layout = dialog.listItemLayout;
            if (this.adapter != null) {
                adapter = this.adapter;
            } else {
                // Each item is shown in the text view with id text1 inside listItemLayout, which
                // that layout must contain.
                adapter = new ArrayAdapter<CharSequence>(context, layout, R.id.text1, items);
            }

            // Runs on the bare list, before any listener is set and before the adapter is
            // attached.
            if (this.onPrepareListViewListener != null) {
                this.onPrepareListViewListener.onPrepareListView(listView);
            }

            dialog.adapter = adapter;
            if (onItemClickListener != null) {
                // The item's position is passed as the button id, so listeners can't tell an item
                // click from a button click by that value alone.
                listView.setOnItemClickListener((parent, view, position, id) -> onItemClick(dialog, parent, view, position, id));
            }
            if (this.onItemSelectedListener != null) {
                listView.setOnItemSelectedListener(this.onItemSelectedListener);
            }
            dialog.listView = listView;
        }

        private void onItemClick(AlertController dialog, AdapterView parent, View view, int position, long id) {
            this.onItemClickListener.onClick(dialog.dialogLayer, position);
        }

        public interface OnPrepareListViewListener {
            void onPrepareListView(ListView listView);
        }
    }
}
