package unnamed;

/**
 * Page event types as the event codes the page stack carries.
 */
public final class EventConverter {

    /**
     * Codes start at 1; a missing type is 0.
     */
    public static int toEventCode(PageEvents.PageEventType type) {
        return type == null ? 0 : type.ordinal() + 1;
    }
}
