/*
 * Each host lifecycle callback first moves the current page stack to a state and then tells every
 * registered activity listener, using event numbers 1 to 4 in PageManager.notifyActivity.
 */
package unnamed;

/**
 * Takes the page stack and the pages' activity listeners along with the host activity's
 * lifecycle.
 */
public class PageStackHelper {

    public void onStart() {
        ScreenStackController stack = stack();
        if (stack != null) {
            // The stack states are offset from the host's: start moves it to paused, resume to
            // resumed, pause to started and stop resets it.
            stack.moveToPaused();
        }
        PageManager.notifyActivity(1);
    }

    public void onResume() {
        ScreenStackController stack = stack();
        if (stack != null) {
            stack.moveToResumed();
        }
        PageManager.notifyActivity(2);
    }

    public void onPause() {
        ScreenStackController stack = stack();
        if (stack != null) {
            stack.moveToStarted();
        }
        PageManager.notifyActivity(3);
    }

    public void onStop() {
        ScreenStackController stack = stack();
        if (stack != null) {
            stack.resetState();
        }
        PageManager.notifyActivity(4);
    }

    private static ScreenStackController stack() {
        PageNavigator navigator = PageLifecycleRegistry.getContext();
        // With no navigator registered this is null, and the callbacks then only notify the
        // listeners.
        return navigator == null ? null : navigator.stack;
    }
}
