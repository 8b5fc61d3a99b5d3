package unnamed;

/**
 * The location debug log shown in the floating log window.
 */
public class LocationLog {

    public interface LocationLogListener {
        void onFilterGpsChanged(boolean filterGps);
    }
}
