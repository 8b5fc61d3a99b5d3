/*
 * Runs one verification request, optionally preceded by a file upload. Callers configure a task
 * through chained setters for upload data, params, listeners and a pre-step, then call start. With
 * primary upload items, start uploads them on the control thread through the shared UploadApi and
 * calls verify only after the upload finishes; otherwise verify runs at once on the caller's
 * thread. verify hands params to ApiHandlerChain.uploadImage. setParams stores validateCallback in
 * params, and validateCallback relays each event to the registered listeners. A static,
 * priority-sorted list holds pending tasks.
 */
package unnamed;

import android.text.TextUtils;
import android.util.Pair;

import com.veldavan.face.config.OSSConfig;
import com.veldavan.face.log.RecordService;
import com.veldavan.face.network.APICallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

public class VerifyTask {
    /**
     * Shared by all tasks. A copy-on-write list lets readers iterate while other code adds or
     * clears entries.
     */
    public static volatile List<VerifyTask> sTaskQueue = new CopyOnWriteArrayList();
    /**
     * Copy-on-write, so listeners can be added while an event is being relayed.
     */
    public List<VerifyListener> callbacks = new CopyOnWriteArrayList();
    public ContentUploadAdapter validateCallback = new ContentUploadAdapter() {

        @Override
        public boolean onContentUploadFailed(VerifyTask task, List<Pair<Integer, String>> list) {
            // Only the last ContentUploadAdapter listener's answer survives. With listeners
            // returning true and then false, the result is false.
            boolean result = false;
            for (VerifyListener callback : VerifyTask.this.callbacks) {
                if (callback instanceof ContentUploadAdapter) {
                    result = ((ContentUploadAdapter) callback).onContentUploadFailed(VerifyTask.this, list);
                }
            }
            return result;
        }

        @Override
        public void onContentUploadSuccess() {
            // Upload events reach only ContentUploadAdapter subclasses; plain VerifyListeners are
            // skipped.
            for (VerifyListener callback : VerifyTask.this.callbacks) {
                if (callback instanceof ContentUploadAdapter) {
                    ((ContentUploadAdapter) callback).onContentUploadSuccess();
                }
            }
        }

        @Override
        public boolean onExtraContentUploadFailed() {
            boolean result = false;
            for (VerifyListener callback : VerifyTask.this.callbacks) {
                if (callback instanceof ContentUploadAdapter) {
                    result = ((ContentUploadAdapter) callback).onExtraContentUploadFailed();
                }
            }
            return result;
        }

        @Override
        public void onExtraContentUploadSuccess() {
            for (VerifyListener callback : VerifyTask.this.callbacks) {
                if (callback instanceof ContentUploadAdapter) {
                    ((ContentUploadAdapter) callback).onExtraContentUploadSuccess();
                }
            }
        }

        @Override
        public void onNextVerify(int nextVerifyType, String token) {
            // General outcome events go to every listener, whatever its type.
            for (VerifyListener callback : VerifyTask.this.callbacks) {
                callback.onNextVerify(nextVerifyType, token);
            }
        }

        @Override
        public void onServerError(String code, String msg) {
            for (VerifyListener callback : VerifyTask.this.callbacks) {
                callback.onServerError(code, msg);
            }
        }

        @Override
        public void onSuccess() {
            for (VerifyListener callback : VerifyTask.this.callbacks) {
                callback.onSuccess();
            }
        }

        @Override
        public void onError(String code, String msg) {
            for (VerifyListener callback : VerifyTask.this.callbacks) {
                callback.onError(code, msg);
            }
        }

        @Override
        public void onValidateFail(String code, String faceImgUrl, String errorMsg) {
            for (VerifyListener callback : VerifyTask.this.callbacks) {
                callback.onValidateFail(code, faceImgUrl, errorMsg);
            }
        }
    };
    public UploadRequest uploadData;
    public Map<String, Object> params;
    /**
     * Defaults to -1, and enqueueTask sorts tasks by this value, highest first.
     */
    public int priority = -1;
    /**
     * Runs synchronously just before each verify request is sent.
     */
    public Runnable preRunnable;

