package unnamed;

import android.view.ViewGroup;

/**
 * The container that page views and their transitions live in.
 */
public interface TransitionHost {
    ViewGroup getContainer();
}
