/*
 * Exercises the H5 web container under Robolectric. The WebNavigator service opens a WebViewPage
 * carrying its config, either on the registered page navigator or through a calling container.
 * MultiWebViewClient fans WebViewClient callbacks out to its added clients. WebViewSettings pushes
 * changes to an attached MultiTabWebView. The navigator test registers the navigator with
 * PageLifecycleRegistry before it looks up the service, and it idles the main looper before
 * reading the top page.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.valdevia.webivew.page.WebViewPage;
import com.valdevia.widget.webview.MultiTabWebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The web container: opening the H5 page, the composite web view client, the web view settings. */
@RunWith(RobolectricTestRunner.class)
public class WebContainerTest {

    /**
     * Runs main-looper tasks due within the next second, so work the code posted has run before
     * the assertions read its effects.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void theNavigatorOpensTheH5PageWithItsConfig() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PageNavigator navigator = new PageNavigator(activity, new FrameLayout(activity));
        PageLifecycleRegistry.setContext(navigator);
        WebNavigator web = ServiceLocator.getService(WebNavigator.class);
        WebConfig config = new WebConfig("https://localhost/h5/index.html");

        // With a null opener, the page goes onto the registered navigator, and the loaded URL is
        // the config URL with an appTraceId query appended.
        web.openWebView(null, config);
        idle();
        WebViewPage page = (WebViewPage) navigator.getTopPage();
        assertSame(config, page.getArguments().getObject("h5_config"));
        assertTrue(shadowOf((WebView) page.getContentView()).getLastLoadedUrl().startsWith(config.getUrl() + "?appTraceId="));

        List<String> results = new ArrayList<>();
        // Records each start request as the page class, the request code and whether the same
        // config object was passed.
        PageContainer opener = new PageContainer() {
            public android.content.Context getContext() { return activity; }
            public android.view.View getContentView() { return null; }
            public boolean isAlive() { return true; }
            public void finish() { }
            public void startPageForResult(Class<?> pageClass, PageArguments args, int requestCode) {
                results.add(pageClass.getSimpleName() + " " + requestCode + " " + (args.getObject("h5_config") == config));
            }
        };
        // The expected list shows four outcomes. A plain open through an opener uses request code
        // 99. A result open keeps its code 5. A result open with a null opener records nothing
        // here. An open with a null config records nothing.
        web.openWebView(opener, config);
        web.openWebViewForResult(opener, config, 5);
        web.openWebViewForResult(null, config, 6);
        web.openWebView(opener, null);
        assertEquals(List.of("WebViewPage 99 true", "WebViewPage 5 true"), results);
    }

    /**
     * Records each callback under its name into the shared list; overrides fixes what
     * shouldOverrideUrlLoading answers.
     */
    static class Client extends WebViewClient {
        final String name;
        final boolean overrides;
        final List<String> calls;

        Client(String name, boolean overrides, List<String> calls) {
            this.name = name;
            this.overrides = overrides;
            this.calls = calls;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            calls.add(name + " finished");
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            calls.add(name + " override");
            return overrides;
        }
    }

    @Test
    public void theMultiClientFansCallbacksOutNewestFirst() {
        List<String> calls = new ArrayList<>();
        MultiWebViewClient multi = new MultiWebViewClient();
        Client old = new Client("old", false, calls);
        multi.addClient(old);
        multi.addClient(new Client("new", true, calls));
        // Adding old a second time leaves a single old entry, as the expected calls list old only
        // once.
        multi.addClient(old);

        multi.onPageFinished(null, "u");
        // Only new is asked, and it answers true. The recorded calls show newest-first order and
        // that old is never consulted once a client overrides.
        assertTrue(multi.shouldOverrideUrlLoading(null, "u"));
        assertEquals(List.of("new finished", "old finished", "new override"), calls);
    }

    @Test
    public void settingsReachTheAttachedWebViewOnRealChanges() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<Boolean> pushed = new ArrayList<>();
        // Records the JavaScript flag of every settings push, then lets the real view apply it.
        MultiTabWebView view = new MultiTabWebView(activity) {
            @Override
            public void setWebSettings(WebViewSettings settings) {
                pushed.add(settings.isJavaScriptEnabled());
                super.setWebSettings(settings);
            }
        };
        WebViewSettings settings = new WebViewSettings();
        settings.setWebView(view);
        settings.setJavaScriptEnabled(true);
        // The repeated true and the null user agent push nothing. The two expected pushes come
        // from the first JavaScript change and the user agent change.
        settings.setJavaScriptEnabled(true);
        settings.setUserAgent(null);
        settings.setUserAgent("driver-h5");
        assertEquals(List.of(true, true), pushed);
        assertTrue(view.getSettings().getJavaScriptEnabled());
        assertEquals("driver-h5", view.getSettings().getUserAgentString());
    }
}
