package unnamed;

import android.view.View;

/**
 * A view shown over a page, such as a dialog.
 */
public interface ViewLayer {
    View getView();
}
