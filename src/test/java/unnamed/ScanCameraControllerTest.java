/*
 * Drives ScanCameraController under Robolectric with a PreviewView laid out at 1080x1920, inside
 * an activity that is its own always-resumed LifecycleOwner. Bitmaps are wrapped as ImageProxy
 * frames and handed to scanner.camera.deliverFrame, and the scan callback pushes each barcode list
 * onto a blocking queue. The tests check that a QR code is decoded and reported, that a blank
 * frame or disabled scanning reports nothing, that pinch zoom obeys settings.zoomEnabled, and that
 * setZoomRatio2 clamps to the camera's range.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import androidx.camera.core.ImageProxy;
import androidx.camera.core.ZoomState;
import androidx.camera.view.PreviewView;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import com.google.mlkit.vision.barcode.common.Barcode;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class ScanCameraControllerTest {
    /** A scanning screen: CameraX binds to the lifecycle of the context it is given. */
    public static class ScanActivity extends Activity implements LifecycleOwner {
        @Override
        public Lifecycle getLifecycle() {
            // A new Lifecycle on each call, always RESUMED. Observers are ignored, so no lifecycle
            // event ever reaches the camera.
            return new Lifecycle() {
                @Override
                public void addObserver(LifecycleObserver observer) {
                }

                @Override
                public void removeObserver(LifecycleObserver observer) {
                }

                @Override
                public State getCurrentState() {
                    return State.RESUMED;
                }
            };
        }
    }

    /**
     * The controller gets this same Settings object, so flipping zoomEnabled in a test takes
     * effect on later gestures.
     */
    final Settings settings = new Settings();
    /**
     * The callback may run off the test thread, and a blocking queue lets the test wait with a
     * timeout.
     */
    final BlockingQueue<List<Barcode>> reported = new LinkedBlockingQueue<>();
    PreviewView previewView;
    ScanCameraController scanner;

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(ScanActivity.class).setup().get();
        previewView = new PreviewView(activity);
        // Laying out the view gives it a real size, so pinches centred on (540, 960) fall inside
        // it.
        previewView.layout(0, 0, 1080, 1920);
        scanner = new ScanCameraController(activity, previewView, settings);
        scanner.setScanCallback((frame, barcodes) -> reported.add(barcodes));
        scanner.start();
        // Idling the main looper lets binding work posted there finish before tests use
        // scanner.camera.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static Bitmap qrCode(String text) throws Exception {
        // Encodes the text as a 240x240 QR matrix and paints each cell black or white.
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240);
        Bitmap bitmap = Bitmap.createBitmap(240, 240, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < 240; y++) {
            for (int x = 0; x < 240; x++) {
                bitmap.setPixel(x, y, matrix.get(x, y) ? Color.BLACK : Color.WHITE);
            }
        }
        return bitmap;
    }

    /** Hands a frame to the bound camera and waits until its analysis closed it. */
    void deliver(Bitmap bitmap) throws InterruptedException {
        CountDownLatch closed = new CountDownLatch(1);
        scanner.camera.deliverFrame(new ImageProxy() {
            @Override
            public Bitmap toBitmap() {
                return bitmap;
            }

            @Override
            public androidx.camera.core.ImageInfo getImageInfo() {
                return () -> 0;
            }

            @Override
            public void close() {
                closed.countDown();
            }
        });
        // close marks the end of analysis for this frame, so any report for it is queued or not
        // before the next step.
        assertTrue(closed.await(10, TimeUnit.SECONDS));
    }

    @Test
    public void theScannerBindsPreviewAndAnalysisAndReportsACode() throws Exception {
        assertNotNull(scanner.camera);
        assertEquals(PreviewView.StreamState.STREAMING, previewView.getPreviewStreamState().getValue());

        deliver(qrCode("order:42"));
        List<Barcode> barcodes = reported.poll(1, TimeUnit.SECONDS);
        assertEquals(1, barcodes.size());
        assertEquals("order:42", barcodes.get(0).getRawValue());
        assertEquals(Barcode.FORMAT_QR_CODE, barcodes.get(0).getFormat());

        // A blank frame gives no report. After scanning is disabled, even a valid code is not
        // reported, so the queue stays empty.
        deliver(Bitmap.createBitmap(240, 240, Bitmap.Config.ARGB_8888));
        scanner.setScanningEnabled(false);
        deliver(qrCode("order:43"));
        assertEquals(0, reported.size());
    }

    static MotionEvent pinch(int action, float span) {
        MotionEvent.PointerProperties[] properties = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        MotionEvent.PointerCoords[] coords = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
        for (int i = 0; i < 2; i++) {
            properties[i].id = i;
            properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i].x = 540;
            // Both fingers sit on x = 540, span apart and centred on y = 960. For example, span
            // 400 puts them at y 760 and 1160.
            coords[i].y = 960 + (i == 0 ? -span : span) / 2;
        }
        long now = SystemClock.uptimeMillis();
        // Two pointers. The remaining arguments set meta state and button state to 0, x and y
        // precision to 1, and device, edge flags, source and flags to 0.
        return MotionEvent.obtain(now, now, action, 2, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    float pinchOut() {
        // The second finger goes down at pointer index 1, then the span grows from 400 to 600 to
        // 800. The method returns the zoom ratio reached.
        previewView.dispatchTouchEvent(pinch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 400));
        previewView.dispatchTouchEvent(pinch(MotionEvent.ACTION_MOVE, 600));
        previewView.dispatchTouchEvent(pinch(MotionEvent.ACTION_MOVE, 800));
        return scanner.camera.getCameraInfo().getZoomState().getValue().getZoomRatio();
    }

    @Test
    public void pinchZoomFollowsTheZoomSettingAndStaysInTheCamerasRange() {
        settings.zoomEnabled = false;
        // With zoom disabled the gesture is ignored and the ratio stays 1.
        assertEquals(1f, pinchOut(), 0.001f);
        settings.zoomEnabled = true;
        // Enabled, the span doubles from 400 to 800, and the test only requires a ratio above 1.3.
        assertTrue(pinchOut() > 1.3f);

        ZoomState state = scanner.camera.getCameraInfo().getZoomState().getValue();
        // A request of 100 lands on the camera's maximum and 0.1 on its minimum, compared exactly.
        scanner.setZoomRatio2(100f);
        assertEquals(state.getMaxZoomRatio(), scanner.camera.getCameraInfo().getZoomState().getValue().getZoomRatio(), 0f);
        scanner.setZoomRatio2(0.1f);
        assertEquals(state.getMinZoomRatio(), scanner.camera.getCameraInfo().getZoomState().getValue().getZoomRatio(), 0f);
    }
}