    /**
     * Gives no-op defaults for the upload hooks. A true return from onContentUploadFailed makes
     * uploadContent report an error and skip verify.
     */
    public abstract static class ContentUploadAdapter implements VerifyListener {
        public boolean onContentUploadFailed(VerifyTask task, List<Pair<Integer, String>> list) {
            return false;
        }

        public void onContentUploadSuccess() {
        }

        public boolean onExtraContentUploadFailed() {
            return false;
        }

        public void onExtraContentUploadSuccess() {
        }
    }

    public Map<String, Object> getParams() {
        return this.params;
    }

    public static void clearTaskQueue() {
        if (sTaskQueue.size() > 0) {
            // Records how many tasks were left pending before they are dropped.
            RecordService.getInstance().recordEvent(2, "VerifyTask", "leftTask", String.valueOf(sTaskQueue.size()));
        }
        sTaskQueue.clear();
    }

    /**
     * Null tasks are ignored. Each add re-sorts the whole list.
     */
    public static void enqueueTask(final VerifyTask m) {
        if (m != null) {
            sTaskQueue.add(m);
            if (sTaskQueue.size() > 1) {
                // Highest priority first
                Collections.sort(sTaskQueue, new Comparator<VerifyTask>() {

                    public int compare(VerifyTask o1, VerifyTask o2) {
                        // Sorts in descending order, so priorities -1, 2, 0 end up as 2, 0, -1.
                        // Collections.sort is stable, so tasks with equal priority keep their
                        // insertion order.
                        return o2.getPriority() - o1.getPriority();
                    }
                });
            }
        }
    }

    public VerifyTask setUploadData(UploadRequest uploadData) {
        this.uploadData = uploadData;
        return this;
    }

    public int getPriority() {
        return this.priority;
    }

    public void start() {
        // With null or empty primary items, no upload happens and verify runs on the caller's
        // thread. Otherwise the upload runs on the control thread, and verify is called from the
        // upload result.
        if (this.uploadData == null || this.uploadData.getPrimaryItems() == null || this.uploadData.getPrimaryItems().size() <= 0) {
            verify();
        } else {
            WorkerThreads.runOnControlThread(new Runnable() {

                public void run() {
                    VerifyTask.this.uploadContent();
                }
            });
        }
    }

    /**
     * Uploads only the secondary items and never calls verify. It reports only extra-content
     * success or failure.
     */
    public void uploadExtraContent() {
        if (this.uploadData != null) {
            // The UploadApi instance is shared, so its queue is cleared before this task's files
            // are added.
            UploadApi.getInstance().clearQueue();
            if (this.uploadData.getSecondaryItems() != null && this.uploadData.getSecondaryItems().size() > 0) {
                for (UploadApi.UploadFile file : this.uploadData.getSecondaryItems()) {
                    UploadApi.getInstance().addFile(file);
                }
            }
            UploadApi.getInstance().upload(new UploadApi.UploadCallback() {
                // Starts at "Z6004" and is overwritten on every file error, so the last failure's
                // code is the one logged.
                public String errorCode = "Z6004";

                @Override
                public boolean shouldRetry(int retryTimes, String bucket, String objectName) {
                    return false;
                }

                @Override
                public boolean onFileError(int errorType, String bucket, String objectName, String errorMsg) {
                    this.errorCode = VerifyTask.this.mapErrorCode(errorType);
                    RecordService.getInstance().recordEvent(4, "ossUploadFileError", "idx", "" + errorType, "fileName", objectName, "errMsg", errorMsg, "errCode", this.errorCode);
                    return false;
                }

                @Override
                public void onUploadFinished(int totalCount, int successCount, String urlDomain, String[] finishList) {
                    // Counts as success only when every file uploaded. With 3 of 4 files done, the
                    // failure path runs, and the listener's return value is ignored here.
                    if (totalCount == successCount) {
                        RecordService.getInstance().recordEvent(2, "ossUploadFileSuccess", "count", "" + successCount);
                        VerifyTask.this.validateCallback.onExtraContentUploadSuccess();
                        return;
                    }
                    RecordService.getInstance().recordEvent(2, "ossUploadFileFailed", "count", "" + successCount, "code", this.errorCode);
                    VerifyTask.this.validateCallback.onExtraContentUploadFailed();
                }

                @Override
                public void onUploadError(String[] list) {
                    if (list != null) {
                        RecordService.getInstance().recordEvent(2, "uploadFilesError", list);
                    }
                }
            });
        }
    }

