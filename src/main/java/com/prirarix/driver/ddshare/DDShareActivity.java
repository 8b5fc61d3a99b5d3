/*
 * Bridges the platform activity lifecycle to a share service obtained in onCreate from
 * ServiceLocator through IShareApiService. The activity passes itself both as host and as the
 * IDdApiEvent listener, then forwards finish, onReq and onResp to that service. Those three
 * methods dereference ddShareService, so they rely on onCreate having run first.
 */
package com.prirarix.driver.ddshare;

import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;

import com.valdevia.android.share.api.IDDShareService;
import com.valdevia.android.share.api.IShareApiService;
import com.valdevia.android.share.api.callback.IDdApiEvent;

import unnamed.ServiceLocator;

public class DDShareActivity extends Activity implements IDdApiEvent {
	public IDDShareService ddShareService;
	@Override
	public void finish() {
		ddShareService.finish(this);
		super.finish();
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		IShareApiService shareApiService = ServiceLocator.
				getService(IShareApiService .class);
		ddShareService = shareApiService.getDDShareService(this);
		ddShareService.onCreate(savedInstanceState, this, this);

	}
	@Override
	public void onReq(Activity activity) {
		ddShareService.onReq(activity);
	}

	@Override
	public void onResp(Activity activity) {
		ddShareService.onResp(activity);
	}
	@Override
	public boolean onCreatePanelMenu(int featureId, Menu menu) {
		// Returning false tells the platform not to display this panel's menu.
		return false;
	}


}
