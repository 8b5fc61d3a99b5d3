/*
 * Exercises the AJX view property adapters: each is built from a view and an AjxContext page,
 * applies values passed to updateAttribute to its view, and adds the view's events to page.events.
 * The tests cover switch sizing and toggling, barchart data parsing, the AR attribute listener and
 * a PAG source that is downloaded from a MockWebServer and loaded into the view.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.ViewGroup;

import com.amap.bundle.ar.AjxARView;
import com.autonavi.jni.ajx3.platform.ackor.Parcel;
import com.autonavi.minimap.ajx3.context.AjxContext;
import com.autonavi.minimap.ajx3.core.EventInfo;
import com.autonavi.minimap.ajx3.util.DimensionUtils;
import com.valdevia.ajx3.views.Ajx3Barchart;
import com.valdevia.ajx3.views.Ajx3Pag;
import com.valdevia.ajx3.views.SwitchView;
import com.valdevia.android.map.api.IMapLocationService;
import com.valdevia.android.pag.api.IPagService;

import java.util.ArrayList;
import java.util.List;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Each AJX view property applies the page's attributes to its view and sends the view's events
 * back to the page.
 */
@RunWith(RobolectricTestRunner.class)
public class AjxViewPropertiesTest {
    Context app = RuntimeEnvironment.getApplication();
    /**
     * Collects every event a property sends, in order; the tests read them by index.
     */
    AjxContext page = new AjxContext();

    @Test
    public void switchModelSizesTrackAndThumbFromTheNodeLessItsPaddingAndTogglesReachThePage() {
        SwitchView view = new SwitchView(app);
        view.setLayoutParams(new ViewGroup.LayoutParams(100, 60));
        SwitchProperty property = new SwitchProperty(view, page);
        property.mNode.height = 60;
        // The expected sizes below subtract this entry's first value, 10, from the node height of
        // 60.
        property.mNode.styles.put(1056964650, new float[]{10, 0, 0, 0});

        property.updateAttribute("model", "{\"type\":\"C\",\"onColor\":\"#ff0000\"}");
        property.updateAttribute("disabled", "false");
        view.performClick();

        // The usable height is 60 standard units minus 10, both converted to pixels; the track
        // padding is a quarter of it and the thumb radius is half of it after marginDipC is
        // removed.
        float available = DimensionUtils.standardUnitToPixel(60) - DimensionUtils.standardUnitToPixelPrecise(10);
        assertEquals(available / 4, view.trackPadding[0], 0.001);
        assertEquals((available - SwitchProperty.marginDipC) / 2, view.thumbRadius, 0.001);
        // "#ff0000" becomes the opaque int 0xFFFF0000.
        assertEquals(0xFFFF0000, view.trackOnColor);
        assertTrue(view.isEnabled());
        assertTrue(view.isChecked());
        Object[] event = (Object[]) page.events.get(0);
        assertEquals("switch", event[0]);
        assertEquals(page.domTree.getNodeId(view), event[1]);
        // The click sends a "switch" event for the view's node id with the parcel values 2, "on"
        // and "true".
        assertEquals(List.of(2, "on", "true"), ((Parcel) event[2]).values);
    }

    @Test
    public void barchartTakesAJsonArrayAndKeepsItsDataOnBadJson() {
        Ajx3Barchart view = new Ajx3Barchart(app);
        BarchartProperty property = new BarchartProperty(view, page);

        property.updateAttribute("barchartData", "[1,2]");
        // The second value is not valid JSON, so the array parsed from the first value is kept.
        property.updateAttribute("barchartData", "not json");

        assertEquals(2, view.data.length());
    }

    @Test
    public void arPropertyKeepsAttributesAndTellsItsListener() {
        ArViewProperty property = new ArViewProperty(new AjxARView(app), page);
        List<Object> told = new ArrayList<>();
        // The cast tells the compiler which listener interface the lambda implements.
        property.setAttributeListener((AjxARView.AttributeUpdateCallback) (name, value) -> told.add(name + "=" + value));

        property.updateAttribute("scene", 3);

        assertEquals(3, property.getAttribute("scene"));
        assertEquals(List.of("scene=3"), told);
        // The property's engine shadow is the page it was built with.
        assertSame(page, property.engine.shadow);
    }

    @Test
    public void pagSourceUrlIsDownloadedPercentEncodedAndLoadedIntoTheView() throws Exception {
        if (ServiceLocator.get(IMapLocationService.class) == null) {
            ComponentRegistry.register(IMapLocationService.class, "FixedLocation", NetworkServiceTest.FixedLocation.class, Integer.MIN_VALUE, true);
        }
        try (MockWebServer server = new MockWebServer()) {
            server.enqueue(new MockResponse().setBody("PAG"));
            Ajx3Pag view = new Ajx3Pag(app);
            PagProperty property = new PagProperty(view, page);

            // A non-string src of 5 is expected to raise onError with pagState "1" before the real
            // URL is set.
            property.updateAttribute("src", 5);
            property.updateAttribute("src", server.url("/").toString() + "动画.pag");

            // The non-ASCII file name reaches the server percent-encoded as UTF-8.
            assertEquals("/%E5%8A%A8%E7%94%BB.pag", server.takeRequest().getPath());
            // The download runs off the test thread, so the test polls until both events have
            // arrived.
            AjxBundleUpdateTest.await(() -> page.events.size() == 2);
            EventInfo error = (EventInfo) page.events.get(0);
            assertEquals("onError", error.eventName);
            assertEquals("1", error.content.get("pagState"));
            assertEquals("loadFinish", ((EventInfo) page.events.get(1)).eventName);
            PagService pag = (PagService) ServiceLocator.get(IPagService.class);
            // PagService keeps, for the view's child, the path of the downloaded file, which holds
            // the body "PAG" that the server sent.
            assertEquals("PAG", FileUtil2.readFileString(new java.io.File(pag.stateOf(view.getChildView()).path)));
        }
    }
}
