/*
 * Parses one patch entry from JSON, works out where its file lives, downloads it to a temp folder
 * in the cache, moves it to localPath and then reports to listeners. start, load and runRollback
 * each install a different pair of listeners, which decides the callbacks that fire. onDownloaded
 * reads the listeners only at the end, so a dispatch or cancel before then drops the result. state
 * becomes 1 when a download begins and 4 or -1 when it ends. The revert methods delete the file
 * and reset the bundle through AjxBundleManager, which also supplies the base and diff
 * directories.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.valdevia.android.network.api.IDownloadCallback;
import com.valdevia.android.network.api.INetworkService;
import com.valdevia.android.network.api.Result;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.util.List;
import java.util.Map;

/**
 * 一个 AJX bundle 补丁: 服务端下发的一项 (name, fileName, url ...), 下载到 diff 目录
 * (&lt;diff&gt;/&lt;name&gt;/&lt;fileName&gt;; type 2 的整包放在 AJX base 目录) 后可追加到引擎.
 * state: 0 未开始, 1 下载中, 4 已就绪, -1 失败
 */
public class BundlePatch {
    public final Context context;
    public final boolean force;
    public String name = "";
    public String fileName = "";
    public String url = "";
    public String localPath = "";
    public String env = "all";
    public String scope = "";
    public int type;
    public int patchFlag;
    /**
     * -10000 when the JSON has no checkInterval, matching the default in the constructor.
     */
    public long checkInterval = -10000L;
    public long size;
    public boolean skipDownload;
    public boolean needStat;
    public int effectType;
    public volatile int state;
    /**
     * Both listeners are volatile and copied into locals before use, so a concurrent dispatch
     * cannot null one between the check and the call.
     */
    private volatile BundleSuccessListener successListener;
    private volatile BundleFailureListener failureListener;

    public interface BundleSuccessListener {
        void onSuccess(BundlePatch bundle);

        default void onFailed(BundlePatch bundle) {
        }
    }

    public interface BundleFailureListener {
        void onFailure(BundlePatch bundle);

        void onProgress(BundlePatch bundle, long progress, long total);

        void onStart(BundlePatch bundle, long size);

        void onReady(BundlePatch bundle);

        void onRemoved(BundlePatch bundle);
    }

    public BundlePatch(Context context, String json, boolean force) {
        this.context = context;
        this.force = force;
        // When json fails to parse, every field keeps its default, so name and fileName stay empty
        // and the patch is invalid.
        try {
            JSONObject object = new JSONObject(json);
            name = object.optString("name");
            fileName = object.optString("fileName");
            url = object.optString("url");
            env = object.optString("env", "all");
            scope = object.optString("scope");
            type = object.optInt("type");
            patchFlag = object.optInt("patchFlag");
            checkInterval = object.optLong("checkInterval", -10000L);
            size = object.optLong("size");
            skipDownload = object.optBoolean("skipDownload");
            needStat = object.optBoolean("needStat");
            effectType = object.optInt("effectType");
            state = object.optInt("state");
            localPath = object.optString("localPath");
        } catch (JSONException e) {
            Logger2.logException(e);
        }
        // A localPath saved in the JSON is kept, so a restored patch points at the same file; only
        // valid patches get a derived path.
        if (TextUtils.isEmpty(localPath) && isValid()) {
            localPath = type == 2 ? AjxBundleManager.getInstance().getAjxBaseDir() + "/" + fileName : getDiffPath();
        }
    }

    /** 解析保存的补丁; 不是 JSON 时为 null */
    public static BundlePatch parse(Context context, String json) {
        // The JSON is parsed here first because the constructor logs a parse error and returns an
        // invalid patch instead of null.
        try {
            new JSONObject(json);
        } catch (JSONException e) {
            return null;
        }
        return new BundlePatch(context, json, false);
    }

    public boolean isValid() {
        return !TextUtils.isEmpty(name) && !TextUtils.isEmpty(fileName);
    }

    /** 可下载: 有效且有下载地址 */
    public boolean isAvailable() {
        return isValid() && !TextUtils.isEmpty(url);
    }

    /** 可作为补丁使用: 文件已在本地, 或可下载 */
    public boolean isPatchable() {
        // A patch whose file is already on disk qualifies even with no url.
        return isValid() && (new File(localPath).isFile() || !TextUtils.isEmpty(url));
    }

    /** 回滚目标不是 bundle 当前所用的文件时才需回滚 */
    public boolean needsRollback() {
        BundleInfo info = AjxBundleManager.getInstance().getBundleInfo(name);
        // For example, a target "b.ajx" while the bundle uses "a.ajx" needs rollback, and a valid
        // patch for an unknown bundle always does.
        return isValid() && (info == null || !fileName.equals(info.getCurrent()));
    }

    public String getDiffPath() {
        if (!isValid()) {
            return "";
        }
        return AjxBundleManager.getInstance().getDiffDirPath() + "/" + name + "/" + fileName;
    }

    /** 下载 (引擎路径): 开始、进度、成功、失败都告诉 listener */
    public <L extends BundleSuccessListener & BundleFailureListener> void start(L listener) {
        // Both slots hold the same object, so a success goes to onSuccess and a failure to
        // onFailure, with start and progress forwarded too.
        successListener = listener;
        failureListener = listener;
        // Engine downloads use ajx_cp_diff_tmp, apart from load and rollback, which share
        // ajx_diff_tmp.
        download(new File(context.getCacheDir(), "ajx_cp_diff_tmp"), true);
    }

