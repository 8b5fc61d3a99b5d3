package unnamed;

import com.valdevia.android.alert.AlertViewLayer;

/**
 * Receives the clicks of an alert: -1, -2, -3 for its positive, negative and neutral buttons,
 * -4 for the backdrop, or a list item's position.
 */
public interface ButtonClickListener {
    void onClick(AlertViewLayer layer, int which);
}
