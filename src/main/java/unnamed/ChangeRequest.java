package unnamed;

/**
 * A push onto the page stack. Flags: 1 new page, 2 bring an existing page to the top, 4 clear the
 * pages above it, 8 move its group to the top, 16 an overlay that leaves the pages below shown.
 */
public class ChangeRequest {
    public final int flags;
    public Class<?> targetClass;
    public Class<? extends PageLifecycleView> pageClass;
    public int targetIndex;
    public boolean animated;
    public int transitionType;
    public AnimationFactory transition;
    public TransitionHost host;
    /**
     * Handed to the page's init.
     */
    public PageHost args;
    public AnimationSpec animSpec;
    public PageRequest pageRequest;
    public ScreenStackController.ScreenRecord record;

    public ChangeRequest(int flags, Class<? extends PageLifecycleView> pageClass) {
        this.flags = flags;
        this.pageClass = pageClass;
        this.targetClass = pageClass;
    }

    public boolean hasFlag(int flag) {
        return (flags & flag) != 0;
    }
}
