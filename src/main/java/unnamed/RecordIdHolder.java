/*
 * Process-wide singleton for a record id. The id is loaded lazily from the "recordAudio" local
 * storage, or replaced by the "orderId" field of a JSON string. Both reads and writes synchronize
 * on the instance.
 */
package unnamed;

import android.text.TextUtils;

import com.valdevia.android.localstorage.api.interfaces.ILocalStorage;
import com.valdevia.android.localstorage.api.interfaces.ILocalStorageService;

import org.json.JSONException;
import org.json.JSONObject;

public class RecordIdHolder {

    public volatile String recordId;

    /**
     * The holder-class idiom creates the instance on the first getInstance call.
     */
    public static final class SingletonHolder {
        public static final RecordIdHolder INSTANCE = new RecordIdHolder();
    }

    private RecordIdHolder() {
    }

    public static RecordIdHolder getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public String getRecordId() {
        synchronized (this) {
            // Storage is read again whenever the id is empty, so a missing stored value causes a
            // lookup on every call.
            if (TextUtils.isEmpty(recordId)) {
                ILocalStorageService localStorageService = (ILocalStorageService) ServiceLocator.getService(ILocalStorageService.class);
                ILocalStorage localStorage = localStorageService.get("recordAudio");
                recordId = localStorage.getString("recordID", null);
            }
        }
        return recordId;
    }

    public void setOrderIdFromJson(String json) {
        if (TextUtils.isEmpty(json)) {
            return;
        }
        synchronized (this) {
            try {
                JSONObject jsonObject = new JSONObject(json);
                // Bad JSON or a missing "orderId" key leaves the previous id unchanged.
                recordId = jsonObject.getString("orderId");
            } catch (JSONException ex) {
                // Ignore
            }
        }
    }
}
