/*
 * Shows a screen filled by the blm_com_prirarix_driver_ab26_activity_ab26 layout, which is set
 * once when the activity is created.
 */
package com.prirarix.driver.ab26;

import android.app.Activity;
import android.os.Bundle;

import com.prirarix.driver.R;

public class Ab26Activity extends Activity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.blm_com_prirarix_driver_ab26_activity_ab26);
    }
}
