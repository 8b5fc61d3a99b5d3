/*
 * Checks the ListenerDispatcher from getInstance, using proxy listeners that record each call. A
 * listener added on the main test thread hears notifications at once. A listener added from
 * another thread hears only those sent after the main looper has been idled.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ListenerDispatcherTest {

    /**
     * Each Listener call is logged as method:simple class name:message. The handler answers calls
     * to Object methods itself: equals compares identity, and the others return 0.
     */
    private static IListenerDispatcher.Listener recorder(List<String> calls) {
        return (IListenerDispatcher.Listener) Proxy.newProxyInstance(IListenerDispatcher.class.getClassLoader(),
                new Class<?>[] {IListenerDispatcher.Listener.class},
                (proxy, method, args) -> {
                    if (method.getDeclaringClass() == Object.class) {
                        return method.getName().equals("equals") ? proxy == args[0] : 0;
                    }
                    calls.add(method.getName() + ":" + ((Class<?>) args[0]).getSimpleName() + ":" + args[1]);
                    return null;
                });
    }

    @Test
    public void messagesReachListenersAddedOnMainAndLaterThoseAddedFromOtherThreads() throws Exception {
        ListenerDispatcher dispatcher = ListenerDispatcher.getInstance();
        List<String> first = new ArrayList<>();
        IListenerDispatcher.Listener l1 = recorder(first);
        dispatcher.addListenerAsync(l1);
        // Adding l1 a second time must still give one delivery per notification.
        dispatcher.addListenerAsync(l1);
        dispatcher.notifyWarn(String.class, "m");
        // Expected to reach no listener, so first still holds only the warn entry.
        dispatcher.notifyError(null, "dropped");
        assertEquals(List.of("onWarn:String:m"), first);

        List<String> second = new ArrayList<>();
        Thread other = new Thread(() -> dispatcher.addListenerAsync(recorder(second)));
        other.start();
        other.join();
        // Sent before idling, so the listener added from the other thread misses it. first gets
        // both info messages, which brings it to three entries.
        dispatcher.notifyInfo(Integer.class, "before");
        shadowOf(Looper.getMainLooper()).idle();
        dispatcher.notifyInfo(Integer.class, "after");
        assertEquals(List.of("onInfo:Integer:after"), second);
        assertEquals(3, first.size());
        dispatcher.removeListenerAsync(l1);
    }
}
