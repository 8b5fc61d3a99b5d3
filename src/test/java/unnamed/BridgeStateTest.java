/*
 * Checks that BridgeState values compare by value and that the observer adapter routes bridge
 * states to an AjxPageLifecycleObserver. The proxy logs each method name with every argument after
 * the first, the owner, so Ready(5) shows up as onReady[5].
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.lang.reflect.Proxy;
import java.util.Arrays;

public class BridgeStateTest {

    @Test
    public void bridgeStatesCompareByValueAndReachTheAjxPageObserver() {
        assertEquals(new BridgeState.Start("a"), new BridgeState.Start("a"));
        StringBuilder calls = new StringBuilder();
        AjxPageLifecycleObserver page = (AjxPageLifecycleObserver) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {AjxPageLifecycleObserver.class},
                (proxy, method, args) -> calls.append(method.getName())
                        .append(Arrays.asList(args).subList(1, args.length)).append(';'));
        LifecycleEventObserver<LifecycleEvent> adapter = LifecycleObservers.ObserverAdapterFactory.createAdapter(page);
        LifecycleOwner2 owner = new LifecycleOwner2() {
        };
        adapter.onStateChanged(owner, new BridgeState.Ready(5));
        adapter.onStateChanged(owner, new BridgeState.Destroy("u"));
        // A page Resume event reaches no method of this observer, so nothing is logged for it.
        adapter.onStateChanged(owner, PageLifecycleEvent.Resume);
        assertEquals("onReady[5];onDestroy[u];", calls.toString());
    }
}
