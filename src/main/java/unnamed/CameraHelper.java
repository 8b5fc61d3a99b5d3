package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.provider.MediaStore;

import com.valdevia.global.Callback;

import java.util.HashMap;
import java.util.Map;

/**
 * Takes a picture with the device's camera app. The shot comes back with the activity result and
 * is saved under the folder given to startCamera.
 */
public final class CameraHelper {
    public static String saveDir;

    /**
     * Throws ActivityNotFoundException when there is no camera app.
     */
    public static void startCamera(String savePath, boolean isPreview, Activity activity, int requestCode, Callback<Object> callback, boolean frontCamera, boolean needFocus) {
        saveDir = savePath;
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (frontCamera) {
            intent.putExtra("android.intent.extras.CAMERA_FACING", 1);
        }
        activity.startActivityForResult(intent, requestCode);
        callback.callback(intent);
    }

    /**
     * {camera_pic_path, shooted_orientation}, or null when the result holds no picture.
     */
    public static Map<String, Object> getCameraResult(Intent data) {
        Object picture = data == null ? null : data.getExtras() == null ? null : data.getExtras().get("data");
        if (!(picture instanceof Bitmap) || saveDir == null) {
            return null;
        }
        String path = ImageUtil.saveBitmap(saveDir, (Bitmap) picture, Bitmap.CompressFormat.JPEG);
        if (path == null) {
            return null;
        }
        Map<String, Object> result = new HashMap<>();
        result.put("camera_pic_path", path);
        result.put("shooted_orientation", 0);
        return result;
    }
}
