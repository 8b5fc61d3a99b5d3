/*
 * Checks small runtime helpers, one per test: a child job node that hands its job to the child and
 * passes cancellation up to the parent, a dispatched task whose completion step runs even when its
 * block throws, the main-dispatcher loader's fallback for a failing factory, array and set
 * helpers, and a cache keyed by class. Only the ResultCache singleton outlives a test, so the
 * cache test removes the entry it adds.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.MainCoroutineDispatcher;
import kotlinx.coroutines.internal.MainDispatcherFactory;

public class CoroutineCoreTest {

    @Test
    public void childNodeTellsTheChildAndPassesItsCancellationUp() {
        List<Object> told = new ArrayList<>();
        List<Throwable> cancelled = new ArrayList<>();
        // ParentJob is implemented by a lambda that records each cause it is given, so the test
        // can see what the node passes up.
        ParentJob parent = cause -> cancelled.add(cause);
        ChildJobNode node = new ChildJobNode(told::add);
        // The job is set before invoke because the child callback is expected to receive this job,
        // not the exception given to invoke.
        node.setJob(parent);

        node.invoke(new RuntimeException("parent done"));
        assertEquals(List.of(parent), told);

        RuntimeException childCause = new RuntimeException("child");
        // The child's own cause must yield true and reach the parent's lambda unchanged.
        assertTrue(node.o00oo(childCause));
        assertEquals(List.of(childCause), cancelled);
    }

    @Test
    public void dispatchedTaskEndsInItsContextEvenWhenTheBlockThrows() {
        List<String> after = new ArrayList<>();
        DispatchedTask task = new DispatchedTask(() -> { throw new IllegalStateException(); }, 7L, () -> after.add("done"));
        try {
            task.run();
            fail();
        } catch (IllegalStateException expected) {
        }
        // The completion step still ran, exactly once, although the block threw.
        assertEquals(List.of("done"), after);
    }

    @Test
    public void failingFactoryGivesAMissingMainDispatcher() {
        IllegalStateException cause = new IllegalStateException("no looper");
        MainDispatcherFactory factory = new MainDispatcherFactory() {
            @Override
            public int getLoadPriority() {
                return 0;
            }

            @Override
            public MainCoroutineDispatcher createDispatcher(List<? extends MainDispatcherFactory> all) {
                throw cause;
            }

            @Override
            public String hintOnError() {
                return "add the android module";
            }
        };
        // tryCreateDispatcher does not rethrow the factory's exception; it returns a dispatcher
        // that isMissing recognises and that throws only when used, with the factory's exception
        // as cause and hintOnError at the end of the message.
        MainCoroutineDispatcher main = MainDispatcherLoader.INSTANCE.tryCreateDispatcher(factory, List.of());
        assertTrue(MainDispatcherLoader.INSTANCE.isMissing(main));
        try {
            main.dispatch(EmptyCoroutineContext.INSTANCE, () -> { });
            fail();
        } catch (IllegalStateException e) {
            assertSame(cause, e.getCause());
            assertTrue(e.getMessage().endsWith("add the android module"));
        }
    }

    @Test
    public void kotlinHelpersCheckBoundsAndKeepOrder() {
        Integer[] src = {1, 2, 3};
        try {
            // End index 4 is past the three elements, so the copy must fail rather than pad.
            ArraysKtKt.copyOfRange(src, 1, 4);
            fail();
        } catch (IndexOutOfBoundsException expected) {
        }
        assertEquals(Arrays.asList(2, 3), Arrays.asList(ArraysKtKt.copyOfRange(src, 1, 3)));
        // plus keeps the left set's order (3, 1) and appends only 2, because 1 is already present,
        // giving [3, 1, 2].
        assertEquals(List.of(3, 1, 2), new ArrayList<>(SetsKtKt.plus(new LinkedHashSet<>(List.of(3, 1)), List.of(1, 2))));
    }

    static final class Speed implements CacheKey<Integer> {
    }

    @Test
    public void resultCacheKeepsOneResultPerKeyClass() {
        ResultCache cache = ResultCache.getInstance();
        cache.putResult(Speed.class, new CacheEntry<>(5));
        // A second put under the same key class replaces the first: 5, then 6, reads back as 6.
        cache.putResult(Speed.class, new CacheEntry<>(6));
        assertEquals(Integer.valueOf(6), cache.<Integer>getResult(Speed.class));
        cache.removeResult(Speed.class);
        assertFalse(cache.hasResult(Speed.class));
    }
}
