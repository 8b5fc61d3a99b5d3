package unnamed;

/**
 * Page events a page passes up to the page stack.
 */
public interface PageEvents {

    enum PageEventType {
    }

    void dispatchPageEvent(PageEventType type, PageArguments args);
}
