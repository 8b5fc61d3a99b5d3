/*
 * Robolectric tests of the splash screen's operation ad, which is built from a JSON payload in
 * shared preferences. They check the ad's pages, each page's background colour and the countdown
 * label. They also check the hand-off to the map screen when the countdown runs out, when skip is
 * clicked, and at once when there are no items. setUp agrees to privacy before every test. Each
 * test writes its payload with cache before building the activity, and openedActivity reads which
 * screen the splash started.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.prirarix.driver.R;
import com.valdevia.activity.NewMapActivity;
import com.valdevia.activity.SplashActivity;
import com.valdevia.android.localstorage.api.interfaces.ILocalStorageService;
import com.valdevia.android.localstorage.api.namespace.SharePreferenceName;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SplashAdTest {

    @Before
    public void setUp() {
        // Runs before each test, so every splash in this class is built with privacy already
        // agreed.
        SplashActivity.agreePrivacy();
    }

    /**
     * Writes the payload under OperationStore.KEY in the preferences store named by
     * SharePreferenceName.SharedPreferences; the tests call it before building SplashActivity.
     */
    static void cache(String json) {
        ServiceLocator.getService(ILocalStorageService.class).get(SharePreferenceName.SharedPreferences.toString())
                .putString(OperationStore.KEY, json);
    }

    /**
     * Gives the class name of the next activity the splash started, or null if none. Robolectric's
     * getNextStartedActivity removes the intent it returns, so a later call sees only starts made
     * after this one.
     */
    static String openedActivity(SplashActivity splash) {
        Intent next = shadowOf(splash).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void aSeveralPageAdPagesAndCountsDownBeforeTheMapOpens() {
        // Three pages and skipSeconds 3. Selecting page 1 must show the second item's #445566 as
        // the root background, read back as opaque 0xFF445566.
        cache("{\"showType\":1,\"skipSeconds\":3,\"operationId\":9,\"items\":[{\"bgColor\":\"#112233\"},{\"bgColor\":\"#445566\"},{\"link\":\"https://h5.example/a\"}]}");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        TextView skip = splash.findViewById(R.id.ad_time);
        ViewPager pager = splash.findViewById(R.id.viewpager);
        assertEquals("3s跳过", skip.getText().toString());
        assertEquals(3, pager.getAdapter().getCount());
        pager.setCurrentItem(1);
        assertEquals(0xFF445566, ((ColorDrawable) splash.findViewById(R.id.ad_root_layout).getBackground()).getColor());

        // Two of the three seconds give the label "1s" and no activity yet; the last second opens
        // the map and finishes the splash.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("1s跳过", skip.getText().toString());
        assertNull(openedActivity(splash));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(NewMapActivity.class.getName(), openedActivity(splash));
        assertTrue(splash.isFinishing());
    }

    @Test
    public void skippingEndsTheAdOnceAndWithoutAnAdTheMapOpensAtOnce() {
        // Two empty items still make an ad, so the map waits for the skip click. Idling five more
        // seconds afterwards shows the countdown does not start the map a second time.
        cache("{\"showType\":1,\"items\":[{},{}]}");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        splash.findViewById(R.id.ad_time).performClick();
        assertEquals(NewMapActivity.class.getName(), openedActivity(splash));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertNull(openedActivity(splash));

        // An empty items list means no ad, so the map is already started when setup returns.
        cache("{\"showType\":1,\"items\":[]}");
        SplashActivity plain = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(NewMapActivity.class.getName(), openedActivity(plain));
    }
}
