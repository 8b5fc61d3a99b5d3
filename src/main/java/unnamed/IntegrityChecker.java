/*
 * Checks that the running Application has the fixed package name and class name, and shows a long
 * toast when it does not. getInstance builds a new checker on each call, and handleTampered only
 * shows the message, leaving any further step to its caller.
 */
package unnamed;

import android.app.Activity;
import android.app.Application;

import com.valdevia.android.toast.api.IToastService;

/**
 * Tells whether the app was repackaged: it must run under the package and Application class it
 * was built with.
 */
public final class IntegrityChecker {
    public static final String PACKAGE = "com.prirarix.driver";
    public static final String APPLICATION = "com.prirarix.driver.DriverApplication";

    public final Application application;

    public IntegrityChecker(Application application) {
        this.application = application;
    }

    public static IntegrityChecker getInstance(Application application) {
        return new IntegrityChecker(application);
    }

    public boolean isTampered() {
        // A null application counts as tampered; otherwise both the package name and the runtime
        // class name must equal the constants exactly.
        return application == null || !PACKAGE.equals(application.getPackageName())
                || !APPLICATION.equals(application.getClass().getName());
    }

    public static void handleTampered(Activity activity) {
        IToastService toast = ServiceLocator.getService(IToastService.class);
        // With no toast service registered, nothing is shown.
        if (toast != null) {
            toast.showLongToast("应用已被篡改，请重新安装");
        }
    }
}
