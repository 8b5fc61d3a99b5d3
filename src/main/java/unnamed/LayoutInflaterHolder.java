package unnamed;

import android.view.LayoutInflater;

/**
 * Holds the inflater that InflateCallback inflates requested layouts with.
 */
public final class LayoutInflaterHolder {
    public final LayoutInflater layoutInflater;

    public LayoutInflaterHolder(LayoutInflater layoutInflater) {
        this.layoutInflater = layoutInflater;
    }
}
