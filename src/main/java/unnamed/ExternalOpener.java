package unnamed;

import android.content.Intent;
import android.net.Uri;

import com.valdevia.global.AMapAppGlobal;

/**
 * Opens a URL outside the app, in whatever app views it.
 */
public final class ExternalOpener {

    public static void open(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            AMapAppGlobal.getApplication().startActivity(intent);
        } catch (Exception e) {
            Logger2.logException(e);
        }
    }
}
