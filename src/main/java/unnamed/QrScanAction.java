package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.valdevia.android.pages.api.IPagesService;
import com.valdevia.global.Callback;
import com.valdevia.photograph.LaunchCameraAndGalleryPage;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Scans a QR or bar code: the camera and gallery page gives a picture, whose code answers the
 * page as {code: 0, result}, or {code: 1} when the picture holds none.
 */
public class QrScanAction extends JsAction {

    @Override
    public void execute(JSONObject params, JsActionParams jsParams) {
        if (getContext() == null) {
            return;
        }
        Map<String, Object> args = new HashMap<>();
        args.put("_action", jsParams.action);
        args.put("returnType", "filepath");
        args.put("callback", new Callback<JSONObject>() {
            @Override
            public void callback(JSONObject result) {
                String text = decode(result.optString("filepath").replace("file://", ""));
                reply(jsParams, "code", text == null ? 1 : 0, "result", text == null ? "" : text);
            }

            @Override
            public void error(Throwable throwable, boolean isCallbackError) {
                ErrorLogger.log(throwable);
            }
        });
        ServiceLocator.getService(IPagesService.class).startPage(LaunchCameraAndGalleryPage.class, args);
    }

    /** The text of the code in the picture at path, or null when it holds none. */
    public static String decode(String path) {
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        if (bitmap == null) {
            return null;
        }
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        try {
            return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
                    new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels)))).getText();
        } catch (Exception e) {
            return null;
        }
    }
}
