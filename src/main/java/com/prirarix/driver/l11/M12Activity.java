/*
 * Shows a static screen: onCreate runs the base Activity setup first, then sets the l11 package's
 * m12 layout as content.
 */
package com.prirarix.driver.l11;

import android.app.Activity;
import android.os.Bundle;

import com.prirarix.driver.R;

public class M12Activity extends Activity {

    /*
     * @see android.app.Activity#onCreate(android.os.Bundle)
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.blm_com_prirarix_driver_l11_activity_m12);
    }

}
