/*
 * Tests PageNavigator's stack on a Robolectric activity: push, pop and results, transparent
 * overlays, changeTo, back handling, WebView page tracing and PageOpener routing. Each Page
 * subclass logs its lifecycle callbacks to the static events list as ClassName.callback, so tests
 * can compare exact orders. setUp builds a navigator over a FrameLayout and registers it with
 * PageLifecycleRegistry. It then takes PageStackHelper through start and resume and clears events.
 * After each navigation step the main looper is idled for one second, so posted page changes run.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.valdevia.ajx3.Ajx3DialogPage;
import com.valdevia.ajx3.Ajx3Page;
import com.valdevia.android.alc.api.IAlcService;
import com.valdevia.android.apm.api.ITraceService;
import com.valdevia.android.pages.api.IPagesService;
import com.valdevia.pages.fragmentcontainer.page.AbstractBasePage;
import com.valdevia.pages.fragmentcontainer.page.PageTheme;
import com.valdevia.webivew.page.WebViewPage;

import org.json.JSONObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class PageStackTest {
    /**
     * Static and shared by every Page instance. setUp clears it, and one test also clears it
     * mid-way so that only later callbacks are checked.
     */
    static final List<String> events = new ArrayList<>();

    public static class Page extends AbstractBasePage<BasePresenter> {
        @Override
        public BasePresenter createPresenter() {
            return new BasePresenter();
        }

        void log(String what) {
            events.add(getClass().getSimpleName() + "." + what);
        }

        @Override
        public void onStart() {
            log("start");
        }

        @Override
        public void onResume() {
            super.onResume();
            log("resume");
        }

        @Override
        public void onPause() {
            super.onPause();
            log("pause");
        }

        @Override
        public void onStop() {
            log("stop");
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            log("destroy");
        }

        /**
         * Packs request code, result code and the picked argument into one entry, e.g. "result
         * 7/3/x.jpg".
         */
        @Override
        public void onResult(int requestCode, int resultCode, PageArguments data) {
            log("result " + requestCode + "/" + resultCode + "/" + data.getString("picked"));
        }
    }

    public static class PageA extends Page {
    }

    public static class PageB extends Page {
    }

    /**
     * Marked transparent, so the page under it is expected to stay started while it shows. That is
     * why PageB logs a stop only later, when changeTo brings PageA back.
     */
    public static class Overlay extends Page implements PageTheme.Transparent {
    }

    PageNavigator navigator;
    Activity activity;
    FrameLayout container;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        container = new FrameLayout(activity);
        navigator = new PageNavigator(activity, container);
        // Registering the navigator lets IPagesService.startPage and PageManager.getCurrentPage in
        // the tests act on it.
        PageLifecycleRegistry.setContext(navigator);
        new PageStackHelper().onStart();
        // Started and resumed before events is cleared, so each test sees only the callbacks of
        // its own navigation.
        new PageStackHelper().onResume();
        events.clear();
    }

    static void idle() {
        // Advances the main looper clock by one second and runs the tasks posted during
        // navigation, including delayed ones.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void pagesPushPopAndReturnResultsWithTheirLifecycle() {
        // The url entry of the map must show up in the page's arguments.
        ServiceLocator.getService(IPagesService.class).startPage(PageA.class, Collections.singletonMap("url", "path://a"));
        idle();
        PageA a = (PageA) navigator.getTopPage();
        assertEquals("path://a", a.getArguments().getString("url"));
        assertSame(a, PageManager.getCurrentPage());
        assertEquals(1, container.getChildCount());

        // Request code 7 travels with B. B sets result code 3 with picked x.jpg, and after B
        // finishes, A must receive onResult 7/3/x.jpg before it starts and resumes again.
        a.startPageForResult(PageB.class, null, 7);
        idle();
        PageB b = (PageB) navigator.getTopPage();
        assertEquals(2, container.getChildCount());
        PageArguments result = new PageArguments();
        result.putString("picked", "x.jpg");
        b.setResult(3, result);
        b.finish();
        idle();

        assertSame(a, navigator.getTopPage());
        assertEquals(1, container.getChildCount());
        // B starts before A pauses and stops, and resumes only after. On finish, B pauses, stops
        // and is destroyed before A gets its result.
        assertEquals(List.of("PageA.start", "PageA.resume", "PageB.start", "PageA.pause", "PageA.stop", "PageB.resume",
                "PageB.pause", "PageB.stop", "PageB.destroy", "PageA.result 7/3/x.jpg", "PageA.start", "PageA.resume"), events);
    }

    @Test
    public void overlaysLeaveThePageBelowStartedAndChangeToBringsAPageBack() {
        navigator.startPage(PageA.class, null);
        navigator.startPage(PageB.class, null);
        idle();
        // Index 0 is the bottom of the stack, so this is the first page pushed.
        PageA a = (PageA) navigator.getPageStack().get(0);
        navigator.startPage(Overlay.class, null);
        idle();
        events.clear();
        // Brings A, below B and the overlay, to the top. The stack still holds three pages and B
        // is not destroyed.
        navigator.changeTo(new ChangeTarget(a), null);
        idle();

        assertSame(a, navigator.getTopPage());
        assertEquals(3, navigator.getPageStack().size());
        // containsAll checks presence only, not order; the message shows the actual events if it
        // fails.
        assertTrue(events.toString(), events.containsAll(List.of("Overlay.pause", "Overlay.stop", "PageB.stop", "PageA.start", "PageA.resume")));
        assertTrue(events.toString(), !events.contains("PageB.destroy"));
    }

    /**
     * Records only the two-string addALCLog calls, as type and message joined by one space; the
     * other methods ignore their input.
     */
    public static class LogSink implements IAlcService {
        static final List<String> logs = new ArrayList<>();

        @Override
        public void addALCLog(String type, Map<String, String> params) {
        }

        @Override
        public void addALCLog(String type, String msg) {
            logs.add(type + " " + msg);
        }

        @Override
        public void addALCPerformance(String type, String key, String value) {
        }

        @Override
        public void debug(String tag, String key, String msg) {
        }

        @Override
        public void fatal(String tag, String key, String msg) {
        }

        @Override
        public void actionEventOnline(String page, String event, JSONObject params, Callback callback) {
        }

        @Override
        public void onlineAlarm(String type, JSONObject params, Callback callback) {
        }
    }

    @Test
    public void webPagesAreTracedFromOpenToClose() throws Exception {
        // Registered so this test's trace logs reach LogSink. logs is static, so it is cleared
        // first.
        ComponentRegistry.register(IAlcService.class, "test", LogSink.class, 1000, true);
        LogSink.logs.clear();
        PageArguments args = new PageArguments();
        args.putString("url", "https://h5.example/p?a=1");
        navigator.startPage(WebViewPage.class, args);
        idle();
        WebViewPage page = (WebViewPage) navigator.getTopPage();
        String appTraceId = ServiceLocator.getService(ITraceService.class).getAppTraceId();
        // The WebView must load the given URL with appTraceId and pageTraceId appended after its
        // own query, e.g. "?a=1&appTraceId=…&pageTraceId=…".
        assertEquals("https://h5.example/p?a=1&appTraceId=" + appTraceId + "&pageTraceId=" + page.getTraceId(),
                shadowOf((WebView) page.getContentView()).getLastLoadedUrl());
        page.finish();
        idle();

        // Opening and closing must produce three logs. The first carries six events and the URL.
        // The third starts with vcShowTime and vcHideTime and names this page's trace id.
        assertEquals(3, LogSink.logs.size());
        // Each log is "apm_trace " followed by JSON, so the prefix is cut off before parsing.
        JSONObject created = new JSONObject(LogSink.logs.get(0).substring("apm_trace ".length()));
        assertEquals(6, created.getJSONArray("evs").length());
        assertEquals("https://h5.example/p?a=1", created.getString("url"));
        JSONObject closed = new JSONObject(LogSink.logs.get(2).substring("apm_trace ".length()));
        assertEquals("vcShowTime", closed.getJSONArray("evs").getJSONObject(0).getString("eventType"));
        assertEquals("vcHideTime", closed.getJSONArray("evs").getJSONObject(1).getString("eventType"));
        assertEquals(page.getTraceId(), closed.getString("pageTraceId"));
    }

    @Test
    public void pageOpenerOpensAjxPagesAndViewsAppUrls() {
        // A path ending in .page.js opens an Ajx3Page. An isDialogPage flag of "true" in the JSON
        // options makes the next one an Ajx3DialogPage.
        PageOpener.openPage("path://x.page.js", "env", null, "p1", null, null, null);
        idle();
        assertEquals("path://x.page.js", ((Ajx3Page) navigator.getTopPage()).getUrl());
        PageOpener.openPage("path://d.page.js", null, "{\"isDialogPage\":\"true\"}", null, null, null, null);
        idle();
        assertTrue(navigator.getTopPage() instanceof Ajx3DialogPage);

        PageOpener.openPage("appurl://https://h5.example/a", null, new String(""), null, null, null, null);
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://h5.example/a", view.getDataString());
    }

    @Test
    public void backClosesTheTopPageButNotTheLast() {
        navigator.startPage(PageA.class, null);
        navigator.startPage(PageB.class, null);
        idle();
        // onBackPressed returns true when it closes the top page. With only one page left it
        // returns false and keeps that page.
        assertTrue(navigator.onBackPressed());
        idle();
        assertEquals(1, navigator.getPageStack().size());
        assertTrue(!navigator.onBackPressed());
    }
}
