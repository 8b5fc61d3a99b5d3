/*
 * Shows a static screen: after the base Activity setup, onCreate sets the g6 package's h7 layout
 * resource as the displayed content.
 */
package com.prirarix.driver.g6;

import android.app.Activity;
import android.os.Bundle;

import com.prirarix.driver.R;

public class H7Activity extends Activity {

    /*
     * @see android.app.Activity#onCreate(android.os.Bundle)
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.blm_com_prirarix_driver_g6_activity_h7);
    }

}
