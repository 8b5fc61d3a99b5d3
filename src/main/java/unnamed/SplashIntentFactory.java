/*
 * Supplies an explicit launch intent that targets SplashActivity from the given context.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;

import com.valdevia.activity.SplashActivity;

public class SplashIntentFactory implements SplashIntentProvider {

    @Override
    public Intent getLaunchIntent(Context context) {
        return new Intent(context, SplashActivity.class);
    }
}
