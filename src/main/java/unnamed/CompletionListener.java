package unnamed;

/**
 * Told when a launch ad that stays up (showType 2) is showing.
 */
public interface CompletionListener {
    void onAdShown();
}
