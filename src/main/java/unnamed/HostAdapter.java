/*
 * Adapts a PageContainer to JsActionContext by passing context, finish and liveness calls to the
 * wrapped container, while the application comes from AMapAppGlobal. The container is fixed at
 * construction and getHost returns it as is.
 */
package unnamed;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

import com.valdevia.global.AMapAppGlobal;

public class HostAdapter implements JsActionContext {

	public final PageContainer host;

	public HostAdapter(PageContainer container) {
		host = container;
	}

	@Override
	public Context getContext() {
		return host.getContext();
	}

	@Override
	public Context getApplication() {
		return AMapAppGlobal.getApplication();
	}

	@Override
	public void finish() {
		host.finish();
	}

	@Override
	public boolean isAlive() {
		return host.isAlive();
	}

	@Override
	public void hideKeyboard() {
		if (null != host) {
			InputMethodManager mgr = (InputMethodManager) AMapAppGlobal.getApplication().getSystemService(Context.INPUT_METHOD_SERVICE);
			// Hides the keyboard through the application window token of the container's content
			// view, with no extra hide flags.
			mgr.hideSoftInputFromWindow(host.getContentView().getApplicationWindowToken(), 0);
		}
	}

	@Override
	public Object getHost() {
		return host;
	}
}
