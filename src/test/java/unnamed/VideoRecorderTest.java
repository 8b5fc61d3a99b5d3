/*
 * Robolectric tests of the video recorder flow. A VideoRecorderBuilder on a bare host activity
 * starts MainActivity for a result, and openRecorder hands it a surface texture so its
 * VideoRecordCameraController opens the fake back camera. From there the tests record, take
 * pictures, recover from a refused permission, and check that MediaSelection tracks kinds and
 * survives a bundle. setUp registers a front camera "1" and a back camera "0" with three JPEG
 * sizes, and clears the requests kept by CapturingSession. The two shadows run session callbacks
 * on a looper the tests can drain and keep one-shot capture requests for reading. idle must run
 * after each step that reaches the camera, before its state is checked.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.impl.CameraCaptureSessionImpl;
import android.hardware.camera2.impl.CameraDeviceImpl;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Size;
import android.view.Surface;

import org.robolectric.RuntimeEnvironment;

import com.renvibex.videorecorder.MainActivity;
import com.renvibex.videorecorder.R;
import com.renvibex.videorecorder.common.entity.MultiMedia;
import com.valdevia.ajx3.views.videorecord.VideoRecordCameraController;
import com.valdevia.ajx3.views.videorecord.VideoRecordTextureView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowCameraCaptureSessionImpl;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowCameraDeviceImpl;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.StreamConfigurationMapBuilder;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.EnumSet;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {VideoRecorderTest.CapturingSession.class, VideoRecorderTest.CurrentLooperDevice.class})
public class VideoRecorderTest {
    /** A null handler means the calling thread's looper, as on Android (Robolectric's shadow posts to it). */
    @Implements(value = CameraDeviceImpl.class, isInAndroidSdk = false)
    public static class CurrentLooperDevice extends ShadowCameraDeviceImpl {
        /**
         * Passes the handler on unchanged, or builds one on the calling thread's looper when it is
         * null. The caller therefore needs a looper, since Looper.myLooper() is null on a thread
         * without one.
         */
        @Implementation
        @Override
        protected void createCaptureSession(List<Surface> outputs, CameraCaptureSession.StateCallback callback, Handler handler)
                throws CameraAccessException {
            super.createCaptureSession(outputs, callback, handler != null ? handler : new Handler(Looper.myLooper()));
        }
    }

    /** Keeps the requests of one-shot captures, which Robolectric's session drops. */
    @Implements(value = CameraCaptureSessionImpl.class, isInAndroidSdk = false)
    public static class CapturingSession extends ShadowCameraCaptureSessionImpl {
        /**
         * Static, so tests read it through the class; it outlives each test, which is why setUp
         * clears it.
         */
        static final List<CaptureRequest> captured = new ArrayList<>();

        @Implementation
        @Override
        protected int capture(CaptureRequest request, CameraCaptureSession.CaptureCallback callback, Handler handler) {
            // Keeps the request and returns 1 without calling the callback, so the code under test
            // never sees a capture completion.
            captured.add(request);
            return 1;
        }
    }

    // The Robolectric application, used for permissions, directories, strings and system services.
    Application app;
    // A plain activity the builder starts from; its shadow records what the builder launched and
    // with which request code.
    Activity host;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The front camera sets only its lens facing; the back camera also gets sensor orientation
        // 90 and the output sizes.
        CameraCharacteristics front = ShadowCameraCharacteristics.newCameraCharacteristics();
        shadowOf(front).set(CameraCharacteristics.LENS_FACING, CameraCharacteristics.LENS_FACING_FRONT);
        CameraCharacteristics back = ShadowCameraCharacteristics.newCameraCharacteristics();
        shadowOf(back).set(CameraCharacteristics.LENS_FACING, CameraCharacteristics.LENS_FACING_BACK);
        shadowOf(back).set(CameraCharacteristics.SENSOR_ORIENTATION, 90);
        // Three JPEG sizes. For a 1080x1920 texture the first test expects 1280x720, not the
        // largest size 1920x1080.
        shadowOf(back).set(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP, StreamConfigurationMapBuilder.newBuilder()
                .addOutputSize(0x21 /* HAL_PIXEL_FORMAT_BLOB, JPEG */, new Size(1920, 1080))
                .addOutputSize(0x21 /* HAL_PIXEL_FORMAT_BLOB, JPEG */, new Size(640, 480))
                .addOutputSize(0x21 /* HAL_PIXEL_FORMAT_BLOB, JPEG */, new Size(1280, 720)).build());
        CameraManager manager = app.getSystemService(CameraManager.class);
        // Cameras are added front "1" first and back "0" second; the tests expect the controller
        // to end on "0".
        shadowOf(manager).addCamera("1", front);
        shadowOf(manager).addCamera("0", back);
        // The legacy android.hardware.Camera list also gets index 0 as back-facing, matching
        // camera "0".
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, info);
        CapturingSession.captured.clear();
        // The host is built through setup so it is resumed before the builder starts activities
        // from it.
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    VideoRecorderBuilder builder(RecorderListener... kinds) {
        // EnumSet.of(first, rest) turns the varargs into a set; kinds[0] appears in both
        // arguments, and the set holds it once.
        return new VideoRecorderBuilder(new RecorderHost(host), EnumSet.of(kinds[0], kinds));
    }

    /** The recorder that the builder started, with its texture ready and its camera opened. */
    MainActivity openRecorder(VideoRecorderBuilder builder) {
        // Request code 7 is checked against what the host recorded.
        builder.startRecording(7);
        ShadowActivity.IntentForResult started = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(MainActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(7, started.requestCode);
        // MainActivity is built from the captured intent, so it gets the builder's extras.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, started.intent).setup();
        MainActivity recorder = controller.get();
        VideoRecordTextureView view = recorder.findViewById(R.id.texture_view);
        // Robolectric does not render, so the test calls the texture listener by hand with a
        // portrait 1080x1920 size.
        SurfaceTexture texture = new SurfaceTexture(0);
        view.setSurfaceTexture(texture);
        view.getSurfaceTextureListener().onSurfaceTextureAvailable(texture, 1080, 1920);
        // Opening the camera runs through the background and main loopers; idle drains both before
        // the recorder is returned.
        idle(recorder.cameraController);
        return recorder;
    }

    // Each round drains the controller's background looper and then the main looper. Three rounds
    // let work that posts from one looper to the other a few times settle.
    static void idle(VideoRecordCameraController camera) {
        for (int i = 0; i < 3; i++) {
            shadowOf(camera.backgroundHandler.getLooper()).idle();
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void theBuilderStartsTheRecorderWhichRecordsAVideoAndHandsBackItsPath() {
        // Both permissions are granted before opening, so the camera opens and recording can
        // start.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        MainActivity recorder = openRecorder(builder(RecorderListener.VIDEO).setCameraSetting(new CameraSetting()).setSizeLimits(9, 1, 0));
        VideoRecordCameraController camera = recorder.cameraController;
        assertEquals("0", camera.cameraId);
        // Camera "0" and a 1280x720 preview are what the back camera's setup should yield.
        assertEquals(new Size(1280, 720), camera.previewSize);

        // The first click on btn_record starts recording, and the second click further down stops
        // it and finishes.
        recorder.findViewById(R.id.btn_record).performClick();
        idle(camera);
        ShadowMediaRecorder mediaRecorder = shadowOf(camera.mediaRecorder);
        assertEquals(ShadowMediaRecorder.STATE_RECORDING, mediaRecorder.getState());
        assertEquals(1280, mediaRecorder.getVideoWidth());
        // The recorder width matches the 1280 preview width, and the bit rate is 2000 × 1000 =
        // 2,000,000.
        assertEquals(2000 * 1000, mediaRecorder.getVideoEncodingBitRate());
        String path = mediaRecorder.getOutputPath();
        // The output must be an .mp4 under the external cache directory's videorecord folder.
        assertTrue(path, path.startsWith(app.getExternalCacheDir().getPath() + "/videorecord/") && path.endsWith(".mp4"));

        recorder.findViewById(R.id.btn_record).performClick();
        assertTrue(recorder.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(recorder).getResultCode());
        // The result intent, read back through RecorderHost, carries exactly the one recorded
        // path.
        assertEquals(Collections.singletonList(path), RecorderHost.getSelectedPaths(shadowOf(recorder).getResultIntent()));
    }

    @Test
    public void aRecordingOfAKindTheFilterSetLacksIsRefused() {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        // The builder allows only PICTURE, so a video path passed straight to onVideoRecorded is
        // refused with the error_file_type toast. The activity stays open and nothing is selected.
        MainActivity recorder = openRecorder(builder(RecorderListener.PICTURE).setCameraSetting(new CameraSetting()));
        recorder.onVideoRecorded(new File(app.getCacheDir(), "a.mp4").getPath());
        assertEquals(app.getString(R.string.error_file_type), ShadowToast.getTextOfLatestToast());
        assertFalse(recorder.isFinishing());
        assertEquals(0, recorder.mediaSelection.getCount());
    }

    @Test
    public void theBuilderNeedsOneSourceAndTheRecorderSettingOneRecordingLeft() {
        // The first builder has only an album setting and the second a recorder setting with
        // limits (0, 0, 3); both start, and the host hands them back newest first, request 2
        // before 1.
        builder(RecorderListener.VIDEO).setAlbumSetting(new AlbumSetting()).startRecording(1);
        builder(RecorderListener.VIDEO).setRecorderSetting(new RecorderSetting()).setSizeLimits(0, 0, 3).startRecording(2);
        assertEquals(2, shadowOf(host).getNextStartedActivityForResult().requestCode);
        assertEquals(1, shadowOf(host).getNextStartedActivityForResult().requestCode);
        try {
            // A recorder setting without those limits makes startRecording throw
            // IllegalStateException after showing the limit toast.
            builder(RecorderListener.VIDEO).setRecorderSetting(new RecorderSetting()).startRecording(3);
            fail();
        } catch (IllegalStateException expected) {
            assertEquals("录音已经达到上限", ShadowToast.getTextOfLatestToast());
        }
        // The refused third builder must not have started anything.
        assertNull(shadowOf(host).getNextStartedActivityForResult());
    }

    @Test
    public void theCameraPreviewsAndTakesAPictureWithTheDisplaysJpegOrientation() {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        // A PICTURE builder; the preview request must use continuous-picture autofocus.
        VideoRecordCameraController camera = openRecorder(builder(RecorderListener.PICTURE).setCameraSetting(new CameraSetting())).cameraController;
        assertNotNull(camera.cameraDevice);
        assertNotNull(camera.captureSession);
        assertEquals(CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_PICTURE, (int) camera.previewRequest.get(CaptureRequest.CONTROL_AF_MODE));

        // With sensor orientation 90, a picture at the default rotation carries JPEG orientation
        // 90. After ROTATION_90 the next one carries 0, as the asserts below check against
        // captured[0] and [1].
        camera.captureStillPicture();
        shadowOf(camera.getDisplay()).setRotation(Surface.ROTATION_90);
        camera.captureStillPicture();
        // A precapture is the third one-shot request and carries the AE trigger START.
        camera.requestPrecapture();
        assertEquals(90, (int) CapturingSession.captured.get(0).get(CaptureRequest.JPEG_ORIENTATION));
        assertEquals(0, (int) CapturingSession.captured.get(1).get(CaptureRequest.JPEG_ORIENTATION));
        assertEquals(CaptureRequest.CONTROL_AE_PRECAPTURE_TRIGGER_START,
                (int) CapturingSession.captured.get(2).get(CaptureRequest.CONTROL_AE_PRECAPTURE_TRIGGER));
    }

    @Test
    public void anOpenRefusedForLackOfPermissionLeavesTheCameraFreeForTheNextOpen() {
        // With CAMERA denied, opening the recorder leaves cameraDevice null.
        shadowOf(app).denyPermissions(Manifest.permission.CAMERA);
        MainActivity recorder = openRecorder(builder(RecorderListener.VIDEO).setCameraSetting(new CameraSetting()));
        assertNull(recorder.cameraController.cameraDevice);
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        // After granting, the permission callback with request code 1 and empty arrays must reopen
        // the camera. The refused first open must not keep the camera held, or no device would
        // arrive here.
        recorder.onRequestPermissionsResult(1, new String[0], new int[0]);
        idle(recorder.cameraController);
        assertNotNull(recorder.cameraController.cameraDevice);
    }

    // Builds a file Uri under /sdcard with the given MIME type; its path reads back as "/sdcard/"
    // plus the name.
    static MultiMedia media(String name, String mimeType) {
        return new MultiMedia(Uri.fromFile(new File("/sdcard/" + name)), mimeType);
    }

    @Test
    public void theSelectionTracksKindsAndCapsRefusesMixingWhenAskedAndSurvivesABundle() {
        SelectionConfig config = SelectionConfig.obtainCleanInstance();
        config.screenOrientation = 2;
        config.gridSpan = 1;
        MediaSelection selection = new MediaSelection(app);
        // Restoring from a null bundle starts the selection empty.
        selection.restoreState(null, false);
        selection.addItem(media("a.jpg", "image/jpeg"));
        // One image gives collectionType 1; mixing an image and a video below gives 3.
        assertEquals(1, selection.collectionType);
        // With selectionEnabled true, mixing kinds is refused: checkSelectable returns the
        // conflict message and addItem throws IllegalArgumentException. The catch turns the flag
        // back off so the later adds run with mixing allowed.
        AppConfig.getInstance().selectionEnabled = true;
        try {
            assertEquals(app.getString(R.string.error_type_conflict), selection.checkSelectable(media("b.mp4", "video/mp4")).message);
            selection.addItem(media("b.mp4", "video/mp4"));
            fail();
        } catch (IllegalArgumentException expected) {
            AppConfig.getInstance().selectionEnabled = false;
        }
        selection.addItem(media("b.mp4", "video/mp4"));
        selection.addItem(media("c.jpg", "image/jpeg"));
        assertEquals(3, selection.collectionType);
        // A fourth item is refused with the cap message, three files here.
        assertEquals("最多只能选择 3 个文件", selection.checkSelectable(media("d.jpg", "image/jpeg")).message);

        MediaSelection restored = new MediaSelection(app);
        // A round trip through createStateBundle and restoreState keeps collectionType and the
        // selected paths in order.
        restored.restoreState(selection.createStateBundle(), false);
        assertEquals(3, restored.collectionType);
        assertEquals(Arrays.asList("/sdcard/a.jpg", "/sdcard/b.mp4", "/sdcard/c.jpg"), restored.getSelectedPaths());
    }
}
