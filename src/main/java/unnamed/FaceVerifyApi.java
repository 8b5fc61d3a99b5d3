/*
 * Declares a face-verification service whose initialize, query, upload and verify calls take a
 * parameter map, report a result map through APICallback and return a boolean.
 */
package unnamed;

import android.content.Context;

import com.veldavan.face.network.APICallback;

import java.util.Map;

public interface FaceVerifyApi {

    boolean initialize(Map<String, Object> data, APICallback<Map<String, Object>> callback);

    boolean queryResult(Map<String, Object> data, APICallback<Map<String, Object>> callback);

    boolean uploadImage(Map<String, Object> data, APICallback<Map<String, Object>> callback);

    boolean verify(Map<String, Object> data, APICallback<Map<String, Object>> callback);

    void launchActivity(Context context, Map<String, Object> data);
}
