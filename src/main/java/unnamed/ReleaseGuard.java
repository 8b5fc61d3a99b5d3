package unnamed;

import androidx.annotation.NonNull;

/**
 * Tracks a released flag so that callers can refuse work after release. create returns an
 * implementation backed by a volatile boolean, which makes a change visible across threads.
 * setReleased sets the flag, and ensureNotReleased throws IllegalStateException while it is true.
 */
public abstract class ReleaseGuard {
    public ReleaseGuard() {
    }

    public abstract void ensureNotReleased();

    public abstract void setReleased(boolean released);

    @NonNull
    public static ReleaseGuard create() {
        return new ReleaseGuardImpl();
    }

    public static class ReleaseGuardImpl extends ReleaseGuard {
        public volatile boolean released;

        public ReleaseGuardImpl() {
            super();
        }

        @Override
        public void setReleased(boolean released) {
            this.released = released;
        }

        @Override
        public void ensureNotReleased() {
            if (this.released) {
                throw new IllegalStateException("Already released");
            }
        }
    }
}
