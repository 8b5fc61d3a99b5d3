package unnamed;

import java.io.PrintWriter;

/**
 * Keeps the image loader's statistics, for the report of a failure.
 */
public interface ErrorReporter {

    Snapshot snapshot();

    /**
     * The statistics at one moment.
     */
    interface Snapshot {
        void dump(PrintWriter writer);
    }
}
