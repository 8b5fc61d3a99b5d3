package unnamed;

import android.view.View;
import android.view.ViewGroup;

/**
 * One page on the stack, as the stack drives it.
 */
public interface Lifecycle2 {
    boolean create(ChangeRequest request);

    View createView(ViewGroup container);

    View getView();

    boolean isBlocking();

    void dispatchVisibility(boolean forward, boolean animate);

    void pause();

    void stop();

    void destroy();
}
