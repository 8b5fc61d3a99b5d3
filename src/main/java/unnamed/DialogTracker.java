/*
 * A process-wide registry of showing dialogs, held weakly. Callers report onShow and onDismiss,
 * and getShowingDialogs returns the live dialogs in show order; every method locks the single
 * instance.
 */
package unnamed;

import android.app.Dialog;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the dialogs that are showing now, in the order they were shown.
 */
public final class DialogTracker {
    private static final DialogTracker INSTANCE = new DialogTracker();
    private final List<WeakReference<Dialog>> showing = new ArrayList<>();

    public static DialogTracker getInstance() {
        return INSTANCE;
    }

    public synchronized void onShow(WeakReference<Dialog> dialog) {
        showing.add(dialog);
    }

    public synchronized void onDismiss(WeakReference<Dialog> dialog) {
        Dialog gone = dialog.get();
        // Walks backwards so that removals do not shift indices still to be visited; it also drops
        // references whose dialogs were collected.
        for (int i = showing.size() - 1; i >= 0; i--) {
            Dialog d = showing.get(i).get();
            if (d == null || d == gone) {
                showing.remove(i);
            }
        }
    }

    /** The dialogs showing now, the last shown last. */
    public synchronized List<Dialog> getShowingDialogs() {
        List<Dialog> dialogs = new ArrayList<>();
        for (WeakReference<Dialog> ref : showing) {
            // Collected dialogs are skipped here but stay in the list until the next onDismiss.
            if (ref.get() != null) {
                dialogs.add(ref.get());
            }
        }
        return dialogs;
    }
}
