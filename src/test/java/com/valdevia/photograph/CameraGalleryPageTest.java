/*
 * Drives LaunchCameraAndGalleryPage through a PageNavigator set up on a plain Robolectric
 * activity. open() starts the page through IPagesService with a pick action and a callback that
 * stores each JSON result. Each test then clicks the gallery or camera item, checks the intent and
 * request code the page started, and feeds an outcome back through handleActivityResult or the
 * LifecycleListener2 permission hook. Results land in the shared results list, which tests read by
 * index.
 */
package com.valdevia.photograph;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.FrameLayout;

import com.autonavi.minimap.common.R;
import com.valdevia.android.pages.api.IPagesService;
import com.valdevia.global.Callback;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.LifecycleListener2;
import unnamed.PageLifecycleRegistry;
import unnamed.PageNavigator;
import unnamed.PageStackHelper;
import unnamed.ServiceLocator;

@RunWith(RobolectricTestRunner.class)
public class CameraGalleryPageTest {
    Activity activity;
    PageNavigator navigator;
    /**
     * Holds every callback result in arrival order; JUnit creates a new instance for each test, so
     * the list starts empty every time.
     */
    final List<JSONObject> results = new ArrayList<>();

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        navigator = new PageNavigator(activity, new FrameLayout(activity));
        // The navigator is registered as the page context before any page starts, because open()
        // reads the started page back from its top.
        PageLifecycleRegistry.setContext(navigator);
        // Runs the page stack's start and resume hooks once, before any page is opened.
        new PageStackHelper().onStart();
        new PageStackHelper().onResume();
    }

    /**
     * Writes _action and the callback into the caller's map, so the map is changed in place. The
     * callback's error method does nothing, so a failure shows up only as a missing result.
     */
    LaunchCameraAndGalleryPage open(Map<String, Object> args) {
        args.put("_action", "pick");
        args.put("callback", new Callback<JSONObject>() {
            @Override
            public void callback(JSONObject result) {
                results.add(result);
            }

            @Override
            public void error(Throwable throwable, boolean isCallbackError) {
            }
        });
        ServiceLocator.getService(IPagesService.class).startPage(LaunchCameraAndGalleryPage.class, args);
        // The page is not on top at once after startPage, so the looper is idled before the page
        // is read back.
        idle();
        return (LaunchCameraAndGalleryPage) navigator.getTopPage();
    }

    /**
     * Advances the main looper by one second, which the tests use to let posted page work finish.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void galleryPickReturnsThePickedPictureAsAFilePath() throws Exception {
        Map<String, Object> args = new HashMap<>();
        args.put("returnType", "filepath");
        args.put("needCompress", 1);
        LaunchCameraAndGalleryPage page = open(args);
        page.getContentView().findViewById(R.id.gallery_item).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        assertEquals("image/*", pick.intent.getType());
        // The gallery pick uses request code 4097; the camera later uses 4096, and
        // handleActivityResult is called with the same code.
        assertEquals(4097, pick.requestCode);

        File picture = new File(activity.getCacheDir(), "x.jpg");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // Writes a real 40 by 30 JPEG so the page can read its size; the result's w is
            // expected to be 40.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        page.handleActivityResult(4097, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        idle();

        JSONObject result = results.get(0);
        assertEquals("file://" + picture.getAbsolutePath(), result.getString("filepath"));
        assertEquals(0, result.getInt("source"));
        // For a picked gallery picture the test expects source 0 and filetype 0.
        assertEquals(0, result.getInt("filetype"));
        assertEquals(40, result.getInt("w"));
        // Once the result is delivered, the page has removed itself from the stack.
        assertTrue(!navigator.getPageStack().contains(page));
    }

    @Test
    public void cameraAsksForItsPermissionThenOpensAndADenialShowsTheSettingsDialog() {
        LaunchCameraAndGalleryPage page = open(new HashMap<>());
        page.getContentView().findViewById(R.id.camera_item).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(Manifest.permission.CAMERA, request.requestedPermissions[0]);
        // Robolectric records a runtime permission request as an activity started with
        // ACTION_REQUEST_PERMISSIONS, and that intent is consumed here.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(activity).getNextStartedActivityForResult().intent.getAction());

        shadowOf(activity).grantPermissions(Manifest.permission.CAMERA);
        // Robolectric does not deliver the permission result by itself, so the test passes it to
        // the LifecycleListener2 service in place of the activity.
        ServiceLocator.getService(LifecycleListener2.class).onRequestPermissionsResult(request.requestCode,
                request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        ShadowActivity.IntentForResult camera = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        assertEquals(4096, camera.requestCode);

        // After a denial, the next click on the camera item shows the settings dialog, not another
        // request.
        shadowOf(activity).denyPermissions(Manifest.permission.CAMERA);
        idle();
        page.getContentView().findViewById(R.id.camera_item).performClick();
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    @Test
    public void cancelsReachTheCallerOnlyWhenAsked() {
        // Without needErrorCallBack, a cancelled pick produces no callback at all.
        open(new HashMap<>()).handleActivityResult(4097, Activity.RESULT_CANCELED, null);
        assertEquals(0, results.size());
        Map<String, Object> args = new HashMap<>();
        args.put("needErrorCallBack", true);
        open(args).handleActivityResult(4097, Activity.RESULT_CANCELED, null);
        // With the flag set, the cancel reaches the callback as this exact JSON, with status -1
        // and filetype -1.
        assertEquals("{\"_action\":\"pick\",\"status\":-1,\"source\":1,\"filetype\":-1}", results.get(0).toString());
    }
}
