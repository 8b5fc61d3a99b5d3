/*
 * Callback that receives the clicked AlertView and the position of the chosen item.
 */
package unnamed;

import com.valdevia.widget.ui.AlertView;

public interface AlertClickListener {
    public void onAlertItemClick(AlertView  alertView, int position);
}
