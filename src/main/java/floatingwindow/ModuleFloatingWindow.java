package floatingwindow;

import android.provider.Settings;

import com.autonavi.minimap.ajx3.Ajx;
import com.valdevia.global.AMapAppGlobal;

/**
 * The AJX floating window module: back from the overlay permission screen, it tells the AJX pages
 * whether the app may now draw over other apps.
 */
public final class ModuleFloatingWindow {

    public static void onActivityResult(int requestCode) {
        boolean granted = Settings.canDrawOverlays(AMapAppGlobal.getApplication());
        Ajx.getInstance().postModuleMessageToAjx("floatingWindow", "{\"canDrawOverlays\":" + granted + "}");
    }
}
