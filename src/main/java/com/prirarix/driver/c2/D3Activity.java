/*
 * Shows a screen filled by the blm_com_prirarix_driver_c2_activity_d3 layout, which is set once
 * when the activity is created.
 */
package com.prirarix.driver.c2;

import android.app.Activity;
import android.os.Bundle;

import com.prirarix.driver.R;

public class D3Activity extends Activity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.blm_com_prirarix_driver_c2_activity_d3);
    }
}
