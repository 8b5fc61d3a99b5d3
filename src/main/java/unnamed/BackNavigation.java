package unnamed;

/**
 * A page that takes part in back navigation and passes its page events up.
 */
public interface BackNavigation extends PageEvents {

    enum BackResult {
    }
}
