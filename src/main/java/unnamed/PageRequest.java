package unnamed;

/**
 * A request for a result: the request code and the page that gets the result.
 */
public class PageRequest {
    public final int mode;
    public final ChangeTarget target;

    public PageRequest(int mode, ChangeTarget target) {
        this.mode = mode;
        this.target = target;
    }
}
