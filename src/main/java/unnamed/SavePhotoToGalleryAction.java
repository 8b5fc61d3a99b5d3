package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.provider.MediaStore;
import android.util.Base64;

import org.json.JSONObject;

/**
 * Saves the picture "base64" (JPEG or PNG data, a data url too) to the gallery; answers code 0,
 * or 1 when it can't.
 */
public class SavePhotoToGalleryAction extends JsAction {

    @Override
    public void execute(JSONObject params, JsActionParams jsParams) {
        Context context = getContext();
        if (context == null) {
            return;
        }
        String data = params.optString("base64");
        byte[] bytes = Base64.decode(data.substring(data.indexOf(',') + 1), Base64.DEFAULT);
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, "IMG_" + System.currentTimeMillis() + ".jpg");
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        reply(jsParams, "code", SaveVideoToAlbumAction.save(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values, bytes) ? 0 : 1);
    }
}
