package com.amap.bundle.immersiverender.ui.slide;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.HorizontalScrollView;

import com.amap.api.services.location.v10;

/**
 * Custom HorizontalScrollView for IRH slide.
 * Handles horizontal scrolling, scroll event callbacks, and scroll state management.
 */
public class IRHSlideHorizontalView extends HorizontalScrollView {

    // ==================== Fields ====================

    /**
     * Callback for scroll events.
     */
    public OnHorizontalScrollEventCallback scrollEventCallback;

    /**
     * Flag indicating if the view has been scrolled since last touch down.
     */
    public boolean hasScrolled;

    /**
     * X coordinate of the last touch down event.
     */
    public float downX = 0.0F;

    /**
     * Scroll X position at the last touch down event.
     */
    public float downScrollX = 0.0F;

    /**
     * Flag indicating if the view is currently settling (animating to a stop).
     */
    public boolean settling;

    /**
     * The last sampled X scroll position while waiting for scrolling to settle.
     */
    public int settledScrollX;

    /**
     * The last sampled X scroll position while waiting for scrollByWithCallback to finish.
     */
    public int scrollStartX;

    // ==================== Constructor ====================

    public IRHSlideHorizontalView(Context context) {
        super(context);
    }

    public IRHSlideHorizontalView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public IRHSlideHorizontalView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    // ==================== Override Methods ====================

    @Override
    public void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (this.scrollEventCallback != null) {
            // Fires for every position change, including programmatic scrollTo and scrollBy, not
            // only touch scrolling.
            this.scrollEventCallback.onScrolled();
        }
    }

    @Override
    public void scrollTo(int x, int y) {
        // Prevent scrolling to negative positions
        if (x >= 0) {
            super.scrollTo(x, y);
        } else {
            // e.g. scrollTo(-30, 5) becomes scrollTo(0, 5).
            super.scrollTo(0, y);
        }
    }

    @Override
    public void computeScroll() {
        super.computeScroll();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // State is recorded before super so every event is seen, even one that a child consumes;
        // the return value is unchanged.
        handleTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }

    // ==================== Public Methods ====================

    /**
     * Clears the scroll event callback and scrolls back to the start.
     */
    public void reset() {
        // The callback is cleared first so the jump to 0 reports no onScrolled; a pending settle
        // check also finds null and skips onScrollSettled.
        this.scrollEventCallback = null;
        scrollTo(0, 0);
    }

    /**
     * Scrolls the view by the specified amount with a callback when finished.
     *
     * @param x        The amount to scroll horizontally
     * @param y        The amount to scroll vertically
     * @param listener Callback to be invoked when scrolling is finished
     */
    public void scrollByWithCallback(int x, int y, final OnScrollFinishedListener listener) {
        // With x of 0 nothing scrolls, even if y is non-zero, and the listener runs at once.
        if (x == 0) {
            if (listener != null) {
                listener.onFinished();
            }
            return;
        }

        // The baseline is taken before scrollBy. If the view is already at its end, X does not
        // move, so the first check matches and finishes.
        this.scrollStartX = getScrollX();
        scrollBy(x, y);

        // Use v10 to delay checking if scroll has actually stopped
        v10.a(new Runnable() {
            @Override
            public void run() {
                final int currentScrollX = getScrollX();
                if (scrollStartX == currentScrollX) {
                    // Scroll completed
                    if (listener != null) {
                        listener.onFinished();
                    }
                } else {
                    // Still scrolling, check again later
                    scrollStartX = getScrollX();
                    // Rescheduled with no limit; it stops only when two samples 100L apart are
                    // equal.
                    v10.a(this, 100L);
                }
            }
        }, 100L);
    }

    /**
     * Sets the callback for scroll events.
     *
     * @param callback The callback to be notified of scroll events
     */
    public void setOnHorizontalScrollEventCallback(OnHorizontalScrollEventCallback callback) {
        this.scrollEventCallback = callback;
    }

    // ==================== Touch Handling ====================

    /**
     * Handles touch events to detect scrolling and settling.
     *
     * @param event The motion event
     */
    public final void handleTouchEvent(MotionEvent event) {
        // Without a callback nothing is tracked, so downX and hasScrolled keep values from the
        // last tracked gesture.
        if (this.scrollEventCallback == null) {
            return;
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Reset scroll state on touch down
                this.hasScrolled = false;
                this.downX = event.getX();
                this.downScrollX = getScrollX();
                break;

            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // Check if touch resulted in movement (not just a tap)
                boolean touchHasMoved = Math.abs(event.getX() - downX) >
                        ViewConfiguration.get(getContext()).getScaledTouchSlop();

                event.getAction();
                event.getX();

                // Only one polling chain runs at a time; a lift during polling starts no second
                // chain.
                if (!settling) {
                    if (touchHasMoved || hasScrolled) {
                        // Start settling detection
                        settledScrollX = getScrollX();
                        settling = true;
                        v10.a(new Runnable() {
                            @Override
                            public void run() {
                                final int currentScrollX = getScrollX();
                                // Settled means X did not change over one delay, e.g. after a
                                // fling has stopped.
                                if (settledScrollX == currentScrollX) {
                                    // Settled, reset state
                                    settling = false;
                                    if (scrollEventCallback != null) {
                                        scrollEventCallback.onScrollSettled();
                                    }
                                } else {
                                    // Still scrolling, check again later
                                    settledScrollX = getScrollX();
                                    v10.a(this, 100L);
                                }
                            }
                        }, 100L);
                    }
                }
                break;

            case MotionEvent.ACTION_MOVE:
                // Update scrolled state
                if (!hasScrolled) {
                    // Once true, this stays true until the next ACTION_DOWN.
                    hasScrolled = downScrollX != getScrollX();
                }
                break;

            default:
                break;
        }
    }

    // ==================== Callback Interfaces ====================

    /**
     * Callback interface for scroll events.
     */
    public interface OnHorizontalScrollEventCallback {
        /**
         * Called when the view has scrolled.
         */
        void onScrolled();

        /**
         * Called when the scroll has settled (stopped).
         */
        void onScrollSettled();
    }

    /**
     * Callback interface for when scrolling is finished.
     */
    public interface OnScrollFinishedListener {
        /**
         * Called when scrolling is finished.
         */
        void onFinished();
    }
}
