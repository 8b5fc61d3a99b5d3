package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.OutputStream;
import java.nio.file.Files;

import org.json.JSONObject;

/**
 * Saves the app's video file "filePath" to the album; answers code 0, 2 for a file outside the
 * app's folder, 1 when it can't be saved.
 */
public class SaveVideoToAlbumAction extends JsAction {

    @Override
    public void execute(JSONObject params, JsActionParams jsParams) {
        Context context = getContext();
        File file = appFile(params.optString("filePath"));
        if (context == null || file == null || !file.isFile()) {
            reply(jsParams, "code", 2);
            return;
        }
        ContentValues values = new ContentValues();
        values.put(MediaStore.Video.Media.DISPLAY_NAME, file.getName());
        values.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");
        try {
            reply(jsParams, "code", save(context, MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values, Files.readAllBytes(file.toPath())) ? 0 : 1);
        } catch (Exception e) {
            ErrorLogger.log(e);
            reply(jsParams, "code", 1);
        }
    }

    /** Adds a media row and writes its bytes; false when either fails. */
    public static boolean save(Context context, Uri collection, ContentValues values, byte[] bytes) {
        try {
            Uri uri = context.getContentResolver().insert(collection, values);
            try (OutputStream out = uri == null ? null : context.getContentResolver().openOutputStream(uri)) {
                if (out == null) {
                    return false;
                }
                out.write(bytes);
                return true;
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
            return false;
        }
    }
}
