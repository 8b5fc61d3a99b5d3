/*
 * Checks the permission service from ServiceLocator under Robolectric. The privacy flag follows a
 * boolean written to local storage. A camera request is answered by feeding a denial through
 * LifecycleListener2, and the test then checks the callback, the denied-by-user state, the warning
 * text and the action code. After the application is granted the permission, requests succeed at
 * once. A last test clicks a location guide page's switch and expects a stored don't-remind
 * preference and page state 0.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.widget.CheckBox;

import com.amap.bundle.tools.permission.ScenePermissionGuidePage;
import com.valdevia.android.localstorage.api.interfaces.ILocalStorageService;
import com.valdevia.android.permission.api.IPermissionService;
import com.valdevia.android.permission.api.PermissionResult;
import com.valdevia.global.AMapAppGlobal;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The permission service: the privacy flag from local storage, permission checks, and requests
 * through the top activity whose results come back through the host lifecycle.
 */
@RunWith(RobolectricTestRunner.class)
public class PermissionServiceTest {

    @Test
    public void privacyAgreedIsReadFromLocalStorage() {
        IPermissionService permissions = ServiceLocator.get(IPermissionService.class);
        // A fresh Robolectric environment has never written the privacy key, so the flag starts
        // false.
        assertFalse(permissions.isPrivacyAgreed());
        // The same service instance sees this write afterwards, so it does not keep the value from
        // its first read.
        ServiceLocator.get(ILocalStorageService.class).get("SharedPreferences").putBoolean(PrivacyComponentImpl.KEY, true);
        assertTrue(permissions.isPrivacyAgreed());
    }

    @Test
    public void requestGoesThroughTheTopActivityAndTheHostHandsBackTheResult() {
        IPermissionService permissions = ServiceLocator.get(IPermissionService.class);
        // The activity is fully set up before the request, because the request is issued from it
        // and recorded on its shadow.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<PermissionResult> results = new ArrayList<>();
        assertFalse(permissions.isPermissionDeniedByUser(Manifest.permission.CAMERA));

        permissions.requestPermission(Manifest.permission.CAMERA, results::add);
        // Robolectric's shadow records the last requestPermissions call, which gives the request
        // code and permissions to echo back.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(Manifest.permission.CAMERA, request.requestedPermissions[0]);
        // Passing back the recorded code and permissions with a DENIED grant plays the user's
        // refusal through the host lifecycle path.
        ServiceLocator.get(LifecycleListener2.class).onRequestPermissionsResult(request.requestCode,
                request.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(List.of(Manifest.permission.CAMERA), results.get(0).getDeniedPermission());
        assertTrue(permissions.isPermissionDeniedByUser(Manifest.permission.CAMERA));
        assertEquals("缺少相机权限，请在系统设置中开启", permissions.buildWarning(results.get(0).getDeniedPermission()));
        // While the camera is denied, the action code is 0. Once it is granted, the code becomes
        // 1.
        assertEquals(0, permissions.requestPermissionAction(Manifest.permission.CAMERA));

        // Granting on the application's shadow changes what permission checks return, without any
        // dialog.
        shadowOf(AMapAppGlobal.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        assertTrue(permissions.hasSelfPermission(Manifest.permission.CAMERA));
        assertEquals(1, permissions.requestPermissionAction(Manifest.permission.CAMERA));
        // The permission is already held, so the callback runs during this call. No result is fed
        // back, yet results.get(1) exists at once.
        permissions.requestPermission(Manifest.permission.CAMERA, results::add);
        assertTrue(results.get(1).isAllAccept());
    }

    @Test
    public void notNowOnTheLocationGuideStoresDontRemindAndClosesIt() {
        ScenePermissionGuidePage page = new ScenePermissionGuidePage();
        // The listener reads these fields straight from the page, so they are set by hand. The
        // switch is checked so the click stores true.
        page.type = 3;
        page.pageName = "P00589";
        page.permissionType = PermissionConstants.PermissionType.location_fine;
        page.switchView = new CheckBox(AMapAppGlobal.getApplication());
        page.switchView.setChecked(true);

        new ScenePermissionClickListener(page).onClick(page.switchView);
        // The preference lands in the app's "SharedPreferences" file, the same store name used for
        // the privacy flag.
        assertTrue(AMapAppGlobal.getApplication().getSharedPreferences("SharedPreferences", 0)
                .getBoolean("LocationPermissionNotRemind", false));
        assertEquals(0, page.state);
    }
}
