/*
 * Maps render modes to stable integer codes and back.
 */
package unnamed;

public enum RenderMode {
    NORMAL(0),
    CUTOUT(1);

    public final int value;

    RenderMode(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public static RenderMode fromValue(int value) {
        switch (value) {
            case 0:
                return NORMAL;
            case 1:
                return CUTOUT;
            default:
                // Unknown codes such as 2 give null, so callers must null-check.
                return null;
        }
    }
}
