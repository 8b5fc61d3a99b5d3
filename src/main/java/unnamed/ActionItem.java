/*
 * Describes a list entry that carries an action: state flags the UI can query, a title, and a
 * click listener whose onClick result, marked @CheckResult, callers are expected to use.
 */
package unnamed;

import android.view.View;

import androidx.annotation.CheckResult;

public interface ActionItem extends ListItem {

    boolean isEnabled();

    @CheckResult
    boolean isVisible();

    boolean isSelected();

    @CheckResult
    boolean isLoading();
    
    OnActionClickListener getClickListener();
    
    void setAction(TabWebViewHost onActionClickListener);

    String getTitle();
    
    boolean isChecked();

    boolean isExpanded();

    boolean isLocked();

    @CheckResult
    boolean isPinned();

    @CheckResult
    boolean isHidden();

    boolean isDismissible();

    /**
     * The listener pairs a click handler that reports a boolean result with a string id.
     */
    public interface OnActionClickListener {
        @CheckResult
        boolean onClick(View view);
        
        String getId();
    }
}
