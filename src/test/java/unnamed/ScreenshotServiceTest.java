/*
 * Drives the screenshot service through a fake media store. Each test adds image rows to
 * MediaProvider, announces a change on the external images URI and idles the main looper. It then
 * checks which paths reached the listener registered in startMainView and whether an alert dialog
 * appeared. The activity controller moves the app between foreground and background, and the same
 * service toggles FLAG_SECURE on the activity window and writes a snapshot file.
 * MediaProvider.ROWS and AppStateMonitor's start count outlive a test, so startMainView resets
 * both before the host is initialised.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.WindowManager;

import com.alipay.sdk.app.PayTask;
import com.valdevia.android.file.api.IFileManagerService;
import com.valdevia.android.localstorage.api.interfaces.ILocalStorageService;
import com.valdevia.android.localstorage.api.namespace.SharePreferenceName;
import com.valdevia.android.screenshot.api.IScreenshotService;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The screenshot service as the start registers it: new screenshots in the media store reach the
 * listeners while the app is in the foreground, screen capture is blocked or allowed, and the
 * current page is snapped to a file. Also the pay service the start registers.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreenshotServiceTest {

    /** The media store's images: the newest row is the last one added. */
    public static class MediaProvider extends ContentProvider {
        /**
         * Shared by every instance and every test; startMainView clears it. Each row is {path,
         * date added in seconds, width, height}, and MatrixCursor.addRow fills columns by
         * position, so this order has to match the projection the query is given.
         */
        static final List<Object[]> ROWS = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(projection);
            // Walks the list backwards so the last row added comes out first; selection, arguments
            // and sort order are ignored.
            for (int i = ROWS.size() - 1; i >= 0; i--) {
                cursor.addRow(ROWS.get(i));
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private final List<String> seen = new ArrayList<>();
    private ActivityController<Activity> controller;
    private IScreenshotService service;

    @Before
    public void startMainView() {
        MediaProvider.ROWS.clear();
        // A fresh process: no activity of an earlier test counts as started.
        AppStateMonitor.INSTANCE.started = 0;
        // Robolectric routes queries for the MediaStore authority to MediaProvider; registering it
        // before the host starts means the service never reaches a real media store.
        Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
        controller = Robolectric.buildActivity(Activity.class).setup();
        HostInitializer.init(controller.get());
        service = ServiceLocator.getService(IScreenshotService.class);
        service.registerScreenshotListener(1L, seen::add);
    }

    private void addImage(String path, long ageSeconds, int width, int height) {
        // The date is in whole seconds: an ageSeconds of 60 puts it one minute in the past, which
        // the first test expects to be too old to report.
        MediaProvider.ROWS.add(new Object[] {path, System.currentTimeMillis() / 1000 - ageSeconds, width, height});
        RuntimeEnvironment.getApplication().getContentResolver().notifyChange(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null);
        // Idling runs whatever the change notification queued on the main looper, so the
        // assertions that follow see its effects.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aNewScreenshotReachesTheListenersAndRaisesTheAlert() {
        addImage("/sdcard/Pictures/Screenshots/Screenshot_1.png", 0, 100, 200);
        assertEquals(List.of("/sdcard/Pictures/Screenshots/Screenshot_1.png"), seen);
        Dialog alert = ShadowDialog.getLatestDialog();
        assertTrue(alert.isShowing());
        alert.dismiss();

        // Photos, old or oversized images and the same screenshot again are not reported.
        addImage("/sdcard/DCIM/Camera/IMG_2.jpg", 0, 100, 200);
        addImage("/sdcard/Pictures/Screenshots/Screenshot_3.png", 60, 100, 200);
        addImage("/sdcard/Pictures/Screenshots/Screenshot_4.png", 0, 5000, 5000);
        addImage("/sdcard/Pictures/Screenshots/Screenshot_1.png", 0, 100, 200);
        // The four additions are a camera path, a 60-second-old shot, a 5000 by 5000 image and a
        // repeat of the first path; none of them adds to seen.
        assertEquals(1, seen.size());

        // With the cloud switch off the listeners still hear of it, without an alert.
        ServiceLocator.getService(ILocalStorageService.class).get(SharePreferenceName.APP_Cloud_Config.toString())
                .putString("ajx_cloud_screenshot", "false");
        addImage("/sdcard/Pictures/Screenshots/Screenshot_5.png", 0, 200, 100);
        assertEquals(2, seen.size());
        // getLatestDialog still returns the alert dismissed earlier, so isShowing being false
        // shows that no new alert was raised.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void watchingPausesInTheBackgroundAndListenersCanLeave() {
        // Pausing and stopping the only activity puts the app in the background; Screenshot_1 is
        // dropped there, not held, since it never arrives after resuming.
        controller.pause().stop();
        addImage("/sdcard/Pictures/Screenshots/Screenshot_1.png", 0, 100, 200);
        assertTrue(seen.isEmpty());
        controller.start().resume();
        addImage("/sdcard/Pictures/Screenshots/Screenshot_2.png", 0, 100, 200);
        assertEquals(List.of("/sdcard/Pictures/Screenshots/Screenshot_2.png"), seen);

        // Listeners are keyed by the id given at registration, 1L here.
        service.unRegisterScreenshotListener(1L);
        addImage("/sdcard/Pictures/Screenshots/Screenshot_3.png", 0, 100, 200);
        assertEquals(1, seen.size());
    }

    @Test
    public void screenCaptureIsBlockedOrAllowedAndThePageIsSnappedToAFile() throws Exception {
        int flags = WindowManager.LayoutParams.FLAG_SECURE;
        service.setScreenCaptureEnabled(false);
        // Masking with FLAG_SECURE isolates that one bit, so other window flags don't affect the
        // check.
        assertEquals(flags, controller.get().getWindow().getAttributes().flags & flags);
        service.setScreenCaptureEnabled(true);
        assertEquals(0, controller.get().getWindow().getAttributes().flags & flags);

        service.snapshot(seen::add);
        File file = new File(ServiceLocator.getService(IFileManagerService.class).getExternalDir("screenshots"), "snapShot.jpg");
        // seen is still empty at this point, so the snapshot's JSON result is its first entry. Its
        // imgFilePath is a file URI of snapShot.jpg in the external screenshots directory.
        assertEquals("file://" + file.getAbsolutePath(), new JSONObject(seen.get(0)).getString("imgFilePath"));
        assertTrue(file.length() > 0);
    }

    @Test
    public void thePayServiceTellsTheAlipayVersion() throws Exception {
        // The SDK versions JSON carries the pay SDK's own version constant under the key "alipay".
        assertEquals(PayTask.VERSION, new JSONObject(AppEnvironment.getSdkVersions()).getString("alipay"));
    }
}
