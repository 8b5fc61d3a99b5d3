/*
 * Tests ReactiveStream under Robolectric, using a scheduler backed by a HandlerThread and one for
 * the main looper. The tests cover subscribeOn and observeOn threading, retry counts and the retry
 * predicate, and flatMap merging. They also cover disposal before subscription, a throwing
 * consumer, the empty stream, and how a failing subscribe is reported. Work hops from the io
 * thread to main, so the threaded tests pump the main looper through idleMainUntil until a latch
 * opens.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.HandlerThread;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class ReactiveStreamTest {
    /**
     * A new io thread per test, started in setUp and quit in tearDown.
     */
    private HandlerThread io;
    private Scheduler ioScheduler;

    @Before
    public void setUp() {
        io = new HandlerThread("io");
        // The thread must be started first, because getLooper returns null for a thread that is
        // not alive.
        io.start();
        ioScheduler = AndroidSchedulers.o0o0o(io.getLooper(), true);
    }

    @After
    public void tearDown() {
        // quitSafely lets messages already due run, then ends the thread's loop.
        io.quitSafely();
    }

    /** Runs the main looper until the latch opens (signals hop from io to main). */
    private static void idleMainUntil(CountDownLatch done) throws InterruptedException {
        // Up to 500 rounds of about 10 ms, roughly five seconds. The test thread is the main
        // thread, so work posted to main only runs when it is idled here.
        for (int i = 0; i < 500 && done.getCount() > 0; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            done.await(10, TimeUnit.MILLISECONDS);
        }
        // A last idle runs anything still queued once the latch opened or the rounds ran out.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void chainWorksOnIoAndDeliversOnMainAfterARetry() throws Exception {
        AtomicInteger attempts = new AtomicInteger();
        List<Thread> bodyThreads = new ArrayList<>();
        List<String> values = new ArrayList<>();
        List<Thread> deliveryThreads = new ArrayList<>();
        CountDownLatch done = new CountDownLatch(1);

        ReactiveStream.<Integer>create(emitter -> {
            bodyThreads.add(Thread.currentThread());
            // The first attempt throws an IllegalStateException, which the retry predicate
            // accepts. The second attempt then emits.
            if (attempts.incrementAndGet() == 1) {
                throw new IllegalStateException("first try fails");
            }
            emitter.onNext(1);
            // emit delivers like onNext, so 2 yields "v2" and "w2".
            emitter.emit(2);
            emitter.onComplete();
        })
                .retry(2, e -> e instanceof IllegalStateException)
                .subscribeOn(ioScheduler)
                .flatMap(n -> ReactiveStream.<String>create(e -> {
                    e.onNext("v" + n);
                    e.onNext("w" + n);
                    e.onComplete();
                }))
                .observeOn(AndroidSchedulers.main())
                .subscribeActions(v -> {
                    values.add(v);
                    deliveryThreads.add(Thread.currentThread());
                }, e -> fail(e.toString()), done::countDown);

        idleMainUntil(done);
        assertEquals(0, done.getCount());
        assertEquals(2, attempts.get());
        // Both attempts ran on the io thread, so resubscription by retry stays on the subscribeOn
        // thread.
        assertSame(io, bodyThreads.get(0));
        assertSame(io, bodyThreads.get(1));
        // The inner sources emit synchronously, so each one's two values arrive before the next
        // outer value.
        assertEquals(List.of("v1", "w1", "v2", "w2"), values);
        for (Thread t : deliveryThreads) {
            assertSame(Looper.getMainLooper().getThread(), t);
        }
    }

    @Test
    public void errorReachesMainOnceRetriesAreSpentOrRefused() throws Exception {
        AtomicInteger attempts = new AtomicInteger();
        AtomicReference<Throwable> error = new AtomicReference<>();
        AtomicReference<Thread> errorThread = new AtomicReference<>();
        CountDownLatch done = new CountDownLatch(1);
        ReactiveStream.<Integer>create(e -> {
            attempts.incrementAndGet();
            e.onError(new RuntimeException("Request Failed"));
        })
                .retry(2, e -> true)
                .subscribeOn(ioScheduler)
                .observeOn(AndroidSchedulers.main())
                .subscribe(v -> fail(), e -> {
                    error.set(e);
                    errorThread.set(Thread.currentThread());
                    done.countDown();
                });
        idleMainUntil(done);
        assertEquals("Request Failed", error.get().getMessage());
        assertEquals(3, attempts.get());
        assertSame(Looper.getMainLooper().getThread(), errorThread.get());

        // a predicate that refuses ends at the first error
        attempts.set(0);
        List<Throwable> errors = new ArrayList<>();
        ReactiveStream.<Integer>create(e -> {
            attempts.incrementAndGet();
            e.onError(new RuntimeException("no"));
        }).retry(5, e -> false).subscribe(v -> fail(), errors::add);
        assertEquals(1, attempts.get());
        assertEquals(1, errors.size());

        try {
            // A negative retry count is rejected when the chain is built, before any subscribe.
            ReactiveStream.empty().retry(-1, e -> true);
            fail();
        } catch (IllegalArgumentException expected) {
        }
    }

    @Test
    public void disposingBeforeTheSubscribeTaskRunsNeverStartsTheSource() {
        AtomicInteger subscribed = new AtomicInteger();
        // subscribeOn main posts the subscribe task to the main looper, and it has not run when
        // dispose is called.
        Disposable d = ReactiveStream.<Integer>create(e -> subscribed.incrementAndGet())
                .subscribeOn(AndroidSchedulers.main())
                .subscribe(v -> { }, e -> { });
        d.dispose();
        // Idling now runs the posted task, which sees the disposal and never calls the source.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, subscribed.get());
    }

    @Test
    public void failingConsumerDisposesUpstreamAndGetsTheErrorOnce() {
        AtomicReference<SelectableResult<Integer>> emitter = new AtomicReference<>();
        List<Integer> seen = new ArrayList<>();
        List<Throwable> errors = new ArrayList<>();
        ReactiveStream.<Integer>create(e -> {
            emitter.set(e);
            e.onNext(1);
            e.onNext(2);
        }).subscribe(v -> {
            seen.add(v);
            throw new IllegalStateException("bad " + v);
        }, errors::add);
        assertEquals(List.of(1), seen);
        assertEquals(1, errors.size());
        assertEquals("bad 1", errors.get(0).getMessage());
        // The captured emitter then reports isReady true, which the test takes as upstream having
        // been disposed.
        assertTrue(emitter.get().isReady());
    }

    @Test
    public void innerErrorEndsTheMergeAndCancelsTheOtherSources() {
        List<SelectableResult<String>> inners = new ArrayList<>();
        List<String> values = new ArrayList<>();
        List<Throwable> errors = new ArrayList<>();
        ReactiveStream.<Integer>create(e -> {
            e.onNext(1);
            e.onNext(2);
        }).flatMap(n -> ReactiveStream.<String>create(inners::add))
                .subscribe(values::add, errors::add);
        inners.get(0).onNext("a");
        inners.get(1).onNext("b");
        // An error from the second inner ends the merge. The later "c" from the first inner is
        // dropped, and that emitter reports isReady.
        inners.get(1).onError(new RuntimeException("inner"));
        inners.get(0).onNext("c");
        assertEquals(List.of("a", "b"), values);
        assertEquals("inner", errors.get(0).getMessage());
        assertTrue(inners.get(0).isReady());
    }

    @Test
    public void emptyStreamCompletesAtOnceWithoutMapping() throws Throwable {
        List<String> events = new ArrayList<>();
        ReactiveStream.empty()
                .flatMapFull(v -> { throw new AssertionError(); }, false, 1, 1)
                .subscribeActions(v -> events.add("next"), e -> events.add("error"), () -> events.add("complete"));
        assertEquals(List.of("complete"), events);
        // EmptyObservable.instance is a ScalarCallable whose get yields null.
        assertNull(((ScalarCallable<?>) EmptyObservable.instance).get());
    }

    @Test
    public void subscribeWrapsAFailureInNullPointerExceptionAndReportsIt() {
        List<Throwable> reported = new ArrayList<>();
        Thread.UncaughtExceptionHandler old = Thread.currentThread().getUncaughtExceptionHandler();
        Thread.currentThread().setUncaughtExceptionHandler((t, e) -> reported.add(e));
        try {
            IllegalStateException boom = new IllegalStateException("boom");
            // subscribeActual throws directly instead of signalling an error to the observer.
            ReactiveStream<Object> broken = new ReactiveStream<Object>() {
                @Override
                public void subscribeActual(RxObserver<? super Object> observer) {
                    throw boom;
                }
            };
            try {
                // subscribe reports the failure to the current thread's uncaught handler, then
                // throws NullPointerException with it as the cause.
                broken.subscribe(v -> { }, e -> { });
                fail();
            } catch (NullPointerException e) {
                assertSame(boom, e.getCause());
            }
            assertEquals(List.of(boom), reported);
        } finally {
            // The original handler is restored so a failure here does not change later tests.
            Thread.currentThread().setUncaughtExceptionHandler(old);
        }
    }
}
