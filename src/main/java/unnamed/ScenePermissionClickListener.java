/*
 * Handles a click on the guide page's 「暂不开启」 (not now) button. It saves the page state, then, by
 * page type, stores the page's switch as a don't-remind preference and sends behavior reports.
 * Finally it resets the page with applyState(0), logs the click, and sends extra reports for the
 * location_fine and notification permission types.
 */
package unnamed;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.amap.AppInterfaces;
import com.amap.api.services.location.a3;
import com.amap.api.services.a.a3.a;
import com.amap.bundle.mapstorage.MapSharePreference;
import com.amap.bundle.tools.permission.ScenePermissionGuidePage;

import java.util.HashMap;

/**
 * 「暂不开启」按钮点击监听器
 */
public final class ScenePermissionClickListener implements View.OnClickListener {

    public final ScenePermissionGuidePage page;

    public ScenePermissionClickListener(ScenePermissionGuidePage scenePermissionGuidePage) {
        this.page = scenePermissionGuidePage;
    }

    @Override
    public final void onClick(View view) {
        // The state is saved before any branch reads the switch, on every click.
        ScenePermissionGuidePage.saveState(this.page);

        // Type 0: the switch is stored under spNotificationNotRecommend and its state is reported
        // as 已勾选 (checked) or 未勾选 (unchecked); an extra hit is sent only while the switch is
        // checked.
        if (page.type == 0) {
            if (page.switchView != null) {
                if (page.switchView.isChecked()) {
                    HashMap<String, String> hashMap = new HashMap<>();
                    if (!TextUtils.isEmpty("")) {
                        hashMap.put("type", "");
                    }
                    AppInterfaces.getBehaviorService().customHit("amap.P00589.0.B011", hashMap);
                }

                (new MapSharePreference(MapSharePreference.StoreType.SharedPreferences))
                    .putBooleanValue("spNotificationNotRecommend", page.switchView.isChecked());

                String status;
                if (page.switchView.isChecked()) {
                    status = "已勾选";
                } else {
                    status = "未勾选";
                }

                HashMap<String, String> hashMap = new HashMap<>();
                hashMap.put("name", "");
                hashMap.put("status", status);
                AppInterfaces.getBehaviorService().controlHit("amap.P01901.0.D002", hashMap);
            }
        }
        // 定位权限
        else if (page.type == 3) {
            // Type 3: the switch is saved as LocationPermissionNotRemind through the preference
            // held by a.a, then reported with code B014.
            if (page.switchView != null) {
                a3 holder = a.a;
                holder.a.putBooleanValue(
                    "LocationPermissionNotRemind",
                    page.switchView.isChecked());

                CharSequence buttonText;
                // The clicked view's text is reported when the view is a TextView; otherwise an
                // empty string is reported.
                if (view instanceof TextView) {
                    buttonText = ((TextView) view).getText();
                } else {
                    buttonText = "";
                }
                ScenePermissionGuidePage.reportSwitch(page, "B014", buttonText, page.switchView.isChecked());
            }
        }
        // 麦克风权限
        else if (page.type == 4) {
            // Type 4 follows the type 3 path with the microphone preference key and code B016.
            if (page.switchView != null) {
                a3 holder = a.a;
                holder.a.putBooleanValue(
                        "MicrophonePermissionNotRemind",
                        page.switchView.isChecked());

                CharSequence buttonText;
                if (view instanceof TextView) {
                    buttonText = ((TextView) view).getText();
                } else {
                    buttonText = "";
                }
                ScenePermissionGuidePage.reportSwitch(page, "B016", buttonText, page.switchView.isChecked());
            }
        }

        // Runs for every page type, including types with no branch above or with a null switch.
        page.applyState(0);
        page.logEvent("controlHit", "暂不开启");

        // Location pages send one more hit that names the button.
        if (page.permissionType == PermissionConstants.PermissionType.location_fine) {
            HashMap<String, String> hashMap = new HashMap<>();
            hashMap.put("name", "暂不开启");
            AppInterfaces.getBehaviorService().controlHit("amap.P00589.0.B019", hashMap);
        }

        // Notification pages report the button name, page name and checked state.
        if (page.permissionType == PermissionConstants.PermissionType.notification) {
            String status;
            if (!page.switchView.isChecked()) {
                status = "未勾选";
            }else {
                status = "已勾选";
            }
            ScenePermissionGuidePage.reportStatus(
                "暂不开启", page.pageName, status, "");
        }
    }
}
