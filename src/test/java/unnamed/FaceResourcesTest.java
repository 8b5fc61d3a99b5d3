/*
 * Runs the face module's view and text code on Robolectric's application. Language packs are
 * fetched from a local MockWebServer, written under the cache directory and read back as texts.
 * The OCR scan view and the wave view are driven by calling their surface callbacks, layout and
 * draw by hand. The language test reaches the server only through one overridden string resource,
 * and resets the shared VerifyConfig singleton before starting.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContextWrapper;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.view.SurfaceHolder;
import android.widget.FrameLayout;

import com.veldavan.face.baseverify.R;
import com.veldavan.face.ui.widge.DtfWaveView;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The face module's resources: language packs, the OCR scan view and the wave view.
 */
@RunWith(RobolectricTestRunner.class)
public class FaceResourcesTest {
    Application app = RuntimeEnvironment.getApplication();

    @Test
    public void languagePacksDownloadTakeTheirVersionAndGiveTheirTexts() throws Exception {
        MockWebServer server = new MockWebServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // For a path such as /dtf/lang/face/ja.json, splitting on slashes and dots gives
                // "", dtf, lang, face, ja, json, so the title becomes face-ja; every pack claims
                // version v3, which ends up in the saved file names.
                String[] parts = request.getPath().split("[/.]");
                return new MockResponse().setBody("{\"version\":\"v3\",\"title\":\"" + parts[3] + "-" + parts[4] + "\",\"tips\":{\"hint\":\"h\"}}");
            }
        });
        server.start();
        String template = "http://" + server.getHostName() + ":" + server.getPort() + "/dtf/lang/%1$s/%2$s.json";
        Resources resources = app.getResources();
        // the pack server's address, which the app reads from its resources
        ContextWrapper context = new ContextWrapper(app) {
            @Override
            public Resources getResources() {
                // Each call builds a fresh Resources over the same assets, metrics and
                // configuration; only the download-URL id is answered with the local template, and
                // every other id falls through.
                return new Resources(resources.getAssets(), resources.getDisplayMetrics(), resources.getConfiguration()) {
                    @Override
                    public String getString(int id) {
                        return id == R.string.dtf_multi_lan_download_url ? template : super.getString(id);
                    }
                };
            }
        };
        VerifyConfig.getInstance().reset();
        MultiLanManager.applyLanguageFromParams(Collections.singletonMap("ext_params_key_languageFromApp", "ja"), "test");

        // The download runs in the background, so the loop below polls for its results.
        MultiLanManager.updateAllLangs(context);

        File dir = new File(app.getCacheDir(), "dtf/lang");
        // Polls up to 100 times 50 ms, about 5 s, until eight names contain v3 (joining them and
        // splitting on v3 then yields nine pieces) and the FACE_ja flag reads false.
        for (int i = 0; i < 100 && (dir.list() == null || String.join(",", dir.list()).split("v3").length < 9
                || PrefsUtil.getBoolean("FACE_ja", true)); i++) {
            Thread.sleep(50);
        }
        server.shutdown();
        String[] files = dir.list();
        // File.list gives no fixed order, so the names are sorted before comparing.
        Arrays.sort(files);
        // Four pack kinds in English and Japanese make eight files, all at v3.
        assertEquals("[DTF_DOC_EN_v3.json, DTF_DOC_JA_v3.json, DTF_FACE_EN_v3.json, DTF_FACE_JA_v3.json, "
                + "DTF_GUIDE_EN_v3.json, DTF_GUIDE_JA_v3.json, DTF_NFC_EN_v3.json, DTF_NFC_JA_v3.json]", Arrays.toString(files));
        assertFalse(PrefsUtil.getBoolean("FACE_ja", true));
        // Clearing first makes the lookups below start from an empty cache.
        MultiLanManager.clearCache();
        assertEquals("face-ja", MultiLanManager.getText(context, "FACE_title", -1));
        assertEquals("h", MultiLanManager.getFaceText(context, "hint", -1));
    }

    @Test
    public void ocrScanViewTracksItsSurface() {
        FrameLayout parent = new FrameLayout(app);
        OcrScanView view = new OcrScanView(app, parent);
        int[] ready = {0};
        view.setListener(() -> ready[0]++);
        SurfaceHolder holder = view.getHolder();

        // Robolectric creates no real surface, so the fake holder's callbacks are called by hand
        // in a real surface's order: created, then changed to 640 by 480.
        for (SurfaceHolder.Callback callback : shadowOf(view.surfaceView).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(holder);
            callback.surfaceChanged(holder, 0, 640, 480);
        }
        assertSame(view.surfaceView, parent.getChildAt(0));
        assertTrue(view.isSurfaceReady());
        assertEquals(640, view.getPreviewWidth());
        assertEquals(480, view.getPreviewHeight());
        // The listener fired exactly once for the whole create-and-change sequence.
        assertEquals(1, ready[0]);

        for (SurfaceHolder.Callback callback : shadowOf(view.surfaceView).getFakeSurfaceHolder().getCallbacks()) {
            // Destroying the surface clears readiness and resets the preview size to zero.
            callback.surfaceDestroyed(holder);
        }
        assertFalse(view.isSurfaceReady());
        assertEquals(0, view.getPreviewWidth());
    }

    @Test
    public void waveViewDrawsItsWaveAtItsSize() {
        DtfWaveView wave = new DtfWaveView(app, Robolectric.buildAttributeSet()
                .addAttribute(com.veldavan.face.verify.R.attr.waveWaterLevel, "0.7").build());

        // Layout gives the view its 200 px size before draw; the shader offset and wave height
        // checked below depend on it.
        wave.layout(0, 0, 200, 200);
        wave.draw(new Canvas(Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888)));

        // After draw the paint holds the view's own shader, whose matrix carries the wave's
        // vertical offset.
        assertSame(wave.waveShader, wave.wavePaint.getShader());
        float[] values = new float[9];
        wave.shaderMatrix.getValues(values);
        assertEquals(-40f, values[Matrix.MTRANS_Y], 0.01f);
        assertEquals(100f, wave.waveHeight, 0.01f);
    }
}