    /** 加载 (旧路径): 就绪时 onReady, 失败时 onRemoved */
    public <L extends BundleSuccessListener & BundleFailureListener> void load(L listener) {
        // With no success listener, a finished download goes to onReady and a failure to
        // onRemoved.
        successListener = null;
        failureListener = listener;
        download(new File(context.getCacheDir(), "ajx_diff_tmp"), false);
    }

    /** 执行回滚: 目标文件已在本地时直接成功, 否则下载 */
    public void runRollback(BundleSuccessListener listener) {
        successListener = listener;
        failureListener = null;
        // A target already on disk skips the network and reports success at once on the caller's
        // thread.
        if (new File(localPath).isFile()) {
            state = 4;
            listener.onSuccess(this);
            return;
        }
        download(new File(context.getCacheDir(), "ajx_diff_tmp"), false);
    }

    private void download(File tmpDir, boolean engine) {
        state = 1;
        // The temp file takes the target's file name; onFinish moves it to localPath.
        final File tmp = new File(tmpDir, fileName);
        String request;
        try {
            request = new JSONObject().put("url", url).put("file_path", tmp.getAbsolutePath()).toString();
        } catch (JSONException e) {
            onDownloaded(false, engine);
            return;
        }
        ServiceLocator.get(INetworkService.class).download(request, new IDownloadCallback() {
            @Override
            public void onStart(long contentLength, Map<String, List<String>> headers, int statusCode) {
                BundleFailureListener listener = failureListener;
                // Start and progress are forwarded only on the engine path.
                if (engine && listener != null) {
                    listener.onStart(BundlePatch.this, contentLength);
                }
            }

            @Override
            public void onProgressUpdate(long currentLength, long totalLength) {
                BundleFailureListener listener = failureListener;
                if (engine && listener != null) {
                    listener.onProgress(BundlePatch.this, currentLength, totalLength);
                }
            }

            @Override
            public void onFinish(Result result) {
                // The old target is deleted first because renameTo over an existing file is
                // platform-dependent; a failed rename counts as a failed download.
                File target = new File(localPath);
                target.getParentFile().mkdirs();
                FileOps.deleteFile(target);
                onDownloaded(tmp.renameTo(target), engine);
            }

            @Override
            public void onError(int errorCode, int statusCode) {
                onDownloaded(false, engine);
            }
        });
    }

    private void onDownloaded(boolean ok, boolean engine) {
        // state is set even when no listener is left, so a dispatched download still ends as 4 or
        // -1.
        state = ok ? 4 : -1;
        BundleSuccessListener success = successListener;
        BundleFailureListener failure = failureListener;
        // With a success listener, the result goes to onSuccess or onFailed; with only a failure
        // listener, success goes to onReady, and failure goes to onFailure on the engine path and
        // to onRemoved otherwise.
        if (success == null && failure == null) {
            return;
        }
        if (ok) {
            if (success != null) {
                success.onSuccess(this);
            } else {
                failure.onReady(this);
            }
        } else if (failure == null) {
            success.onFailed(this);
        } else if (engine) {
            failure.onFailure(this);
        } else {
            failure.onRemoved(this);
        }
    }

    /** 不再把结果告诉 listener; 下载中的文件留待下次继续 */
    public void dispatch() {
        // The network download is not stopped; only its callbacks are dropped.
        successListener = null;
        failureListener = null;
    }

    /** 取消并删除已下载的文件 */
    public void cancel() {
        dispatch();
        FileOps.deleteFile(new File(localPath));
        // state returns to 0 so the patch reads as not started.
        state = 0;
    }

    /** SaaS 模式下取消: 文件可能已是租户 base 目录中在用的 bundle, 保留 */
    public void cancelInSaasMode() {
        dispatch();
        state = 0;
    }

    /** 追加失败后撤回 (one-app): 删除文件, bundle 回到未打补丁 */
    public void revertOneApp() {
        FileOps.deleteFile(new File(localPath));
        AjxBundleManager.getInstance().resetOneAppPatch(name);
        AjxBundleManager.getInstance().saveProblemBundles();
    }

    /** 追加失败后撤回 (引擎模式) */
    public void revertLocal() {
        // The one-app and engine reverts differ only in which AjxBundleManager reset and save they
        // call.
        FileOps.deleteFile(new File(localPath));
        AjxBundleManager.getInstance().resetEnginePatch(name);
        AjxBundleManager.getInstance().saveEngineBundles();
    }

    public JSONObject toJson() {
        // Writes the same keys the constructor reads, so the result can be passed back to the
        // constructor or to parse; null only if a put throws.
        try {
            return new JSONObject().put("name", name).put("fileName", fileName).put("url", url)
                    .put("env", env).put("scope", scope).put("type", type).put("patchFlag", patchFlag)
                    .put("checkInterval", checkInterval).put("size", size).put("skipDownload", skipDownload)
                    .put("needStat", needStat).put("effectType", effectType).put("state", state)
                    .put("localPath", localPath);
        } catch (JSONException e) {
            return null;
        }
    }
}
