/*
 * A plain mutable holder for a view, its container, a renderer, flags and an inflater callback,
 * with no behavior of its own.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;

public final class ViewHolder {
    public ViewRenderer renderer;

    public int flags;

    public View view;

    public ViewGroup container;

    public LayoutInflaterHolder callback;
}