    public VerifyTask setPreRunnable(Runnable preRunnable) {
        this.preRunnable = preRunnable;
        return this;
    }

    public VerifyTask addCallback(VerifyListener listener) {
        this.callbacks.add(listener);
        return this;
    }

    /**
     * params must be non-null. A listener already stored under "zimValidateCallback" is moved into
     * callbacks and replaced by validateCallback, so it still receives events through the relay.
     * If the cast fails, the removed value is lost and only the exception is recorded.
     */
    public VerifyTask setParams(Map<String, Object> params) {
        this.params = params;
        try {
            if (params.containsKey("zimValidateCallback")) {
                addCallback((VerifyListener) params.remove("zimValidateCallback"));
            }
        } catch (Throwable t) {
            RecordService.getInstance().recordException(t);
        }
        params.put("zimValidateCallback", this.validateCallback);
        return this;
    }

    /**
     * Uploads the primary items, plus the secondary items when getFlag is true, then decides from
     * the result whether to verify.
     */
    public final void uploadContent() {
        if (this.uploadData == null) {
            RecordService.getInstance().recordEvent(2, "VerifyTask", "errMsg", "uploadOSSContentNull");
            return;
        }
        UploadApi.getInstance().clearQueue();
        if (this.uploadData.getPrimaryItems() != null && this.uploadData.getPrimaryItems().size() > 0) {
            for (UploadApi.UploadFile file : this.uploadData.getPrimaryItems()) {
                UploadApi.getInstance().addFile(file);
            }
        }
        if (this.uploadData.getFlag() && this.uploadData.getSecondaryItems() != null && this.uploadData.getSecondaryItems().size() > 0) {
            for (UploadApi.UploadFile file2 : this.uploadData.getSecondaryItems()) {
                UploadApi.getInstance().addFile(file2);
            }
        }
        UploadApi.getInstance().upload(new UploadApi.UploadCallback() {
            // State for this upload only: the last mapped error code, each failed file as
            // "/bucket/object", and the set of distinct error codes.
            public String errorCode = "Z6004";
            public List<Pair<Integer, String>> failures = new ArrayList();
            public Set<String> errorCodes = new HashSet();

            @Override
            public boolean shouldRetry(int retryTimes, String bucket, String objectName) {
                return false;
            }

            @Override
            public boolean onFileError(int errorType, String bucket, String objectName, String errorMsg) {
                this.errorCode = VerifyTask.this.mapErrorCode(errorType);
                this.failures.add(new Pair<>(Integer.valueOf(errorType), "/" + bucket + "/" + objectName));
                OSSConfig ossConfig = VerifyConfig.getInstance().getDtOssConfig();
                // A file whose object name starts with the configured chameleonFileNamePrefix is
                // coded "Z6005" instead of the mapped code. With prefix "abc", "abc_1.jpg" gets
                // "Z6005". A null name, a missing config or an empty prefix keeps the mapped code.
                if (objectName == null || ossConfig == null || TextUtils.isEmpty(ossConfig.chameleonFileNamePrefix) || !objectName.startsWith(ossConfig.chameleonFileNamePrefix)) {
                    this.errorCodes.add(this.errorCode);
                } else {
                    this.errorCode = "Z6005";
                    this.errorCodes.add("Z6005");
                }
                RecordService.getInstance().recordEvent(4, "ossUploadFileError", "idx", "" + errorType, "fileName", objectName, "errMsg", errorMsg, "errCode", this.errorCode);
                // Only "InvalidAccessKeyId", matched without regard to case, is reported at once
                // as error "Z6003" and returns true; any other error returns false.
                if (!"InvalidAccessKeyId".equalsIgnoreCase(errorMsg)) {
                    return false;
                }
                VerifyTask.this.validateCallback.onError("Z6003", errorMsg);
                return true;
            }

            @Override
            public void onUploadFinished(int totalCount, int successCount, String sceneName, String[] finishList) {
                if (finishList != null) {
                    RecordService.getInstance().recordEvent(2, "uploadFilesForValidate", finishList);
                }
                // An empty scene name from the upload is replaced with the bucket name. It is
                // stored before the success check, so both branches set it.
                if (TextUtils.isEmpty(sceneName)) {
                    sceneName = VerifyConfig.getInstance().getBucketName();
                }
                VerifyConfig.getInstance().setSceneName(sceneName);
                // On full success, listeners are told, and the retry flag is cleared both on the
                // upload callback and as "ossErrorRetry" in params.
                if (totalCount == successCount) {
                    RecordService.getInstance().recordEvent(2, "ossUploadFileSuccess", "count", "" + successCount);
                    VerifyTask.this.validateCallback.onContentUploadSuccess();
                    VerifyTask.this.uploadData.getCallback().setRetry(false);
                    if (VerifyTask.this.params != null) {
                        VerifyTask.this.params.put("ossErrorRetry", false);
                    }
                } else {
                    RecordService.getInstance().recordEvent(2, "ossUploadFileFailed", "count", "" + successCount, "code", this.errorCodes.toString());
                    // If the last content-upload listener returns true, the last error code is
                    // reported and verify is skipped. Otherwise any "Z6004" failure (error type 0)
                    // sets the retry flags to true, and verification still goes ahead.
                    if (VerifyTask.this.validateCallback.onContentUploadFailed(VerifyTask.this, this.failures)) {
                        VerifyTask.this.validateCallback.onError(this.errorCode, null);
                        return;
                    } else if (this.errorCodes.contains("Z6004")) {
                        VerifyTask.this.uploadData.getCallback().setRetry(true);
                        if (VerifyTask.this.params != null) {
                            VerifyTask.this.params.put("ossErrorRetry", true);
                        }
                    }
                }
                // Reached after a full success and after any failure that no listener chose to
                // abort.
                VerifyTask.this.verify();
            }

            @Override
            public void onUploadError(String[] list) {
                if (list != null) {
                    RecordService.getInstance().recordEvent(2, "uploadFilesError", list);
                }
            }
        });
    }

    public final void verify() {
        // Without params the task fails with "Z1027", so setParams must come before start.
        if (this.params == null) {
            RecordService.getInstance().recordEvent(2, "VerifyTask", "msg", "verifyNull");
            this.validateCallback.onError("Z1027", null);
            return;
        }
        if (this.preRunnable != null) {
            this.preRunnable.run();
        }
        // The "callback" entry is cast to APICallback and passed along with the whole params map,
        // which also carries validateCallback.
        ApiHandlerChain.getInstance().uploadImage(this.params, (APICallback) this.params.get("callback"));
    }

    /**
     * Maps upload error types to codes: 0 gives Z6004, 1 gives Z5112, 2 gives Z5113, 5 gives Z5114
     * and 6 gives Z5116. Any other value, such as 3 or 4, gives Z1012.
     */
    public final String mapErrorCode(int errorCode) {
        if (errorCode == 0) {
            return "Z6004";
        }
        if (errorCode == 2) {
            return "Z5113";
        }
        if (errorCode == 1) {
            return "Z5112";
        }
        if (errorCode == 5) {
            return "Z5114";
        }
        if (errorCode == 6) {
            return "Z5116";
        }
        return "Z1012";
    }
}
