/*
 * Gathers the files for an upload into a primary list and a secondary list, plus string/int extras
 * and a callback. The setters return this so calls can be chained. Both item lists are created
 * only by the two-argument constructor with a non-empty requestType; otherwise they stay null.
 * addPrimaryItem, addSecondaryItem and any use of the returned lists therefore depend on that
 * constructor. The lists are CopyOnWriteArrayList, so iterating a list is not disturbed by adds
 * made concurrently.
 */
package unnamed;

import android.text.TextUtils;
import android.util.Pair;

import com.veldavan.face.config.OSSConfig;

import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class UploadRequest {
    public boolean flag;
    public List<Pair<String, Integer>> extras;
    public List<UploadApi.UploadFile> primaryItems;
    public List<UploadApi.UploadFile> secondaryItems;
    public VerifyRequestBuilder callback;
    /**
     * The security report's fields (SecurityManager builds it with the no-argument constructor).
     */
    public String orderId;
    public String source;
    public int orderType;
    public int itinerarySign;
    public String serviceType;
    public String securityUrl;
    public String standardSource;
    public int scenesType;
    public boolean asrOn;
    public int segmentIndex;
    public int status;
    public long timestamp;
    public String type;

    public UploadRequest() {
    }

    /**
     * A null or empty requestType leaves both item lists null.
     */
    public UploadRequest(String requestType, String bizId) {
        if (!TextUtils.isEmpty(requestType)) {
            this.primaryItems = new CopyOnWriteArrayList();
            this.secondaryItems = new CopyOnWriteArrayList();
        }
    }

    /**
     * Returns the name of the first file with a matching id, checking primary items before
     * secondary ones. It returns an empty string, not null, when nothing matches or both lists are
     * null.
     */
    public String findName(int id) {
        if (this.primaryItems != null) {
            Iterator uploadFileIterator = this.primaryItems.iterator();

            while(uploadFileIterator.hasNext()) {
                UploadApi.UploadFile uploadFile = (UploadApi.UploadFile)uploadFileIterator.next();
                if (uploadFile.id == id) {
                    return uploadFile.name;
                }
            }
        }

        if (this.secondaryItems != null) {
            Iterator secondaryItem = this.secondaryItems.iterator();

            while(secondaryItem.hasNext()) {
                UploadApi.UploadFile thirdFile = (UploadApi.UploadFile)secondaryItem.next();
                if (thirdFile.id == id) {
                    return thirdFile.name;
                }
            }
        }

        return "";
    }

    /**
     * The extras list is created on first use, with the null check repeated inside the lock on
     * this so that concurrent first callers end up sharing one list. Duplicate keys are allowed,
     * because each call appends another pair.
     */
    public UploadRequest addExtra(String extraKey, int id) {
        if (this.extras == null) {
            synchronized(this) {
                if (this.extras == null) {
                    this.extras = new CopyOnWriteArrayList();
                }
            }
        }

        // The int id is boxed into an Integer for the Pair.
        this.extras.add(new Pair(extraKey, id));
        return this;
    }

    public boolean getFlag() {
        return this.flag;
    }

    public VerifyRequestBuilder getCallback() {
        return this.callback;
    }

    public UploadRequest setCallback(VerifyRequestBuilder cb) {
        this.callback = cb;
        return this;
    }

    /**
     * Builds an UploadFile from the arguments in the same order and appends it to the secondary
     * list.
     */
    public void addSecondaryItem(int id, String key, String name, byte[] data, OSSConfig category, boolean isNetworking) {
        this.secondaryItems.add(new UploadApi.UploadFile(id, key, name, data, category, isNetworking));
    }

    public List<UploadApi.UploadFile> getSecondaryItems() {
        return this.secondaryItems;
    }

    public List<Pair<String, Integer>> getExtras() {
        return this.extras;
    }

    public UploadRequest setFlag(boolean flag) {
        this.flag = flag;
        return this;
    }

    public List<UploadApi.UploadFile> getPrimaryItems() {
        return this.primaryItems;
    }

    public void addPrimaryItem(int id, String key, String name, byte[] data, OSSConfig category, boolean isNetworking) {
        this.primaryItems.add(new UploadApi.UploadFile(id, key, name, data, category, isNetworking));
    }
}
