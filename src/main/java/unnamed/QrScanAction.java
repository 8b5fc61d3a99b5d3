package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.google.android.gms.tasks.Task;
import com.google.mlkit.vision.barcode.BarcodeScannerOptions;
import com.google.mlkit.vision.barcode.BarcodeScanning;
import com.google.mlkit.vision.barcode.common.Barcode;
import com.google.mlkit.vision.common.InputImage;
import com.valdevia.android.pages.api.IPagesService;
import com.valdevia.global.Callback;
import com.valdevia.photograph.LaunchCameraAndGalleryPage;

import java.util.HashMap;
import java.util.List;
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

    /** The text of the first code the barcode scanner reads in the picture at path, or null. */
    public static String decode(String path) {
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        if (bitmap == null) {
            return null;
        }
        Task<List<Barcode>> task = BarcodeScanning.getClient(new BarcodeScannerOptions.Builder().build())
                .process(InputImage.fromBitmap(bitmap, 0));
        return task.isSuccessful() && !task.getResult().isEmpty() ? task.getResult().get(0).getRawValue() : null;
    }
}
