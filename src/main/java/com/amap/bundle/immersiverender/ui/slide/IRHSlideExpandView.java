package com.amap.bundle.immersiverender.ui.slide;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.amap.api.services.location.bf;
import com.sharetrip.solution.R;

/**
 * An ImageView that flips expanded on each click, swaps the arrow drawable, then passes the new
 * value to stateCallback.
 */
public class IRHSlideExpandView extends ImageView {

    /**
     * Indicates whether the view is currently expanded or collapsed.
     * true = expanded (arrow points left), false = collapsed (arrow points right)
     */
    public boolean expanded = false;

    /**
     * Callback for expand/collapse state changes.
     */
    public OnExpandStateChangedCallback stateCallback = null;

    // ==================== Click Listener ====================

    /**
     * Click listener for toggling expand/collapse state.
     * Toggles the expanded state, updates the arrow icon, and notifies the callback.
     */
    public OnClickListener clickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // Toggle expand state
            expanded = !expanded;

            // Update arrow icon to reflect current state
            updateArrowIcon();

            // Notify callback about state change
            if (stateCallback != null) {
                // The callback gets the value after the toggle, so the first click on a new view
                // reports true.
                stateCallback.onExpandStateChanged(expanded);
            }
        }
    };

    // ==================== Constructor ====================

    public IRHSlideExpandView(Context context) {
        super(context);
        // Every constructor installs the listener, so views inflated from XML toggle on click too.
        initClickListener(context);
    }

    public IRHSlideExpandView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initClickListener(context);
    }

    public IRHSlideExpandView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initClickListener(context);
    }

    /**
     * Gets the total width including margin.
     *
     * @return The width in pixels, or 0 if the view is gone
     */
    public int getViewWidthWithMargin() {
        // Only GONE returns 0; an INVISIBLE view still reports its full width and margin.
        if (this.getVisibility() == View.GONE) {
            return 0;
        }
        // Built from dimension resources rather than measured size, so it is valid before layout;
        // e.g. width 24px plus margin 8px gives 32.
        return getResources().getDimensionPixelSize(R.dimen.ir_expand_view_width) +
                getResources().getDimensionPixelSize(R.dimen.ir_expand_view_margin_left);
    }

    /**
     * Initializes the click listener.
     */
    public final void initClickListener(Context context) {
        this.setOnClickListener(clickListener);
    }

    /**
     * Collapses the expand view.
     * Resets the expanded state to false without updating the arrow icon.
     */
    public void collapse() {
        // The drawable stays as it is until updateArrowIcon runs, for example through setData with
        // non-empty lists.
        expanded = false;
    }

    /**
     * Updates the arrow icon based on the current expand state.
     * Points left when expanded, right when collapsed.
     */
    public final void updateArrowIcon() {
        if (expanded) {
            // Expanded state: arrow points left
            this.setImageResource(R.drawable.ir_horizontal_arrow_left);
        } else {
            // Collapsed state: arrow points right
            this.setImageResource(R.drawable.ir_horizontal_arrow_right);
        }
    }

    // ==================== Public API ====================

    /**
     * Sets the data for the expand view.
     * The view is shown only if both lists of the data are non-empty.
     *
     * @param slideRoadData The slide data
     */
    public void setData(bf slideRoadData) {
        // Null data, or l or k being null or empty, hides the view; expanded is left unchanged
        // either way.
        if (slideRoadData != null && slideRoadData.l != null && !slideRoadData.l.isEmpty()
                && slideRoadData.k != null && !slideRoadData.k.isEmpty()) {
            this.setVisibility(View.VISIBLE);
            // Redrawn on every show so the icon matches expanded, even after collapse() changed
            // it.
            updateArrowIcon();
        } else {
            this.setVisibility(View.GONE);
        }
    }

    /**
     * Sets the callback for expand/collapse state changes.
     *
     * @param callback The callback to be notified of state changes
     */
    public void setOnExpandStateChangedCallback(OnExpandStateChangedCallback callback) {
        this.stateCallback = callback;
    }

    // ==================== Callback Interface ====================

    /**
     * Callback interface for expand/collapse state changes.
     */
    public interface OnExpandStateChangedCallback {
        /**
         * Called when the expand/collapse state changes.
         *
         * @param isExpanded The current expand state (true = expanded, false = collapsed)
         */
        void onExpandStateChanged(boolean isExpanded);
    }
}
