/*
 * Holds targets in insertion order, each at most once, and passes the start, stop and destroy
 * events to every target held when the event arrives.
 */
package unnamed;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Holds the targets of a request manager and forwards its lifecycle events to them.
 */
public final class TargetTracker implements LifecycleListener {
    public final Set<Target2<?>> targets = new LinkedHashSet<>();

    public void track(@NonNull Target2<?> target) {
        targets.add(target);
    }

    public void untrack(@NonNull Target2<?> target) {
        targets.remove(target);
    }

    @Override
    public void onStart() {
        for (Target2<?> target : getAll()) {
            target.onStart();
        }
    }

    @Override
    public void onStop() {
        for (Target2<?> target : getAll()) {
            target.onStop();
        }
    }

    @Override
    public void onDestroy() {
        for (Target2<?> target : getAll()) {
            target.onDestroy();
        }
    }

    @NonNull
    public List<Target2<?>> getAll() {
        // Returns a copy, so a target can track or untrack during a lifecycle callback without
        // disturbing the loop over the set.
        return new ArrayList<>(targets);
    }

    public void clear() {
        targets.clear();
    }
}
