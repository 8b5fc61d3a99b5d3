/*
 * Implements the toast service by forwarding each call to ToastHelper2, with the application as
 * context. The helper is initialised in the constructor, so toasts work as soon as an instance
 * exists.
 */
package unnamed;

import android.app.Application;

import com.valdevia.android.toast.api.IToastService;

/**
 * The toast service: the app's toasts through {@link ToastHelper2}, which it sets up.
 */
public class ToastServiceImpl implements IToastService {
    private final Application application;

    public ToastServiceImpl(Application application) {
        this.application = application;
        ToastHelper2.init(application);
    }

    @Override
    public void showToast(String text) {
        ToastHelper2.showShort(application, text);
    }

    @Override
    public void showLongToast(String text) {
        ToastHelper2.showLongText(application, text);
    }

    @Override
    public void cancel() {
        ToastHelper2.cancel2();
    }
}
