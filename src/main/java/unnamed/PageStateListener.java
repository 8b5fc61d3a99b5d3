package unnamed;

/**
 * A page comes to the top of the stack, or another page covers it.
 */
public interface PageStateListener {
    void onAppear();

    void onCover();
}
