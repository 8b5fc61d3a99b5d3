package unnamed;

/**
 * Told of each touch event a root layout sees: position, action and the kind of source.
 */
public interface TouchEventListener {
    void onTouch(float x, float y, int action, int kind);
}
