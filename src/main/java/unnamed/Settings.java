package unnamed;

/**
 * Options of the code scanner: feedback on a read and zoom.
 */
public class Settings {
    public boolean beepEnabled = true;
    public boolean vibrateEnabled = true;
    public boolean zoomEnabled = true;

    public boolean isBeepEnabled() {
        return beepEnabled;
    }

    public boolean isVibrateEnabled() {
        return vibrateEnabled;
    }

    public boolean isZoomEnabled() {
        return zoomEnabled;
    }
}
