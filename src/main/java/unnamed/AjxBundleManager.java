/*
 * Keeps two sets of bundle state in memory, an engine list (engineBundleNames with
 * engineBundleMap) and a one-app list (oneAppBundleNames with oneAppBundleMap), and keeps them in
 * step with SharedPreferences, bundle_info.json files and the diff directory. Update checks turn
 * that state into a POST body and send it through INetworkService. The response is parsed on
 * TaskRunner, handed to one of two AjxUpdater instances, and reported to StatReporter. Downloaded
 * or rolled-back patches come back through the onPatch and onRollback methods, which write
 * setPatch, checkInterval and lastCheckTime into the maps and persist them. Base switching closes
 * AJX pages, chooses a base directory and bundle info, calls Ajx.changeBaseAjx and ends in
 * onSwitchDone. Most methods use context, diffDir or the updaters, which are set only by init, and
 * most branch on SaasConfigHolder.isOneAppMode() to choose which set of collections to touch.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.autonavi.jni.ajx3.platform.ackor.AjxFileInfo;
import com.autonavi.jni.ajx3.platform.ackor.Parcel;
import com.autonavi.minimap.ajx3.Ajx;
import com.autonavi.minimap.ajx3.TarGzipUtil;
import com.autonavi.minimap.ajx3.core.JsFunctionCallback;
import com.autonavi.minimap.ajx3.util.LogHelper;
import com.autonavi.utils.io.FileUtil;
import com.autonavi.utils.io.IOUtil;
import com.valdevia.ajx3.upgrade.NativeDownLoadPage;
import com.valdevia.android.localstorage.api.interfaces.ILocalStorage;
import com.valdevia.android.migrate.api.IRollBackCallback;
import com.valdevia.android.multicloud.api.IMultiCloudService;
import com.valdevia.android.multicloud.api.bean.ApiRequestConfig;
import com.valdevia.android.network.api.INetworkService;
import com.valdevia.android.network.api.Result;
import com.valdevia.android.pages.api.IPagesService;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Manages AJX bundles: the bundle lists and metadata of the engine mode and the one-app mode,
 * patch update checks, rollback patches, switching the base AJX and persisting bundle info.
 */
public class AjxBundleManager {
    /**
     * Static so that DownloadStateHandler can read it. It is set to a "name:localPath;" string per
     * patch just before a type "2" status message is queued, and the handler sends it along with
     * the status.
     */
    public static String downloadVersion = "";
    /**
     * Written under callbackLock by setRollBackCallback and read under the same lock by
     * notifyCallback. Volatile keeps reads outside the lock current as well.
     */
    public volatile IRollBackCallback rollBackCallback;
    /**
     * Cache-dir folder "ajx_cp_diff_tmp". One-app paths (clearDiffDir in one-app mode,
     * clearBaseAndDiff, loadBundleNames) empty it.
     */
    public File cpDiffTmpDir;
    /**
     * Updater for the one-app patch flow: startPatchUpdate, fetchPatchUpdate and the two
     * handlePatch methods feed it responses and read its progress.
     */
    public AjxUpdater engineUpdater;
    /**
     * Wall-clock time of the last request sent by checkUpdate. It is set before the request goes
     * out, so a failed request still counts toward the throttle.
     */
    public long lastCheckTime;
    /**
     * Per-tenant diff folder under the files dir. init sets it and initDiffDir sets it again
     * during a base switch. Patch files of every bundle live in subfolders named after the bundle.
     */
    public File diffDir;
    /**
     * Publish order id of the last non-empty engine patch batch (taken from bundleUpdater in
     * onPatchesUpdated). isCachedPublishId compares new check responses against it so the same
     * order is not applied twice.
     */
    public volatile String cachePublishId;
    /**
     * Updater for the engine-mode checkUpdate flow. handleBundleCheckResponse passes it the
     * response data.
     */
    public AjxUpdater bundleUpdater;
    /**
     * Last rollback JSON given to applyRollbackInfo. notifyCallback and setRollBackCallback
     * deliver this string to the rollback callback.
     */
    public String bundlesJson;
    public Context context;
    /**
     * Cache-dir folder "ajx_diff_tmp", emptied by clearDiffTmpDir on engine-mode paths.
     */
    public File ajxDiffTmpDir;
    /**
     * Engine version sent in request bodies. It is filled lazily from bundle_info.json,
     * OneAppPrefs or the asset fallback, and whichever of those loaders runs last sets it.
     */
    public String engineVersion;
    /**
     * Task that cancellation methods cancel when it is still running. stopLoading and stopAndClear
     * also clear the reference.
     */
    public DownloadTask pendingSubmit;
    /**
     * Callback saved by startSwitch so that setPaused(false) can replay a switch that was held
     * back.
     */
    public SwitchCallback switchCallback;
    /**
     * Receives the tags 2, 3 and 4 from handlePatchCheckResponse and tag 6 from notifyCancelled.
     */
    public ResultCallback resultCallback;
    /** engine-level: name → BundleInfo */
    public HashMap<String, BundleInfo> engineBundleMap = new HashMap<>();
    /** engine-level: ordered list of bundle names */
    public List<String> engineBundleNames = new ArrayList<>();
    /** app-level (one-app mode): name → BundleInfo */
    public HashMap<String, BundleInfo> oneAppBundleMap = new HashMap<>();
    /** app-level (one-app mode): ordered list of bundle names */
    public List<String> oneAppBundleNames = new ArrayList<>();
    /**
     * Guards the lazy first load in checkUpdate and startPatchUpdate. initFirstLoad,
     * initFirstLoad2 and loadBundleNames set it to true.
     */
    public boolean bundlesLoaded = false;
    public boolean diffCleared = false;
    /**
     * Set by startSwitch. changeBaseAjx reads it: when true, a one-app switch ignores a saved
     * engineBundleInfo.json.
     */
    public boolean forceUpdate = false;
    /**
     * On a successful one-app switch, onSwitchDone copies this into switched and then resets it to
     * false.
     */
    public boolean pendingSwitch = false;
    public boolean switched = false;
    public boolean rollbackApplied = false;
    public boolean engineChanged = false;
    /**
     * Kept parallel to pendingBundles: the name at index i goes to AjxFileInfo.addPatchList, and
     * the patch group at index i is reverted if that add fails.
     */
    public List<String> pendingEffectNames = new ArrayList<>();
    public List<List<BundlePatch>> pendingBundles = new ArrayList<>();
    /**
     * True when a rollback result was produced while no callback was registered, so that
     * setRollBackCallback can deliver it later.
     */
    public AtomicBoolean callbackPending = new AtomicBoolean(false);
    public final Object callbackLock = new Object();
    /**
     * Custom asset base folder. null means the default "ajx_file_base", as every use below expands
     * it.
     */
    public String baseDirName = null;
    /**
     * Single-flight flag for checkUpdate. It is set before the request and cleared as soon as
     * handleBundleCheckResponse runs, or when the body turns out empty.
     */
    public boolean requesting = false;
    /**
     * One-shot listener. Each patch-result method notifies it once and then sets it to null, and
     * the cancel methods drop it without notifying.
     */
    public LoadListener loadListener = null;
    public String sessionId = "";
    /**
     * Arguments of the last startSwitch (oneAppSwitch, engineLoadDisabled as the pause flag,
     * oneAppDone, changeBundleInfo), kept so setPaused can replay the switch. oneAppDone false
     * means a switch is waiting.
     */
    public boolean oneAppSwitch = false;
    public boolean engineLoadDisabled = false;
    public boolean oneAppDone = true;
    public boolean changeBundleInfo = true;
    /**
     * Built with the no-argument Handler constructor, so it uses the Looper of the thread that
     * first creates the singleton through Holder.
     */
    public DownloadStateHandler messageHandler = new DownloadStateHandler(this);

    private void postPatchCheckResult(Result result) {
        // The network callback only hands the result to TaskRunner; JSON parsing, updater work and
        // callbacks then run on that executor's thread.
        TaskRunner.getInstance().execute(() -> handlePatchCheckResponse(result));
    }

    /**
     * Reads the full contents of an asset file into a byte array.
     *
     * @param context the context
     * @param name    the asset file path
     * @return the file contents, or {@code null} on failure
     */
    public static byte[] readAssetBytes(Context context, String name) {
        // Reads the whole asset in 1 KB chunks. Besides IOException, the catch also turns an
        // OutOfMemoryError on a very large asset into a null result.
        AssetManager am = context.getAssets();
        try {
            InputStream in = am.open(name);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] b = new byte[1024];
            while (true) {
                int len = in.read(b);
                // InputStream.read returns -1 at end of stream. Any non-negative count, including
                // 0, is written and the loop goes on.
                if (len <= -1) {
                    break;
                }
                out.write(b, 0, len);
            }
            byte[] data = out.toByteArray();
            out.close();
            in.close();
            return data;
        } catch (IOException | OutOfMemoryError e) {
            return null;
        }
    }

    /** Returns the singleton. */
    public static AjxBundleManager getInstance() {
        // Holder.INSTANCE is created when Holder is first initialized; the JVM's
        // class-initialization rules make that happen once even with concurrent callers.
        return Holder.getInstance();
    }

    /**
     * Copies a file from source to destination.
     *
     * @param destFile destination file path
     * @param srcFile  source file path
     * @return true if copy succeeded
     */
    public static boolean copyFile(String destFile, String srcFile) {
        FileOutputStream destOutput = null;
        FileInputStream srcInput = null;
        try {
            File destFile2 = new File(destFile);
            File srcFile2 = new File(srcFile);
            // The destination is deleted first so an existing file is replaced. Opening the
            // FileOutputStream would truncate it anyway.
            FileOps.deleteFile(destFile2);
            srcInput = new FileInputStream(srcFile2);
            destOutput = new FileOutputStream(destFile2);
            byte[] buf = new byte[2048];
            int read;
            while ((read = srcInput.read(buf)) != -1) {
                destOutput.write(buf, 0, read);
            }
            destOutput.flush();
            // true is returned only after every byte has been written and flushed. Any exception
            // along the way (missing source, unwritable destination) is logged and turns into
            // false.
            return true;
        } catch (Exception e) {
            Logger2.logError(e);
            return false;
        } finally {
            IOUtil.closeQuietly(destOutput);
            IOUtil.closeQuietly(srcInput);
        }
    }

    /**
     * Unzips a ZIP file flat (entry paths are dropped) into {@code <name>_dir} under the target path.
     *
     * @param zipFile    the ZIP file
     * @param targetPath the target directory
     * @return the unzipped directory path
     * @throws IOException on I/O errors
     */
    public static String unzipToDir(File zipFile, String targetPath) throws IOException {
        ZipFile zip = new ZipFile(zipFile);
        // The output folder is the archive's file name plus "_dir". For example, "/x/pkg.zip" with
        // targetPath "/x" unpacks into "/x/pkg.zip_dir".
        String targetFileName = zipFile.getName() + "_dir";
        File targetFileDir = new File(targetPath, targetFileName);

        if (!targetFileDir.exists()) {
            FileOps.createDirectory(targetFileDir);
        }

        InputStream in = null;              // 解压缩流
        FileOutputStream out = null;        // 输出流
        try {
            final Enumeration<? extends ZipEntry> entries = zip.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                String fileName = entry.getName();
                in = zip.getInputStream(entry);

                // Entry paths are flattened to their last segment, so "a/b/c.js" is written as
                // "c.js". Two entries with the same file name in different folders end up in one
                // file, and the later one wins.
                if (fileName.contains("/")) {
                    fileName = fileName.substring(fileName.lastIndexOf("/") + 1);
                }

                File targetFile = new File(targetFileDir.getAbsolutePath(), fileName);
                // A directory entry such as "a/b/" flattens to an empty name. That resolves to the
                // target folder itself, which is a directory, so the entry is skipped after its
                // stream is closed.
                if (targetFile.isDirectory()) {
                    IOUtil.closeQuietly(in);
                    IOUtil.closeQuietly(out);
                    continue;
                }

                out = new FileOutputStream(targetFile);
                byte[] buffer = new byte[1024];
                int read;
                while ((read = in.read(buffer)) > 0) {
                    out.write(buffer, 0, read);
                }
                IOUtil.closeQuietly(in);
                IOUtil.closeQuietly(out);
            }
        } finally {
            IOUtil.closeQuietly(in);
            IOUtil.closeQuietly(out);
            zip.close();
        }

        return targetFileDir.getAbsolutePath();
    }

    /** Returns the download version string. */
    public static String getDownloadVersion() {
        // Read by DownloadStateHandler when a delayed message fires, up to 10 seconds after
        // onPatchListReceived or onPatchesUpdated set the value.
        return downloadVersion;
    }

    private void postPatchResponse(UpdateCallback updateCallback, Result result) {
        // Like postPatchCheckResult, but the parsed result goes to the given UpdateCallback
        // instead of resultCallback.
        TaskRunner.getInstance().execute(() -> handlePatchResponse(result, updateCallback));
    }

    public static void notifySwitchDone(AjxBundleManager manager, boolean oneAppSwitch, SwitchCallback callback,
                                        boolean changeInfo) {
        // Static bridge used from the anonymous OnBaseAjxChangeListener in changeBaseAjx; it
        // simply calls the instance method onSwitchDone.
        manager.onSwitchDone(oneAppSwitch, callback, changeInfo);
    }

    /**
     * Handles the raw response from the bundle-check request.
     *
     * <p>Applies rollback data if available, otherwise hands the update data to the updater
     * unless it belongs to the publish order already handled. Sends a delayed failure message on error.</p>
     *
     * @param tag      the check tag ("1" or "2")
     * @param response the raw response
     */
    private void handleBundleCheckResponse(String tag, Result response) {
        // Cleared before anything else so that a parse failure below still lets the next
        // checkUpdate send a request.
        requesting = false;
        if (response.getStatusCode() == 200) {
            try {
                // The response body is a JSON object whose "data" member is itself a JSON string.
                // optString gives "" when it is missing, and then nothing at all happens.
                String responseData = new JSONObject(response.getResponse()).optString("data");
                if (!TextUtils.isEmpty(responseData)) {
                    JSONObject dataJson = new JSONObject(responseData);
                    String rollBackInfo;
                    JSONArray rollbackBundles;
                    boolean canRollBack;
                    // Rollback is taken only when rollbackInfo is present, not empty, not the
                    // literal "null", and has a non-empty "bundles" array. getString also returns
                    // an object member as its JSON text, which getJSONObject then re-reads.
                    if (dataJson.has("rollbackInfo")
                        && !TextUtils.isEmpty(rollBackInfo = dataJson.getString("rollbackInfo"))
                        && !"null".equals(rollBackInfo)
                        && (rollbackBundles = dataJson.getJSONObject("rollbackInfo").optJSONArray("bundles")) != null
                        && rollbackBundles.length() > 0) {
                        // getString("groups") throws when the key is absent. That lands in the
                        // catch below and queues status "1", as any other parse error does.
                        applyRollbackInfo(dataJson.getString("rollbackInfo"), dataJson.getString("groups"));
                        canRollBack = true;
                    } else {
                        canRollBack = false;
                    }
                    // A rollback replaces the normal update. Without one, the data still goes to
                    // bundleUpdater only when its publish order id differs from the one handled
                    // last.
                    if (!canRollBack && !isSamePublishOrder(dataJson)) {
                        bundleUpdater.onUpdateResponse(responseData, false);
                        JSONObject staticsJson = StatReporter.extractBundleInfo(responseData, true, false);
                        StatReporter.reportWithParams(16, 0, "check update for bundle update", false, sessionId,
                            staticsJson);
                        reportPublishOrder(responseData, tag);
                    }
                }
            } catch (Exception e) {
                // Every failure path (bad JSON or a non-200 status) tells the AJX layer "1" after
                // the 10 second delay of sendDelayedMessage.
                sendDelayedMessage("1");
            }
        } else {
            sendDelayedMessage("1");
            StatReporter.reportEvent(11, -1, "check update error ", false, sessionId);
        }
    }

    /**
     * Response handler for startPatchUpdate. It reports to resultCallback with a tag that depends
     * on the mode and the update count.
     */
    private void handlePatchCheckResponse(Result response) {
        if (response.getStatusCode() == 200) {
            try {
                String responseData = new JSONObject(response.getResponse()).optString("data");
                UpdateResult result = new UpdateResult();
                engineUpdater.processResponse(responseData, false, result);
                int updateCount = result.count;
                // One-app mode with nothing to update: if the base folder is valid and has bundle
                // info, the one-app state is cleared and tag 2 is sent. Otherwise tag 3 is sent.
                if (SaasConfigHolder.INSTANCE.isOneAppMode() && updateCount == 0) {
                    if (BundleFiles.isBaseDirValid(getAjxBaseDir()) && BundleFiles.hasBundleInfo(getAjxBaseDir())) {
                        OneAppPrefs.recordState(4, context, 1);
                        oneAppBundleMap.clear();
                        oneAppBundleNames.clear();
                        resultCallback.onResult(result, 2);
                    } else {
                        OneAppPrefs.recordState(5, context, -1);
                        resultCallback.onResult(result, 3);
                    }
                } else if (updateCount > 0) {
                    long[] processInfo = engineUpdater.getProgress();
                    result.downloaded = processInfo[0];
                    result.total = processInfo[1];
                    resultCallback.onResult(result, 4);
                }
                JSONObject staticsJson = StatReporter.extractBundleInfo(responseData, true, false);
                StatReporter.reportWithParams(16, 0, "check update for bundle update", false, sessionId, staticsJson);
            } catch (Exception e) {
                Logger2.logError(e);
            }
        } else {
            // A non-200 status reports tag 3 with an empty result (0, 0L), the same tag as an
            // invalid one-app base.
            OneAppPrefs.recordState(6, context, -1);
            resultCallback.onResult(new UpdateResult(0, 0L), 3);
            StatReporter.reportEvent(11, -1, "check update error ", false, sessionId);
        }
    }

    /**
     * Handles the raw response of {@link #fetchPatchUpdate(UpdateCallback)}.
     *
     * @param response       the raw response
     * @param updateCallback callback to receive the parsed UpdateResult
     */
    private void handlePatchResponse(Result response, UpdateCallback updateCallback) {
        // Unlike handlePatchCheckResponse, every successful parse calls onUpdate with progress
        // filled in. Only an exception skips the callback.
        if (response.getStatusCode() == 200) {
            try {
                String responseData = new JSONObject(response.getResponse()).optString("data");
                final UpdateResult result = new UpdateResult();
                engineUpdater.processResponse(responseData, false, result);
                long[] processInfo = engineUpdater.getProgress();
                result.downloaded = processInfo[0];
                result.total = processInfo[1];
                updateCallback.onUpdate(result);
                final JSONObject staticsJson = StatReporter.extractBundleInfo(responseData, true, false);
                StatReporter.reportWithParams(16, 0, "check update for bundle update", false, sessionId, staticsJson);
            } catch (Exception e) {
                Logger2.logError(e);
            }
        } else {
            // An HTTP failure still calls onUpdate, with an empty result, so the caller is not
            // left waiting.
            updateCallback.onUpdate(new UpdateResult(0, 0L));
            StatReporter.reportEvent(11, -1, "check update error ", false, sessionId);
        }
    }

    /**
     * Updates the cached check interval for an engine-mode bundle.
     *
     * @param p patch containing the new check interval
     */
    public void applyEnginePatchVersion(BundlePatch p) {
        // -10000L is the value this class treats as "no interval given": here, in the patch
        // handlers and in applyOneAppPatchVersion it leaves the stored interval alone. Bundles not
        // in the map are not added.
        if (p == null) return;
        if (TextUtils.isEmpty(p.name)) return;
        if (p.checkInterval == -10000L) return;
        BundleInfo bundleInfo = engineBundleMap.get(p.name);
        if (null != bundleInfo) {
            bundleInfo.checkInterval = p.checkInterval;
        }
    }

    /**
     * Returns the pending patches, grouped per pending effect name.
     */
    public List<List<BundlePatch>> getPatchGroups() {
        // Returns the live list, not a copy. applyPendingEffects indexes it in step with
        // pendingEffectNames.
        return pendingBundles;
    }

    /**
     * Fills the request body with the engine version and the current/base versions of the engine bundles.
     * In one-app mode delegates to {@link #fillEngineJson(JSONObject)}.
     */
    public final void fillPackagesJson(JSONObject object) {
        // The asset version is read before the mode check, so a missing asset costs one read even
        // in one-app mode, where the value goes unused.
        try {
            String version;
            if (TextUtils.isEmpty(engineVersion)) {
                version = readEngineVersionFromAsset();
            } else {
                version = engineVersion;
            }
            JSONObject packages = new JSONObject();
            // One-app mode writes its own body. The boolean that fillEngineJson returns is ignored
            // on this path.
            if (SaasConfigHolder.INSTANCE.isOneAppMode()) {
                fillEngineJson(object);
                return;
            }
            // With no engine state the body carries an empty packages object. checkUpdate sees
            // "{}" and aborts with status "1" instead of sending.
            if (engineBundleMap.isEmpty() || engineBundleNames.isEmpty()) {
                object.put("engine", version);
                object.put("packages", new JSONObject());
                return;
            }
            for (String name : engineBundleNames) {
                if (TextUtils.isEmpty(name)) {
                    continue;
                }
                BundleInfo bundleInfo = engineBundleMap.get(name);
                // An entry is sent only when its stored name matches the list key, so list names
                // without map entries are left out. Each item looks like {"current":…, "base":…}.
                if (bundleInfo != null && name.equals(bundleInfo.name)) {
                    JSONObject item = new JSONObject();
                    try {
                        item.put("current", bundleInfo.getCurrent());
                        item.put("base", bundleInfo.getBase());
                        packages.put(name, item);
                    } catch (JSONException e) {
                        Logger2.logError(e);
                    }
                }
            }
            // Caches the asset version so that later calls skip the asset read.
            if (TextUtils.isEmpty(engineVersion)) {
                engineVersion = version;
            }
            object.put("engine", engineVersion);
            object.put("packages", packages);
            SaasConfigHolder config = SaasConfigHolder.INSTANCE;
            if (config.isOneAppMode()) {
                object.put("tenantId", config.getEid());
            }
        } catch (Exception e) {
            Logger2.logError(e);
        }
    }

    /**
     * Persists the one-app bundle info to SharedPreferences while switching engines,
     * or otherwise to engineBundleInfo.json in the AJX base directory.
     */
    public final void saveBundleInfo(boolean isSwitchingEngine, boolean saveToFile) {
        // The JSON is built from the one-app collections whichever argument is chosen. With both
        // flags false nothing is written.
        String info = BundleInfo.buildJson(oneAppBundleNames, oneAppBundleMap);
        if (isSwitchingEngine) {
            OneAppPrefs.setSwitchBundleInfo(context, info);
        } else if (saveToFile) {
            BundleFiles.writeText(info, getAjxBaseDir() + "/engineBundleInfo.json");
        }
    }

    /**
     * Cancels the running engine download and persists the one-app bundles.
     */
    public void stopLoading() {
        // Stops engineUpdater downloads first, then the submit task, then writes the one-app names
        // and info to prefs, so that what was already recorded survives the stop.
        engineUpdater.cancelPendingDownloads();
        if (pendingSubmit != null && !pendingSubmit.isCancelled()) {
            pendingSubmit.cancel();
            pendingSubmit = null;
        }
        saveProblemBundles();
    }

    /**
     * Starts the patch-based update flow: launches the download page and sends the
     * patch request unless the request body is empty.
     *
     * @param callback JS callback for result delivery
     */
    public void startPatchUpdate(JsFunctionCallback callback) {
        // Any engine-mode bundle loading is cancelled first so the two updaters do not run
        // together.
        cancelBundleLoading();
        if (!bundlesLoaded) {
            initFirstLoad();
        }
        // While engineUpdater still reports a pending download the call does nothing: no page and
        // no request.
        if (!engineUpdater.isDownloadPending()) {
            // Saved switch bundle info means an engine switch was in progress; restoreFromEngine
            // runs before the new request.
            if (!TextUtils.isEmpty(OneAppPrefs.getSwitchBundleInfo(context))) {
                engineUpdater.restoreFromEngine();
            }
            sessionId = StatReporter.newSessionId();
            ApiRequestConfig config = ServiceLocator.get(IMultiCloudService.class)
                .getApiRequestConfigByKey("PATCH_UPDATE");
            String url = config.getDomain() + config.getPath();
            String host = config.getHost();
            final JSONObject object = new JSONObject();
            final JSONObject body = new JSONObject();
            // fillEngineJson returns true only when it wrote an empty package list (no usable
            // local one-app state). Only that case opens the download page with only_load_no_down
            // 0 and sends the request. The normal case opens the page with value 2 and sends
            // nothing.
            if (fillEngineJson(body)) {
                Map<String, Object> params = new HashMap<>();
                params.put("call_back_info", callback);
                params.put("only_load_no_down", 0);
                params.put("down_files_total", 0);
                ServiceLocator.get(IPagesService.class).startPage(NativeDownLoadPage.class, params);
                try {
                    object.put("url", url);
                    object.put("method", "post");
                    object.put("body", body);
                    JSONObject signJson = new JSONObject();
                    // The aosSign object lists "_yy_eid", "_yy_ts" and "channel" under "sign".
                    // checkUpdate and fetchPatchUpdate build the same envelope.
                    JSONArray array = new JSONArray();
                    array.put("_yy_eid");
                    array.put("_yy_ts");
                    array.put("channel");
                    signJson.put("sign", array);
                    object.put("aosSign", signJson);
                    // A Host header is added only when the API config supplies a host.
                    if (!TextUtils.isEmpty(host)) {
                        final JSONObject hostObject = new JSONObject();
                        hostObject.put("Host", host);
                        object.put("headers", hostObject);
                    }
                } catch (JSONException e) {
                    // nothing
                }
                ServiceLocator.get(INetworkService.class)
                    .fetch(object.toString(), result -> postPatchCheckResult(result));
            } else {
                // Records state 7, then opens the download page without a network request.
                OneAppPrefs.recordState(7, context, 1);
                Map<String, Object> params = new HashMap<>();
                params.put("call_back_info", callback);
                params.put("only_load_no_down", 2);
                params.put("down_files_total", 0);
                ServiceLocator.get(IPagesService.class).startPage(NativeDownLoadPage.class, params);
            }
        }
    }

    /**
     * Applies rollback info from the server.
     *
     * <p>Validates each patch pair and collects either the new patch (when no previous patch exists,
     * so nothing needs to be downloaded) or the previous patch. Any invalid pair cancels the whole
     * rollback. The resulting list is handed to {@link BundleRollbackManager}.</p>
     *
     * @param json   the rollback JSON
     * @param groups JSON-encoded rollback groups
     */
    public void applyRollbackInfo(String json, String groups) {
        // The whole rollback is skipped unless FeatureFlags allows it; bundlesJson is then left
        // unchanged.
        if (!FeatureFlags.isRollbackEnabled()) {
            return;
        }

        try {
            // Stored before parsing so that the rollback callback later receives this exact
            // string.
            bundlesJson = json;
            JSONObject jsonObject = new JSONObject(json);
            String usedJson = null;
            // Only the first element of the groups array is read, and only its "bundles" member.
            // Missing, empty or "null" groups leave usedJson null.
            if (groups != null && !TextUtils.isEmpty(groups) && !"null".equals(groups)) {
                JSONArray array = new JSONArray(groups);
                if (array.length() > 0) {
                    String group = array.getString(0);
                    if (!TextUtils.isEmpty(group)) {
                        JSONObject groupJson = new JSONObject(group);
                        if (groupJson.has("bundles")) {
                            usedJson = groupJson.getString("bundles");
                        }
                    }
                }
            }

            final List<PatchPair> patchInfos = BundleLoader.loadPatchPairs(
                context, jsonObject.getString("bundles"), usedJson);
            if (patchInfos != null && !patchInfos.isEmpty()) {
                final List<BundlePatch> rollbackInfo = new ArrayList<>();
                for (PatchPair patchInfo : patchInfos) {
                    final String name = patchInfo.bundleName;
                    BundlePatch newPatch = patchInfo.patch;
                    // All or nothing: a pair with no new patch clears the list and stops the loop,
                    // so nothing is handed on. For example, with three pairs where the second is
                    // invalid, BundleRollbackManager gets nothing.
                    if (newPatch == null) {
                        rollbackInfo.clear();
                        break;
                    }
                    // The bundle must exist in engineBundleMap, even in one-app mode, or the whole
                    // rollback is dropped.
                    if (engineBundleMap.get(name) == null) {
                        rollbackInfo.clear();
                        break;
                    }
                    BundlePatch oldPatch = patchInfo.previousPatch;
                    if (null == oldPatch) {
                        // No previous patch exists, so nothing needs to be downloaded
                        newPatch.skipDownload = true;
                        rollbackInfo.add(newPatch);
                        continue;
                    }
                    // The previous patch must be patchable and must name a different file. Rolling
                    // back to the same file name cancels everything.
                    if (!oldPatch.isPatchable() || oldPatch.fileName.equals(newPatch.fileName)) {
                        rollbackInfo.clear();
                        break;
                    }
                    // When a previous patch exists, that patch is the one to download and apply.
                    rollbackInfo.add(oldPatch);
                }
                // Only a complete, non-empty list reaches the rollback manager. Its result comes
                // back later through onPatchListReady.
                if (rollbackInfo.size() > 0) {
                    BundleRollbackManager.getInstance().onBundlesReady(rollbackInfo);
                }
            }
        } catch (JSONException e) {
            // nothing
        }
    }

    public final void resetOneAppPatch(String name) {
        // A name with no entry is ignored. resetPatch clears the bundle's patch state, and the
        // onRollback handlers call this before adding a new patch.
        BundleInfo bundleInfo = oneAppBundleMap.get(name);
        if (bundleInfo != null) {
            bundleInfo.resetPatch();
        }
    }

    /**
     * Loads the app-mode (one-app) bundle list and metadata from SharedPreferences.
     *
     * @return {@code true} if bundle data was loaded successfully
     */
    public final boolean loadAppBundleData() {
        // Names are stored as one ";"-joined string; "a;;b" yields [a, b]. They are added to
        // whatever oneAppBundleNames already holds, without clearing it first.
        String engine = OneAppPrefs.getBundleNames(context);
        if (DebugFlags.isDebug()) {
            String tag = "read the bundle names from sp: " + engine;
        }
        if (TextUtils.isEmpty(engine)) return false;
        String[] bundles = engine.split(";");
        if (bundles.length <= 0) return false;
        for (String name : bundles) {
            if (!TextUtils.isEmpty(name)) {
                oneAppBundleNames.add(name);
            }
        }
        if (oneAppBundleNames.isEmpty()) return false;

        // read the data
        String bundleInfoJson = OneAppPrefs.getBundleInfo(context);
        if (DebugFlags.isDebug()) {
            String tag = "read the bundle INFO from sp: " + bundleInfoJson;
        }
        if (TextUtils.isEmpty(bundleInfoJson)) return false;
        // The info JSON is loaded into the existing map. The result is true only when the map ends
        // up non-empty, whatever was parsed.
        BundleInfo.loadFromJson(bundleInfoJson, oneAppBundleMap);
        return oneAppBundleMap.size() > 0;
    }

    /**
     * Receives a list of downloaded patches and records them in the one-app bundle state.
     *
     * @param patches    the patches to apply
     * @param patchesTag confirmation tag ("2" triggers the delayed status messages)
     */
    public void onPatchListReceived(List<BundlePatch> patches, String patchesTag) {
        // The "0" (null list) and "1" (empty list) status messages are sent only for confirmation
        // tag "2". Other tags stay silent on those cases.
        if (TextUtils.equals("2", patchesTag)) {
            if (patches == null) {
                getInstance().sendDelayedMessage("0");
            } else if (patches.size() <= 0) {
                getInstance().sendDelayedMessage("1");
            }
        }
        if (patches != null && patches.size() > 0) {
            StringBuilder versionBuilder = new StringBuilder();
            StringBuilder newPathBuilder = new StringBuilder();
            long time = System.currentTimeMillis();
            boolean hasPatch = false;
            boolean isAppPatch = false;

            for (BundlePatch patch : patches) {
                if (TextUtils.isEmpty(patch.name))
                    continue;
                // Overwritten on every named patch, so only the type of the last named patch
                // decides whether saveBundleInfo writes the file below. For example, types [1, 2]
                // give false.
                isAppPatch = 1 == patch.type;
                // Builds "name:version;" for each patch, using the diff version AjxFileInfo
                // reports as loaded, for the type 10 report.
                versionBuilder.append(patch.name)
                    .append(":")
                    .append(AjxFileInfo.getLoadedDiffAjxFileVersion(patch.name))
                    .append(";");

                newPathBuilder.append(patch.name)
                    .append(":")
                    .append(patch.localPath)
                    .append(";");
                // There are three cases: a known name with an entry is updated in place, a known
                // name without an entry gets a new BundleInfo, and an unknown name is appended to
                // the list with a new entry.
                if (oneAppBundleNames.contains(patch.name)) {
                    BundleInfo bundleInfo = oneAppBundleMap.get(patch.name);
                    if (null != bundleInfo) {
                        // The patch file is recorded only when BundleFiles accepts the patch. The
                        // interval and the time of the last check are updated either way.
                        if (BundleFiles.isPatchApplicable(patch)) {
                            bundleInfo.setPatch(patch.fileName, patch.patchFlag);
                        }
                        if (patch.checkInterval != -10000L) {
                            bundleInfo.checkInterval = patch.checkInterval;
                        }
                        // In one-app mode a type 2 patch also moves the bundle's directory to the
                        // patch file name, which getBundlePath then resolves.
                        if (SaasConfigHolder.INSTANCE.isOneAppMode() && patch.type == 2) {
                            bundleInfo.dir = patch.fileName;
                        }
                        bundleInfo.lastCheckTime = time;
                    } else {
                        bundleInfo = new BundleInfo(patch.name, "", patch.env);
                        if (BundleFiles.isPatchApplicable(patch)) { //merge patch file 补丁 bundle
                            bundleInfo.setPatch(patch.fileName, patch.patchFlag);
                        }
                        if (patch.checkInterval != -10000L) {
                            bundleInfo.checkInterval = patch.checkInterval;
                        } else {
                            // New entries without an interval get -1, which shouldDownload treats
                            // as never due.
                            bundleInfo.checkInterval = -1L;
                        }
                        if (SaasConfigHolder.INSTANCE.isOneAppMode() && patch.type == 2) {
                            bundleInfo.dir = patch.fileName;
                        }
                        bundleInfo.lastCheckTime = time;
                        oneAppBundleMap.put(patch.name, bundleInfo);
                    }
                } else {
                    oneAppBundleNames.add(patch.name);
                    String dir = "";
                    if (SaasConfigHolder.INSTANCE.isOneAppMode() && patch.type == 2) {
                        dir = patch.fileName;
                    }
                    final BundleInfo bundleInfo = new BundleInfo(patch.name, dir, patch.env);
                    if (BundleFiles.isPatchApplicable(patch)) {
                        bundleInfo.setPatch(patch.fileName, patch.patchFlag);
                    }
                    if (patch.checkInterval != -10000L) {
                        bundleInfo.checkInterval = patch.checkInterval;
                    } else {
                        bundleInfo.checkInterval = -1L;
                    }
                    bundleInfo.lastCheckTime = time;
                    oneAppBundleMap.put(patch.name, bundleInfo);
                }
                // Set for any patch with a name, whether or not BundleFiles accepted it.
                hasPatch = true;
            }

            if (versionBuilder.length() > 0) {
                StatReporter.reportEvent(10, 0, versionBuilder.toString(), loadListener != null, sessionId);
            }
            // The listener is told about success, or failure when every patch lacked a name, and
            // is then dropped so it fires only once.
            if (loadListener != null) {
                if (hasPatch) {
                    loadListener.onSuccess();
                } else {
                    loadListener.onFailed();
                }
                loadListener = null;
            }
            // The one-app names and info always go to prefs. saveBundleInfo then writes the switch
            // copy while an engine switch runs, or the base engineBundleInfo.json only when the
            // last patch was type 1.
            saveProblemBundles();
            if (!patches.isEmpty()) {
                saveBundleInfo(SaasConfigHolder.INSTANCE.isSwitchingEngine(), isAppPatch);
            }

            // downloadVersion is set before the message is queued, so the handler sends the new
            // paths when it runs 10 seconds later.
            if (TextUtils.equals("2", patchesTag)) {
                downloadVersion = newPathBuilder.toString();
                getInstance().sendDelayedMessage("2");
            }
            return;
        }
        // A null or empty list only fails the listener and saves the current one-app state again.
        if (loadListener != null) {
            loadListener.onFailed();
            loadListener = null;
        }
        saveProblemBundles();
    }

    /** Returns the diff directory absolute path. */
    public String getDiffDirPath() {
        // diffDir is null until init runs.
        return diffDir.getAbsolutePath();
    }

    /** Returns the absolute path of the tenant's AJX base directory. */
    public String getAjxBaseDir() {
        // Gives "<filesDir>/<eid>/ajxbase", so each tenant id gets its own base folder.
        // getAbsolutePath makes the result absolute.
        String path = context.getFilesDir() + "/" + SaasConfigHolder.INSTANCE.getEid() + "/ajxbase";
        return new File(path).getAbsolutePath();
    }

    /**
     * Finishes a base AJX switch: checks the one-app product and tenant, notifies the callback and
     * reports the result.
     */
    public final void onSwitchDone(boolean oneAppSwitch, SwitchCallback callback, boolean changeInfo) {
        // A one-app switch succeeds only if the local storage holds a productId and its eid
        // matches the configured one. changeBaseAjx saves both from const_app.json just before
        // this runs.
        if (oneAppSwitch) {
            SaasConfigHolder config = SaasConfigHolder.INSTANCE;
            SharedPreferences preferences = config.getLocalStorage();
            if (TextUtils.isEmpty(preferences.getString("productId", ""))) {
                OneAppPrefs.recordState(8, context, -1);
                callback.onSwitchFailed();
                // This early return skips the pendingSwitch reset and the startDone report below.
                return;
            }
            Bundle bundle = new Bundle();
            bundle.putString("productId", preferences.getString("productId", ""));
            ServiceLocator.get(AjxEventService.class)
                .dispatch(config.getModuleName(), "onAjxChanged2SetProductId", bundle);
            if (!TextUtils.equals(config.getEid(), preferences.getString("eid", ""))) {
                OneAppPrefs.recordState(9, context, -1);
                callback.onSwitchFailed();
            } else {
                // switched takes the value of pendingSwitch. The switch-done flag and the tenant
                // config sync run only after the callback has reported success.
                switched = pendingSwitch;
                callback.onSwitchSuccess();
                OneAppPrefs.setSwitchDone(context, true);
                ConfigSync.INSTANCE.sync(config.getTenantKey(), config.getTenantKey());
                ServiceLocator.get(AjxEventService.class)
                    .dispatch(config.getModuleName(), "onAjxChanged2checkAdUpdate", null);
            }
        } else {
            // A non-one-app switch always succeeds. switched and the done flag are set only when
            // the bundle info was rebuilt.
            callback.onSwitchSuccess();
            if (changeInfo) {
                switched = true;
                OneAppPrefs.setSwitchDone(context, true);
            }
            ConfigSync sync = ConfigSync.INSTANCE;
            SaasConfigHolder config = SaasConfigHolder.INSTANCE;
            sync.sync(config.getTenantKey(), config.getTenantKey());
        }
        // Reached on every path except the missing-productId return.
        pendingSwitch = false;
        JSONObject object = new JSONObject();
        try {
            object.put("type", oneAppSwitch);
            object.put("switchFlag", OneAppPrefs.getSwitchFlag(context));
            SaasConfigHolder config = SaasConfigHolder.INSTANCE;
            object.put("headerid", config.getHeaderId());
            object.put("yyEid", config.getEid());
        } catch (JSONException e) {
            Logger2.logError(e);
        }
        EventReporter.report("oneAPP", "startDone: " + object.toString());
    }

    /** Deletes the contents of the AJX base and diff directories and the copy temp directory. */
    public final void clearBaseAndDiff() {
        // listFiles returns null for a missing folder, so a base or diff folder that does not
        // exist is skipped. Files and folders inside are deleted, but the folders themselves stay.
        File[] files = new File(getAjxBaseDir()).listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isFile()) {
                    FileOps.deleteFile(file);
                } else if (file.isDirectory()) {
                    FileUtil.deleteFolder(file);
                }
            }
        }
        File[] diffFiles = new File(getDiffDirPath()).listFiles();
        if (diffFiles != null) {
            for (File file : diffFiles) {
                if (file.isFile()) {
                    FileOps.deleteFile(file);
                } else if (file.isDirectory()) {
                    FileUtil.deleteFolder(file);
                }
            }
        }
        // Used when fillEngineJson finds a changed tenant or a broken base, so stale patches of
        // another tenant are not kept.
        clearCpDiffTmpDir();
    }

    public final void clearAllDirs() {
        // Order matters: bundle directories are refreshed against diffDir before the temp and diff
        // contents are deleted. The engine state is then rebuilt from the asset bundle_info.json
        // and saved.
        refreshEngineDirs();
        clearDiffTmpDir();
        clearDiffDir();
        loadBundleInfoAndSave(context, false);
    }

    /**
     * Switches the base AJX to the one-app base directory or to the asset base,
     * then dispatches the change and finishes the switch.
     */
    public final void changeBaseAjx(boolean oneAppSwitch, SwitchCallback callback, boolean changeInfo) {
        String bundleInfo;
        String baseDir;
        if (oneAppSwitch) {
            // The saved per-tenant bundle info is read first. loadBundleInfoAndSave(true) then
            // always refills the one-app state from the base bundle_info.json and saves it.
            bundleInfo = BundleFiles.readText(getAjxBaseDir() + "/engineBundleInfo.json");
            String assetInfo = loadBundleInfoAndSave(this.context, true);
            baseDir = getInstance().getAjxBaseDir();
            // A forced switch or a missing saved file falls back to the base bundle_info.json
            // result. Otherwise the saved JSON goes to prefs and is merged into the map.
            if (forceUpdate || TextUtils.isEmpty(bundleInfo)) {
                bundleInfo = assetInfo;
            } else {
                OneAppPrefs.setBundleInfo(this.context, bundleInfo);
                BundleInfo.loadFromJson(bundleInfo, oneAppBundleMap);
            }
        } else {
            // Non-one-app switches use the asset base folder. changeInfo chooses between
            // rebuilding from assets and reusing the saved info through loadBundleNames.
            baseDir = baseDirName == null ? "ajx_file_base" : baseDirName;
            if (changeInfo) {
                bundleInfo = loadBundleInfoAndSave(this.context, false);
            } else {
                bundleInfo = loadBundleNames();
            }
        }
        final String finalBundleInfo = bundleInfo;
        final String finalBaseDir = baseDir;
        // diffDir is reset to the current tenant's diff path before the base changes, so later
        // patch paths follow the new tenant.
        final String diffPath = initDiffDir();
        // A one-app switch needs a valid base folder, and both kinds need non-empty bundle info.
        // When either is missing, Ajx is not called and the switch callback is not invoked.
        if ((!oneAppSwitch || BundleFiles.isBaseDirValid(getInstance().getAjxBaseDir()))
            && !TextUtils.isEmpty(finalBundleInfo)) {
            Ajx.getInstance().changeBaseAjx(new Ajx.OnBaseAjxChangeListener() {
                public AjxFileInfo baseAjx;

                @Override
                public AjxFileInfo getBaseAjx() {
                    // Created once on first request, and the file init mode is set at the same
                    // moment. Later calls return the same instance.
                    if (baseAjx == null) {
                        baseAjx = new AjxFileInfo(finalBaseDir, diffPath, finalBundleInfo);
                        AjxFileInfo.initMode = AjxFileInfo.FILE_INIT_MODE;
                    }
                    return baseAjx;
                }

                @Override
                public void onAjxChanged() {
                    // The tenant config is read from the new base and saved before onSwitchDone
                    // checks productId and eid. Reversing the order would check stale values.
                    if (oneAppSwitch) {
                        String constJson = new String(AjxFileInfo.getFileDataByPath(
                            "path://ajx_bundle_driver_resource/saas/const/const_app.json"));
                        AjxBundleManager.this.saveOneAppConfig(constJson, "onAjxChanged");
                    }
                    Bundle bundle = new Bundle();
                    // The module gets an "onAjxChanged" event carrying changeAjxInfo before the
                    // switch is finished.
                    bundle.putBoolean("changeAjxInfo", changeInfo);
                    ServiceLocator.get(AjxEventService.class)
                        .dispatch(SaasConfigHolder.INSTANCE.getModuleName(), "onAjxChanged", bundle);
                    AjxBundleManager.notifySwitchDone(AjxBundleManager.this, oneAppSwitch, callback, changeInfo);
                }
            });
        }
    }

    /**
     * Merges the bundle_info.json bundles with the engine bundles in memory and saves the result.
     */
    public final void mergeBundleNames(Context ctx) {
        String infoJson;
        // The source is the base folder's bundle_info.json in one-app mode when OneAppPrefs flag 5
        // is 1, and the asset copy otherwise. A missing source leaves the state unchanged.
        if (SaasConfigHolder.INSTANCE.isOneAppMode() && OneAppPrefs.getFlag(5, context) == 1) {
            infoJson = BundleFiles.readText(getAjxBaseDir() + "/bundle_info.json");
            if (TextUtils.isEmpty(infoJson)) {
                return;
            }
        } else {
            byte[] buf = readAssetBytes(ctx,
                (baseDirName == null ? "ajx_file_base" : baseDirName) + "/bundle_info.json");
            if (buf == null) {
                return;
            }
            infoJson = new String(buf);
        }
        if (DebugFlags.isDebug()) {
            String tag = "mergeBundleName - read the bundle_info.json from asset: " + infoJson;
        }
        HashMap<String, BundleInfo> map = new HashMap<>();
        List<String> names = new ArrayList<>();
        try {
            JSONObject object = new JSONObject(infoJson);
            // engineVersion is updated even if the file has no bundles and the method returns
            // early below.
            if (object.has("engineVersion")) {
                engineVersion = object.getString("engineVersion");
            }
            if (!object.has("bundles")) {
                return;
            }
            String bundles = object.getString("bundles");
            if (DebugFlags.isDebug()) {
                String tag = "mergeBundleName - read the bundle_info.json from asset - bundles: " + bundles;
            }
            if (TextUtils.isEmpty(bundles)) {
                return;
            }
            JSONArray array = new JSONArray(bundles);
            int length = array.length();
            if (length <= 0) {
                return;
            }
            for (int i = 0; i < length; i++) {
                String item = array.getString(i);
                if (DebugFlags.isDebug()) {
                    String tag = "  i: " + i + " the value: " + item;
                }
                if (!TextUtils.isEmpty(item)) {
                    JSONObject itemJson = new JSONObject(item);
                    if (itemJson.has("name") && itemJson.has("fileName")) {
                        String name = itemJson.getString("name");
                        String fileName = itemJson.getString("fileName");
                        // env defaults to "all". The interval comes from the file, else from the
                        // current in-memory entry, else -1.
                        String env = itemJson.has("env") ? itemJson.getString("env") : "all";
                        long interval = -1L;
                        if (itemJson.has("checkInterval")) {
                            interval = itemJson.getLong("checkInterval");
                        } else {
                            BundleInfo old = engineBundleMap.get(name);
                            if (old != null) {
                                interval = old.checkInterval;
                            }
                        }
                        // Entries with an empty name or file name are skipped. A JSON error
                        // mid-array keeps the entries read so far and still runs the merge below.
                        if (!TextUtils.isEmpty(fileName) && !TextUtils.isEmpty(name)) {
                            names.add(name);
                            BundleInfo bundleInfo = new BundleInfo(name, fileName, env);
                            bundleInfo.checkInterval = interval;
                            bundleInfo.lastCheckTime = 0L;
                            map.put(bundleInfo.name, bundleInfo);
                        }
                    }
                }
            }
        } catch (JSONException e) {
            Logger2.logError(e);
        }
        // Old entries are merged after the file's bundles. If a name is also in the file, or the
        // entry is a base bundle, its patch files are deleted and it is dropped. Other patched
        // bundles are kept and appended. Example: file [a, b], memory [b, c] gives [a, b, c], with
        // b's patch files deleted.
        for (String name : engineBundleNames) {
            BundleInfo bundleInfo = engineBundleMap.get(name);
            if (bundleInfo == null) {
                continue;
            }
            if (names.contains(name)) {
                bundleInfo.deletePatchFiles(diffDir.getAbsolutePath());
                continue;
            }
            if (bundleInfo.isBaseBundle()) {
                bundleInfo.deletePatchFiles(diffDir.getAbsolutePath());
                continue;
            }
            names.add(name);
            map.put(name, bundleInfo);
            bundleInfo.lastCheckTime = 0L;
        }
        // The old list is cleared and then replaced by a new reference, so any caller still
        // holding the old list sees it empty.
        engineBundleNames.clear();
        engineBundleNames = names;
        engineBundleMap = map;
        // Version and bundles are saved together. In one-app mode saveEngineBundles writes the
        // one-app collections instead.
        LegacyPrefs.setEngineVersion(ctx, engineVersion);
        saveEngineBundles();
    }

    public final void reportPublishOrder(String data, String requestMode) {
        // Reports only when FeatureFlags allows it, and only for a real id. Missing, empty and
        // "null" ids are skipped.
        if (FeatureFlags.isPublishReportEnabled()) {
            try {
                String publishOrderId = new JSONObject(data).optString("publishOrderId");
                if (!TextUtils.isEmpty(publishOrderId) && !"null".equals(publishOrderId)) {
                    JSONObject object = new JSONObject();
                    object.put("publishOrderId", publishOrderId);
                    object.put("requestMode", requestMode);
                    StatReporter.reportCustom("ajx_publish", "config_touch", object);
                }
            } catch (Exception e) {
                Logger2.logError(e);
            }
        }
    }

    public final void refreshEngineDirs() {
        // Each listed engine bundle recomputes its directory against the current diff folder.
        // Names with no entry are skipped.
        for (String bundleName : engineBundleNames) {
            BundleInfo bundleInfo = engineBundleMap.get(bundleName);
            if (bundleInfo != null) {
                bundleInfo.refreshDir(diffDir.getAbsolutePath());
            }
        }
    }

    public void clearSavedState() {
        // Both lists are cleared together so their indexes stay paired.
        pendingEffectNames.clear();
        pendingBundles.clear();
    }

    /** Records rolled-back patches in the bundle state of the current mode; they take effect later. */
    public void onPatchListReady(List<BundlePatch> patches) {
        // The mode at call time decides which set of collections takes the rollback patches.
        if (SaasConfigHolder.INSTANCE.isOneAppMode()) {
            onOneAppRollbackPatchesReady(patches);
        } else {
            onRollbackPatchesReady(patches);
        }
    }

    /** Records rolled-back patches and appends the pending patch lists at once. */
    public void applyPatchList(List<BundlePatch> patches) {
        // The rollback patches are recorded first, then the queued patch lists are added, so a
        // failed add can revert groups on top of the recorded state.
        onPatchListReady(patches);
        applyPendingEffects();
    }

    /** The legacy updater has loaded every bundle; its groups are appended next. */
    public void onPatchDownloadFinished() {
        // Only reports; no state changes here.
        StatReporter.reportEvent(12, 0, "bundle download finished", loadListener != null, sessionId);
    }

    /**
     * Returns the list of bundle names that have pending patches to apply.
     */
    public List<String> getPendingEffectNames() {
        // Returns the live list that applyPendingEffects walks.
        return pendingEffectNames;
    }

    /**
     * Checks for bundle updates. Requests with tag "2" within the minimum interval only
     * load locally stored update data.
     *
     * @param tag the check tag ("1" or "2")
     */
    public void checkUpdate(String tag) {
        if (!bundlesLoaded) {
            // The lazy first load chooses its path from the app config value "isOneApp", parsed as
            // a boolean, not from isOneAppMode().
            if (Boolean.parseBoolean(SaasConfigHolder.INSTANCE.appContext().getConfig().getValue("isOneApp"))) {
                initFirstLoad();
            } else {
                initFirstLoad2();
            }
        }

        // Tag "2" within the configured interval sends nothing. For example, with a 60000 ms
        // interval and a check 20 s ago, it can only restore stored pending data, and only when no
        // groups are pending and no request runs. Tag "1" is never throttled.
        if (System.currentTimeMillis() - lastCheckTime < FeatureFlags.getTimingConfig().intervalMs
            && TextUtils.equals("2", tag)) {
            if (!bundleUpdater.isGroupsPending() && !requesting && !TextUtils.isEmpty(LegacyPrefs.getPendingUpdate(context))) {
                bundleUpdater.restoreFromLegacy();
            }
            return;
        }

        // Single flight: while a request is out or bundleUpdater still has groups pending, the
        // call is dropped.
        if (!requesting && !bundleUpdater.isGroupsPending()) {
            sessionId = StatReporter.newSessionId();
            requesting = true;
            lastCheckTime = System.currentTimeMillis();
            ApiRequestConfig config = ServiceLocator.get(IMultiCloudService.class)
                .getApiRequestConfigByKey("PATCH_UPDATE");
            String url = config.getDomain()
                + config.getPath();
            String host = config.getHost();
            final JSONObject object = new JSONObject();
            try {
                JSONObject content = new JSONObject();
                fillPackagesJson(content);
                // Any non-null force value sends "forceOneApp":"1".
                if (SaasConfigHolder.INSTANCE.getForceOneApp() != null) {
                    content.put("forceOneApp", "1");
                }
                JSONObject pkg = content.optJSONObject("packages");
                // An empty or missing packages object aborts before sending. It clears requesting
                // and tells the AJX layer "1", as a failed request would.
                if (pkg == null || pkg == JSONObject.NULL || "{}".equals(pkg.toString())) {
                    requesting = false;
                    sendDelayedMessage("1");
                    return;
                }
                object.put("url", url);
                object.put("method", "post");
                JSONObject signJson = new JSONObject();
                JSONArray array = new JSONArray();
                array.put("_yy_eid");
                array.put("_yy_ts");
                array.put("channel");
                signJson.put("sign", array);
                object.put("aosSign", signJson);
                object.put("body", content);
                if (!TextUtils.isEmpty(host)) {
                    final JSONObject hostObject = new JSONObject();
                    hostObject.put("Host", host);
                    object.put("headers", hostObject);
                }
            } catch (JSONException e) {
                // nothing
            }
            ServiceLocator.get(INetworkService.class)
                .fetch(object.toString(), (response) -> handleBundleCheckResponse(tag, response));
        }
    }

    /**
     * Records downloaded rollback patches in the engine bundle state and notifies the rollback callback.
     */
    public void onRollbackPatchesReady(List<BundlePatch> patches) {
        // The engine-mode counterpart of onOneAppRollbackPatchesReady. It has no BundleFiles
        // applicability check, so every named patch is recorded.
        StringBuilder versionBuilder = new StringBuilder();
        StringBuilder newPathBuilder = new StringBuilder();
        long time = System.currentTimeMillis();
        for (BundlePatch patch : patches) {
            if (TextUtils.isEmpty(patch.name))
                continue;
            versionBuilder.append(patch.name)
                .append(":")
                .append(AjxFileInfo.getLoadedDiffAjxFileVersion(patch.name))
                .append(";");

            newPathBuilder.append(patch.name)
                .append(":")
                .append(patch.localPath)
                .append(";");
            // The current patch is reset first. A patch flagged skipDownload (no previous patch
            // existed) therefore only rolls the bundle back to its base, and stops here.
            resetEnginePatch(patch.name);
            if (patch.skipDownload) continue;
            if (engineBundleNames.contains(patch.name)) {
                BundleInfo bundleInfo = engineBundleMap.get(patch.name);
                if (null != bundleInfo) {
                    String tag = "onDownloadRollbackPatchReady addPatch" + patch.fileName;
                    bundleInfo.setPatch(patch.fileName, patch.patchFlag);
                    if (patch.checkInterval != -10000L) {
                        bundleInfo.checkInterval = patch.checkInterval;
                    }
                    bundleInfo.lastCheckTime = time;
                    continue;
                }
                // A listed name with no entry gets a new BundleInfo, with an interval of -1 when
                // the patch gives none.
                bundleInfo = new BundleInfo(patch.name, "", patch.env);
                bundleInfo.setPatch(patch.fileName, patch.patchFlag);
                if (patch.checkInterval != -10000L) {
                    bundleInfo.checkInterval = patch.checkInterval;
                } else {
                    bundleInfo.checkInterval = -1L;
                }
                bundleInfo.lastCheckTime = time;
                engineBundleMap.put(patch.name, bundleInfo);
                continue;
            }
            // A name not yet listed is appended to the engine list along with its new entry.
            engineBundleNames.add(patch.name);
            final BundleInfo bundleInfo = new BundleInfo(patch.name, "", patch.env);
            bundleInfo.setPatch(patch.fileName, patch.patchFlag);
            if (patch.checkInterval != -10000L) {
                bundleInfo.checkInterval = patch.checkInterval;
            } else {
                bundleInfo.checkInterval = -1L;
            }
            bundleInfo.lastCheckTime = time;
            engineBundleMap.put(patch.name, bundleInfo);
        }
        if (versionBuilder.length() > 0) {
            StatReporter.reportEvent(10, 0, versionBuilder.toString(), loadListener != null, sessionId);
        }
        // The state is saved before the callback hears of the rollback, so a callback that reads
        // the prefs sees the new values.
        saveEngineBundles();
        notifyCallback(bundlesJson);
    }

    /**
     * Merges the bundle_info.json bundles with the one-app bundles in memory and saves the result.
     */
    public final void mergeOneAppBundleNames(Context ctx) {
        String infoJson;
        // Like mergeBundleNames for the one-app collections, except that OneAppPrefs flag 6 alone
        // chooses the base file, without a mode check.
        if (OneAppPrefs.getFlag(6, context) == 1) {
            infoJson = BundleFiles.readText(getAjxBaseDir() + "/bundle_info.json");
            if (TextUtils.isEmpty(infoJson)) {
                return;
            }
        } else {
            byte[] buf = readAssetBytes(ctx,
                (baseDirName == null ? "ajx_file_base" : baseDirName) + "/bundle_info.json");
            if (buf == null) {
                return;
            }
            infoJson = new String(buf);
        }
        if (DebugFlags.isDebug()) {
            String tag = "mergeBundleName - read the bundle_info.json from asset: " + infoJson;
        }
        HashMap<String, BundleInfo> map = new HashMap<>();
        List<String> names = new ArrayList<>();
        try {
            JSONObject object = new JSONObject(infoJson);
            if (object.has("engineVersion")) {
                engineVersion = object.getString("engineVersion");
            }
            if (!object.has("bundles")) {
                return;
            }
            String bundles = object.getString("bundles");
            if (DebugFlags.isDebug()) {
                String tag = "mergeBundleName - read the bundle_info.json from asset - bundles: " + bundles;
            }
            if (TextUtils.isEmpty(bundles)) {
                return;
            }
            JSONArray array = new JSONArray(bundles);
            int length = array.length();
            if (length <= 0) {
                return;
            }
            for (int i = 0; i < length; i++) {
                String item = array.getString(i);
                if (DebugFlags.isDebug()) {
                    String tag = "  i: " + i + " the value: " + item;
                }
                if (!TextUtils.isEmpty(item)) {
                    JSONObject itemJson = new JSONObject(item);
                    if (itemJson.has("name") && itemJson.has("fileName")) {
                        String name = itemJson.getString("name");
                        String fileName = itemJson.getString("fileName");
                        String env = itemJson.has("env") ? itemJson.getString("env") : "all";
                        long interval = -1L;
                        if (itemJson.has("checkInterval")) {
                            interval = itemJson.getLong("checkInterval");
                        } else {
                            // A missing interval falls back to the current one-app entry, else -1.
                            BundleInfo old = oneAppBundleMap.get(name);
                            if (old != null) {
                                interval = old.checkInterval;
                            }
                        }
                        if (!TextUtils.isEmpty(fileName) && !TextUtils.isEmpty(name)) {
                            names.add(name);
                            BundleInfo bundleInfo = new BundleInfo(name, fileName, env);
                            bundleInfo.checkInterval = interval;
                            bundleInfo.lastCheckTime = 0L;
                            map.put(bundleInfo.name, bundleInfo);
                        }
                    }
                }
            }
        } catch (JSONException e) {
            Logger2.logError(e);
        }
        // The same merge rule as mergeBundleNames: a bundle in the file, or a base bundle, has its
        // patch files deleted and is dropped. Other entries are kept after the file's bundles with
        // lastCheckTime 0.
        for (String name : oneAppBundleNames) {
            BundleInfo bundleInfo = oneAppBundleMap.get(name);
            if (bundleInfo == null) {
                continue;
            }
            if (names.contains(name)) {
                bundleInfo.deletePatchFiles(diffDir.getAbsolutePath());
                continue;
            }
            if (bundleInfo.isBaseBundle()) {
                bundleInfo.deletePatchFiles(diffDir.getAbsolutePath());
                continue;
            }
            names.add(name);
            map.put(name, bundleInfo);
            bundleInfo.lastCheckTime = 0L;
        }
        oneAppBundleNames.clear();
        oneAppBundleNames = names;
        oneAppBundleMap = map;
        // The version goes to OneAppPrefs, and the state through saveProblemBundles.
        OneAppPrefs.setEngineVersion(ctx, engineVersion);
        saveProblemBundles();
    }

    /**
     * Returns the bundle info for a given bundle name.
     * Works in both engine and app (one-app) modes.
     *
     * @param name the bundle name
     * @return the bundle info, or {@code null} if not found
     */
    public BundleInfo getBundleInfo(String name) {
        // Null for unknown names. The mode decides which map is read, so a name stored only in the
        // other mode's map is not found.
        return SaasConfigHolder.INSTANCE.isOneAppMode() ? oneAppBundleMap.get(name) : engineBundleMap.get(name);
    }

    /**
     * Applies a scanned AJX package: unpacks it, copies every listed bundle file into the diff
     * directory, adds it as a patch and records it in the bundle state.
     *
     * @param jsPath path of the scanned package (tar.gz or zip)
     * @return the file names of the patches that were added, or {@code null}
     */
    public List<String> handleScanAjx(String jsPath) {
        LogHelper.d("Ajx3BundleDataManager #\u5904\u7406\u626b\u7801ajx\u751f\u6548 jsPath = " + jsPath);
        // A missing file returns null before anything is unpacked or saved.
        File file = new File(jsPath);
        boolean exists = file.exists();
        ArrayList<String> added = null;
        if (!exists) {
            return null;
        }
        try {
            String parent = file.getParent();
            // A tar.gz is unpacked straight into the archive's own folder. Any other file is
            // treated as a zip and unpacked into "<name>_dir" beside it.
            if (jsPath.endsWith("tar.gz")) {
                TarGzipUtil.unTarGzipFile(file, parent);
            } else {
                parent = unzipToDir(file, parent);
            }
            if (TextUtils.isEmpty(parent)) {
                return null;
            }
            File unpackedDir = new File(parent);
            // bundle_info.json must sit at the top of the unpacked folder. Without it the method
            // returns null, and the archive and unpacked files are left in place.
            File infoFile = new File(parent, "bundle_info.json");
            if (!infoFile.exists() || !infoFile.isFile()) {
                return null;
            }
            String infoJson = BundleFiles.readText(infoFile.getAbsolutePath());
            JSONObject object = new JSONObject(infoJson);
            if (!object.has("bundles")) {
                return null;
            }
            String bundles = object.getString("bundles");
            if (DebugFlags.isDebug()) {
                String tag = "handleScanAjx - bundles: " + bundles;
            }
            if (TextUtils.isEmpty(bundles)) {
                return null;
            }
            JSONArray array = new JSONArray(bundles);
            int length = array.length();
            if (length <= 0) {
                return null;
            }
            // Holds the file names whose patch AjxFileInfo accepted. Entries that fail any check
            // below are left out.
            added = new ArrayList<>(length);
            for (int i = 0; i < length; i++) {
                String item = array.getString(i);
                if (DebugFlags.isDebug()) {
                    String tag = "  i: " + i + " the value: " + item;
                }
                if (!TextUtils.isEmpty(item)) {
                    JSONObject itemJson = new JSONObject(item);
                    if (itemJson.has("name") && itemJson.has("fileName")) {
                        String name = itemJson.getString("name");
                        String fileName = itemJson.getString("fileName");
                        if (!TextUtils.isEmpty(fileName) && !TextUtils.isEmpty(name)) {
                            File srcFile = new File(infoFile.getParent(), fileName);
                            File bundleDir = new File(diffDir, name);
                            File destFile = new File(bundleDir, fileName);
                            // All three paths must resolve inside their expected folders. For
                            // example, a fileName of "../x.js" resolves outside the unpacked
                            // folder, so that entry is skipped.
                            if (!isInsideDir(infoFile.getParentFile(), srcFile)
                                || !isInsideDir(diffDir, bundleDir)
                                || !isInsideDir(bundleDir, destFile)) {
                                continue;
                            }
                            if (srcFile.exists()) {
                                // mkdir creates one level only, so the parent of diffDir must
                                // already exist.
                                if (!diffDir.exists()) {
                                    diffDir.mkdir();
                                }
                                if (!bundleDir.exists()) {
                                    bundleDir.mkdir();
                                }
                                if (copyFile(destFile.getAbsolutePath(), srcFile.getAbsolutePath())) {
                                    // addPatch returns a Parcel; reset moves it back to the start
                                    // so readBoolean reads the add result.
                                    Parcel parcel = AjxFileInfo.addPatch(name, fileName);
                                    parcel.reset();
                                    boolean patchAdded = parcel.readBoolean();
                                    if (DebugFlags.isDebug()) {
                                        String tag = " add res: " + patchAdded + " ,destFile.exists(): "
                                            + destFile.exists() + " , " + destFile.length();
                                    }
                                    if (patchAdded) {
                                        added.add(fileName);
                                    }
                                }
                            }
                            // The bundle state records the patch with flag 0 even when the source
                            // file was missing or the copy failed.
                            if (SaasConfigHolder.INSTANCE.isOneAppMode()) {
                                if (oneAppBundleNames.contains(name)) {
                                    BundleInfo bundleInfo = oneAppBundleMap.get(name);
                                    if (bundleInfo != null) {
                                        bundleInfo.setPatch(fileName, 0);
                                    } else {
                                        BundleInfo newInfo = new BundleInfo(name, "", "all");
                                        newInfo.setPatch(fileName, 0);
                                        oneAppBundleMap.put(name, newInfo);
                                    }
                                } else {
                                    oneAppBundleNames.add(name);
                                    BundleInfo newInfo = new BundleInfo(name, "", "all");
                                    newInfo.setPatch(fileName, 0);
                                    oneAppBundleMap.put(name, newInfo);
                                }
                            } else if (engineBundleNames.contains(name)) {
                                BundleInfo bundleInfo = engineBundleMap.get(name);
                                if (bundleInfo != null) {
                                    bundleInfo.setPatch(fileName, 0);
                                } else {
                                    BundleInfo newInfo = new BundleInfo(name, "", "all");
                                    newInfo.setPatch(fileName, 0);
                                    engineBundleMap.put(name, newInfo);
                                }
                            } else {
                                engineBundleNames.add(name);
                                BundleInfo newInfo = new BundleInfo(name, "", "all");
                                newInfo.setPatch(fileName, 0);
                                engineBundleMap.put(name, newInfo);
                            }
                        }
                    }
                }
            }
            // For a tar.gz package the unpacked folder is the archive's own parent folder, and it
            // is deleted here as a whole.
            FileUtil.deleteFolder(unpackedDir);
        } catch (Exception e) {
            Logger2.logError(e);
        }
        // The archive is deleted and the state saved after any exception too. The early null
        // returns above skip both.
        FileOps.deleteFile(file);
        if (SaasConfigHolder.INSTANCE.isOneAppMode()) {
            saveProblemBundles();
        } else {
            saveEngineBundles();
        }
        return added;
    }

    private static boolean isInsideDir(File dir, File file) throws IOException {
        // Canonical paths resolve ".." and symbolic links, so the check compares real locations.
        String base = dir.getCanonicalPath();
        String path = file.getCanonicalPath();
        // A separator is added to the base so that "/d/diff2" does not count as inside "/d/diff".
        // A file equal to the folder itself also gives false.
        return path.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
    }

    /**
     * Initializes the engine bundle state from SharedPreferences, or resets it from
     * bundle_info.json if no valid state exists.
     */
    public final void initFirstLoad2() {
        // Marked loaded first, so a failure below does not make checkUpdate try again.
        bundlesLoaded = true;
        // With no saved engine data, the diff folder and the four legacy pref keys are cleared.
        // State is then rebuilt from bundle_info.json: from the base folder in one-app mode,
        // otherwise from assets.
        if (!loadFirstLoadBundleData()) {
            clearDiffDir();
            LegacyPrefs.setBundleNames(context, "");
            LegacyPrefs.setBundleInfo(context, "");
            LegacyPrefs.setEngineBundleNames(context, "");
            LegacyPrefs.setEngineInfo(context, "");
            loadBundleInfoAndSave(context, SaasConfigHolder.INSTANCE.isOneAppMode());
        }
        // In one-app mode the engine directories are refreshed after the reset.
        if (SaasConfigHolder.INSTANCE.isOneAppMode()) {
            refreshEngineDirs();
        }
    }

    /**
     * Updates the cached check interval for an app-mode (one-app) bundle.
     *
     * @param p patch containing the new check interval
     */
    public void applyOneAppPatchVersion(BundlePatch p) {
        if (p == null) return;
        if (TextUtils.isEmpty(p.name)) return;
        if (p.checkInterval == -10000L) return;
        // The one-app counterpart of applyEnginePatchVersion: unknown names are ignored and
        // -10000L keeps the old interval.
        BundleInfo bundleInfo = oneAppBundleMap.get(p.name);
        if (null != bundleInfo) {
            bundleInfo.checkInterval = p.checkInterval;
        }
    }

    /**
     * Sets a custom base directory name for the AJX bundle directory.
     *
     * @param baseDirName the custom base directory name
     */
    public void setBaseDirName(String baseDirName) {
        // Takes effect on the next asset read or path build. null restores "ajx_file_base".
        this.baseDirName = baseDirName;
    }

    public final void resetEnginePatch(String name) {
        // Unknown names are ignored. Called before every rollback patch so that the old patch does
        // not stay in force.
        BundleInfo bundleInfo = engineBundleMap.get(name);
        if (bundleInfo != null) {
            bundleInfo.resetPatch();
        }
    }

    /**
     * Sends a status message to the AJX layer after a 10 second delay.
     *
     * @param type the message type
     */
    public void sendDelayedMessage(String type) {
        Message message = messageHandler.obtainMessage();
        // what is always 1, and DownloadStateHandler reads only obj. Each call queues its own
        // message; earlier ones are not removed.
        message.what = 1;
        message.obj = type;
        messageHandler.sendMessageDelayed(message, 10000L);
    }

    /**
     * Registers the rollback callback; delivers a pending rollback result right away.
     *
     * @param callback the rollback callback
     */
    public void setRollBackCallback(IRollBackCallback callback) {
        // Registering under the lock means a rollback that finished before registration is
        // delivered exactly once, with the current bundlesJson.
        synchronized (callbackLock) {
            this.rollBackCallback = callback;
            if (callbackPending.get()) {
                this.rollBackCallback.callback(bundlesJson);
                callbackPending.set(false);
            }
        }
    }

    /**
     * Detects whether the app version changed since the stored one.
     *
     * @return true if the app version changed
     */
    public final boolean isAppVersionChanged() {
        try {
            // A stored version code and name that differ from the current app in either field
            // count as a change, and the current values are stored for next time.
            int versionCode = LegacyPrefs.getVersionCode(context);
            String versionName = LegacyPrefs.getVersionName(context);
            OneAppPrefs.recordVersion(2, context, versionCode);
            int currentCode = LegacyPrefs.getCurrentVersionCode();
            String currentName = LegacyPrefs.getCurrentVersionName();
            boolean changed = versionCode != currentCode || !versionName.equals(currentName);
            if (changed) {
                LegacyPrefs.setVersionCode(context, currentCode);
                LegacyPrefs.setVersionName(context, currentName);
            }
            return changed;
        } catch (ClassCastException e) {
            // The stored version is a string: keep the first three parts of a four-part version
            String version = LegacyPrefs.getLegacyVersion(context);
            if (version.contains(".")) {
                String[] parts = version.split("\\.");
                version = parts.length == 4 ? parts[0] + parts[1] + parts[2] : "0";
            }
            int storedCode = Integer.parseInt(version);
            OneAppPrefs.recordVersion(3, context, storedCode);
            int currentCode = LegacyPrefs.getCurrentVersionCode();
            // An equal code counts as unchanged. Otherwise the current code and name replace the
            // stored string form.
            if (storedCode == currentCode) {
                return false;
            }
            LegacyPrefs.setVersionCode(context, currentCode);
            LegacyPrefs.setVersionName(context, LegacyPrefs.getCurrentVersionName());
            return true;
        }
    }

    /**
     * Cancels the bundle updater and any pending download task.
     */
    public void cancelBundleLoading() {
        // Reports the cancel and drops the listener before stopping bundleUpdater. pendingSubmit
        // is cancelled but, unlike in stopLoading, the reference is kept.
        StatReporter.reportEvent(13, 0, "web ajx loading cancel", true, sessionId);
        loadListener = null;
        bundleUpdater.dispatchGroups();
        if (pendingSubmit != null && !pendingSubmit.isCancelled()) {
            pendingSubmit.cancel();
        }
    }

    /**
     * Returns whether the response belongs to the publish order already handled, and reports the result.
     */
    public final boolean isSamePublishOrder(JSONObject dataJson) {
        String publishId = "";
        try {
            // optString yields "" for a missing id. isCachedPublishId rejects that, so the result
            // falls through to the different-order report.
            publishId = dataJson.optString("publishOrderId");
            if (isCachedPublishId(publishId)) {
                try {
                    JSONObject object = new JSONObject();
                    object.put("type", "same_publishID");
                    object.put("publishId", publishId);
                    EventReporter.report("ajxUpdate", object.toString());
                } catch (Exception e) {
                    Logger2.logError(e);
                }
                // Only a cached match returns true. handleBundleCheckResponse then skips the
                // updater and the reports.
                return true;
            }
        } catch (Exception e) {
            Logger2.logError(e);
        }
        try {
            JSONObject object = new JSONObject();
            object.put("type", "diff_publishID");
            object.put("newPublishId", publishId);
            object.put("cachePublishId", cachePublishId);
            EventReporter.report("ajxUpdate", object.toString());
        } catch (Exception e) {
            Logger2.logError(e);
        }
        return false;
    }

    /**
     * Requests the patch list for the one-app bundles, or cancels everything if requests are still active.
     *
     * @param updateCallback callback receiving the parsed result
     */
    public void fetchPatchUpdate(UpdateCallback updateCallback) {
        // Sends a request only when engineUpdater has no running bundles. Otherwise the caller
        // gets onUpdate(null) and every updater task is cancelled.
        if (engineUpdater.runningBundles.isEmpty()) {
            sessionId = StatReporter.newSessionId();
            ApiRequestConfig config = ServiceLocator.get(IMultiCloudService.class)
                .getApiRequestConfigByKey("PATCH_UPDATE");
            String url = config.getDomain()
                + config.getPath();
            String host = config.getHost();
            final JSONObject object = new JSONObject();
            final JSONObject body = new JSONObject();
            // The return value is ignored, so the request is sent whether or not the package list
            // is empty.
            fillEngineJson(body);
            try {
                object.put("url", url);
                object.put("method", "post");
                object.put("body", body);
                JSONObject signJson = new JSONObject();
                JSONArray array = new JSONArray();
                array.put("_yy_eid");
                array.put("_yy_ts");
                array.put("channel");
                signJson.put("sign", array);
                object.put("aosSign", signJson);
                if (!TextUtils.isEmpty(host)) {
                    final JSONObject hostObject = new JSONObject();
                    hostObject.put("Host", host);
                    object.put("headers", hostObject);
                }
            } catch (JSONException e) {
                // nothing
            }
            ServiceLocator.get(INetworkService.class)
                .fetch(object.toString(), (response) -> postPatchResponse(updateCallback, response));
        } else {
            updateCallback.onUpdate(null);
            engineUpdater.cancelAll();
        }
    }

    /** Deletes the contents of the temporary diff download directory. */
    public final void clearDiffTmpDir() {
        // listFiles returns null for a missing folder, in which case nothing is deleted. The
        // folder itself stays.
        File[] files = ajxDiffTmpDir.listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isFile()) {
                    FileOps.deleteFile(file);
                } else if (file.isDirectory()) {
                    FileUtil.deleteFolder(file);
                }
            }
        }
    }

    /**
     * Loads bundle names and info from SharedPreferences for the current mode.
     *
     * @return {@code true} if valid bundle data was found
     */
    public final boolean loadFirstLoadBundleData() {
        // The one-app branch reads the same keys as loadAppBundleData. Both branches add to the
        // existing lists without clearing them, and succeed only with a non-empty map.
        if (SaasConfigHolder.INSTANCE.isOneAppMode()) {
            String engine = OneAppPrefs.getBundleNames(context);
            if (DebugFlags.isDebug()) {
                String tag = "read the bundle names from sp: " + engine;
            }
            if (TextUtils.isEmpty(engine)) {
                return false;
            }
            String[] bundles = engine.split(";");
            if (bundles.length <= 0) {
                return false;
            }
            for (String name : bundles) {
                if (!TextUtils.isEmpty(name)) {
                    oneAppBundleNames.add(name);
                }
            }
            if (oneAppBundleNames.isEmpty()) return false;

            // read the data
            String bundleInfoJson = OneAppPrefs.getBundleInfo(context);
            if (DebugFlags.isDebug()) {
                String tag = "read the bundle INFO from sp: " + bundleInfoJson;
            }
            if (TextUtils.isEmpty(bundleInfoJson)) return false;
            BundleInfo.loadFromJson(bundleInfoJson, oneAppBundleMap);
            return oneAppBundleMap.size() > 0;
        }
        // The engine branch reads the names and info from LegacyPrefs. "a;;b" yields [a, b].
        String engine = LegacyPrefs.getBundleNames(context);
        if (DebugFlags.isDebug()) {
            String tag = "read the bundle names from sp: " + engine;
        }
        if (TextUtils.isEmpty(engine)) {
            return false;
        }
        String[] bundles = engine.split(";");
        if (bundles.length <= 0) {
            return false;
        }
        for (String name : bundles) {
            if (!TextUtils.isEmpty(name)) {
                engineBundleNames.add(name);
            }
        }
        if (engineBundleNames.isEmpty()) return false;

        // read the data
        String bundleInfoJson = LegacyPrefs.getBundleInfo(context);
        if (DebugFlags.isDebug()) {
            String tag = "read the bundle INFO from sp: " + bundleInfoJson;
        }
        if (TextUtils.isEmpty(bundleInfoJson)) return false;
        BundleInfo.loadFromJson(bundleInfoJson, engineBundleMap);
        return engineBundleMap.size() > 0;
    }

    /**
     * Records downloaded patches in the engine bundle state and reports the applied versions.
     *
     * @param patches the patches to apply
     */
    public void onPatchesUpdated(List<BundlePatch> patches) {
        // Unlike onPatchListReceived, the "0" (null) and "1" (empty) status messages are sent
        // whatever the tag.
        if (patches == null) {
            getInstance().sendDelayedMessage("0");
        } else if (patches.size() <= 0) {
            getInstance().sendDelayedMessage("1");
        }

        if (patches != null && patches.size() > 0) {
            StringBuilder versionBuilder = new StringBuilder();
            StringBuilder newPathBuilder = new StringBuilder();
            long time = System.currentTimeMillis();
            boolean hasPatch = false;
            for (BundlePatch patch : patches) {
                if (TextUtils.isEmpty(patch.name))
                    continue;
                versionBuilder.append(patch.name)
                    .append(":")
                    .append(AjxFileInfo.getLoadedDiffAjxFileVersion(patch.name))
                    .append(";");

                newPathBuilder.append(patch.name)
                    .append(":")
                    .append(patch.localPath)
                    .append(";");
                // The same three cases as in the one-app handler: update the existing entry,
                // create a missing entry, or append a new name. There is no BundleFiles
                // applicability check.
                if (engineBundleNames.contains(patch.name)) {
                    BundleInfo bundleInfo = engineBundleMap.get(patch.name);
                    if (null != bundleInfo) {
                        bundleInfo.setPatch(patch.fileName, patch.patchFlag);
                        if (patch.checkInterval != -10000L) {
                            bundleInfo.checkInterval = patch.checkInterval;
                        }
                        bundleInfo.lastCheckTime = time;
                    } else {
                        bundleInfo = new BundleInfo(patch.name, "", patch.env);
                        bundleInfo.setPatch(patch.fileName, patch.patchFlag);
                        if (patch.checkInterval != -10000L) {
                            bundleInfo.checkInterval = patch.checkInterval;
                        } else {
                            bundleInfo.checkInterval = -1L;
                        }
                        bundleInfo.lastCheckTime = time;
                        engineBundleMap.put(patch.name, bundleInfo);
                    }
                } else {
                    engineBundleNames.add(patch.name);
                    final BundleInfo bundleInfo = new BundleInfo(patch.name, "", patch.env);
                    bundleInfo.setPatch(patch.fileName, patch.patchFlag);
                    if (patch.checkInterval != -10000L) {
                        bundleInfo.checkInterval = patch.checkInterval;
                    } else {
                        bundleInfo.checkInterval = -1L;
                    }
                    bundleInfo.lastCheckTime = time;
                    engineBundleMap.put(patch.name, bundleInfo);
                }
                hasPatch = true;
            }
            if (versionBuilder.length() > 0) {
                StatReporter.reportEvent(10, 0, versionBuilder.toString(), loadListener != null, sessionId);
            }
            // The one-shot listener gets success when any patch had a name, and is then dropped.
            if (loadListener != null) {
                if (hasPatch) {
                    loadListener.onSuccess();
                } else {
                    loadListener.onFailed();
                }
                loadListener = null;
            }
            saveEngineBundles();

            // Only a non-empty batch moves the cached publish id forward, so that
            // isSamePublishOrder can skip a response for the same order next time.
            cachePublishId = bundleUpdater.lastPublishOrderId;
            downloadVersion = newPathBuilder.toString();
            getInstance().sendDelayedMessage("2");
            return;
        }
        if (loadListener != null) {
            loadListener.onFailed();
            loadListener = null;
        }
        saveEngineBundles();
    }

    /**
     * Fills the request body for the one-app bundles.
     *
     * @return {@code true} if an empty package list was written because no usable local state exists
     */
    public final boolean fillEngineJson(JSONObject object) {
        try {
            // The fallback version is used only in the empty-package branch. The normal branch
            // below fills engineVersion from OneAppPrefs instead.
            String version = TextUtils.isEmpty(engineVersion) ? readEngineVersionFromAsset() : engineVersion;
            SaasConfigHolder config = SaasConfigHolder.INSTANCE;
            boolean tenantChanged = BundleFiles.isTenantChanged(OneAppPrefs.getTenantRecord(context, config.getEid()));
            boolean baseBroken = BundleFiles.isBaseDirBroken(getAjxBaseDir());
            // Outside an engine switch, any of these sends an empty package list and returns true:
            // empty state, no bundle info in the base, a changed tenant, or a broken base. Only
            // the last two also delete the base and diff files.
            if (!config.isSwitchingEngine() && (oneAppBundleMap.isEmpty() || oneAppBundleNames.isEmpty()
                || !BundleFiles.hasBundleInfo(getAjxBaseDir()) || tenantChanged || baseBroken)) {
                if (tenantChanged || baseBroken) {
                    clearBaseAndDiff();
                }
                object.put("engine", version);
                object.put("packages", new JSONObject());
                object.put("tenantId", config.getEid());
                return true;
            }
            JSONObject packages = new JSONObject();
            for (String name : oneAppBundleNames) {
                if (TextUtils.isEmpty(name)) {
                    continue;
                }
                BundleInfo bundleInfo = oneAppBundleMap.get(name);
                // As in fillPackagesJson, only entries whose stored name matches the list key are
                // sent.
                if (bundleInfo != null && name.equals(bundleInfo.name)) {
                    JSONObject item = new JSONObject();
                    try {
                        item.put("current", bundleInfo.getCurrent());
                        item.put("base", bundleInfo.getBase());
                        packages.put(name, item);
                    } catch (JSONException e) {
                        Logger2.logError(e);
                    }
                }
            }
            if (TextUtils.isEmpty(engineVersion)) {
                engineVersion = OneAppPrefs.getEngineVersion(context);
            }
            object.put("engine", engineVersion);
            object.put("packages", packages);
            object.put("tenantId", SaasConfigHolder.INSTANCE.getEid());
        } catch (Exception e) {
            Logger2.logError(e);
        }
        // false means a full body, but it is also returned after an exception, when the body may
        // be incomplete.
        return false;
    }

    /** Returns the diff directory name (tenant-scoped unless the default AJX base is used). */
    public String getDiffDirName() {
        SaasConfigHolder config = SaasConfigHolder.INSTANCE;
        String diffDir = config.getEid() + "/ajxdiff";
        // The default AJX base shares one "ajx_diff" folder. Otherwise each tenant gets
        // "<eid>/ajxdiff".
        return config.usesDefaultAjxBase() ? "ajx_diff" : diffDir;
    }

    /**
     * Resets the bundle updater, cancels any pending task and persists the engine bundles.
     */
    public void stopAndClear() {
        // Stops bundleUpdater, cancels and drops the submit task, then saves the state of the
        // current mode.
        bundleUpdater.cancelAll();
        if (pendingSubmit != null && !pendingSubmit.isCancelled()) {
            pendingSubmit.cancel();
            pendingSubmit = null;
        }
        saveEngineBundles();
    }

    /**
     * Sets the result callback.
     *
     * @param resultCallback the result callback
     */
    public void setResultCallback(ResultCallback resultCallback) {
        this.resultCallback = resultCallback;
    }

    public final String readEngineVersionFromAsset() {
        // Always reads the default "ajx_file_base" asset, ignoring baseDirName.
        byte[] buf = readAssetBytes(context, "ajx_file_base/bundle_info.json");
        String version = "v0011";
        if (buf == null) {
            // "v0011" is returned when the asset is missing, when it has no engineVersion key, or
            // when its JSON fails to parse.
            return "v0011";
        }
        String infoJson = new String(buf);
        try {
            JSONObject bundleInfoJson = new JSONObject(infoJson);
            if (bundleInfoJson.has("engineVersion")) {
                version = bundleInfoJson.getString("engineVersion");
            }
        } catch (JSONException e) {
            Logger2.logError(e);
        }
        return version;
    }

    /** Deletes the contents of the diff directory and of the mode's temporary directory. */
    public final void clearDiffDir() {
        // Empties the diff folder without deleting the folder itself, then the temp folder that
        // belongs to the current mode.
        File[] files = diffDir.listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isFile()) {
                    FileOps.deleteFile(file);
                } else if (file.isDirectory()) {
                    FileUtil.deleteFolder(file);
                }
            }
        }
        if (SaasConfigHolder.INSTANCE.isOneAppMode()) {
            clearCpDiffTmpDir();
        } else {
            clearDiffTmpDir();
        }
    }

    public void notifyCancelled() {
        // Read into a local once, so the null check and the call use the same reference. Tag 6
        // carries a null result.
        ResultCallback callback = this.resultCallback;
        if (callback != null) {
            callback.onResult(null, 6);
        }
    }

    public final boolean isCachedPublishId(String publishId) {
        // Needs the feature flag, a non-empty id other than "null", and equality with
        // cachePublishId.
        return FeatureFlags.isPublishIdCheckEnabled() && !TextUtils.isEmpty(publishId) && !"null".equals(publishId)
            && cachePublishId.equals(publishId);
    }

    public final void injectPatchesFromEngineDownload() {
        // Each one-app bundle recomputes its directory against the current diff folder. Names with
        // no entry are skipped.
        for (String bundleName : oneAppBundleNames) {
            BundleInfo bundleInfo = oneAppBundleMap.get(bundleName);
            if (null != bundleInfo) {
                bundleInfo.refreshDir(diffDir.getAbsolutePath());
            }
        }
    }

    public void startLoad(boolean force, boolean oneAppSwitch, SwitchCallback switchCallback) {
        // Cancels engine-mode loading before switching, and always rebuilds the bundle info
        // (changeInfo true).
        cancelBundleLoading();
        startSwitch(force, oneAppSwitch, switchCallback, true);
    }

    /**
     * Checks whether a bundle is due for an update check.
     * An interval of 0 always checks, a negative interval never checks, a positive one
     * checks once the interval in seconds has passed since the last check.
     *
     * @param name the bundle name
     * @return true if the bundle should be checked
     */
    public boolean shouldDownload(String name) {
        BundleInfo target;
        if (SaasConfigHolder.INSTANCE.isOneAppMode()) {
            // Names not listed in the current mode are never due. A listed name without an entry
            // is always due, because the interval check is skipped.
            if (!oneAppBundleNames.contains(name)) return false;
            target = oneAppBundleMap.get(name);
        } else {
            if (!engineBundleNames.contains(name)) return false;
            target = engineBundleMap.get(name);
        }
        if (target != null) {
            long interval = target.checkInterval;
            // 0 is always due, and a negative interval is never due. A positive interval is in
            // seconds: with 300 and a check 100 s ago, 100000 < 300000 ms, so false; after 301 s
            // it becomes true.
            if (interval != 0L && (interval <= 0L
                || System.currentTimeMillis() - target.lastCheckTime < target.checkInterval * 1000L)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Pauses or resumes base AJX switching; resuming runs a switch that was held back while paused.
     */
    public boolean setPaused(boolean paused) {
        // Resuming with a held-back switch (oneAppDone false) replays it with the arguments
        // startSwitch saved. Pausing only sets the flag.
        if (!paused && !oneAppDone) {
            oneAppDone = true;
            closeAjxPages();
            changeBaseAjx(oneAppSwitch, switchCallback, changeBundleInfo);
        }
        this.engineLoadDisabled = paused;
        return paused;
    }

    /**
     * Reads bundle_info.json from the AJX base directory or from assets, fills the bundle state
     * of the current mode and saves names, info and engine version.
     *
     * @return the saved bundle info JSON, or {@code null}
     */
    public final String loadBundleInfoAndSave(Context ctx, boolean fromBase) {
        String infoJson;
        // fromBase reads the tenant base folder. Otherwise the assets under baseDirName are read.
        // A missing file returns null and changes nothing.
        if (fromBase) {
            infoJson = BundleFiles.readText(getAjxBaseDir() + "/bundle_info.json");
            if (TextUtils.isEmpty(infoJson)) {
                return null;
            }
        } else {
            byte[] buf = readAssetBytes(ctx,
                (baseDirName == null ? "ajx_file_base" : baseDirName) + "/bundle_info.json");
            if (buf == null) {
                return null;
            }
            infoJson = new String(buf);
        }
        StringBuilder namesBuilder = new StringBuilder();
        try {
            JSONObject object = new JSONObject(infoJson);
            // engineVersion is set before the bundles check, so it changes even when the method
            // then returns null.
            if (object.has("engineVersion")) {
                engineVersion = object.getString("engineVersion");
            }
            if (!object.has("bundles")) {
                return null;
            }
            String bundles = object.getString("bundles");
            if (DebugFlags.isDebug()) {
                String tag = "read the bundle_info.json from asset - bundles: " + bundles;
            }
            if (TextUtils.isEmpty(bundles)) {
                return null;
            }
            JSONArray array = new JSONArray(bundles);
            int length = array.length();
            if (length <= 0) {
                return null;
            }
            for (int i = 0; i < length; i++) {
                String item = array.getString(i);
                if (!TextUtils.isEmpty(item)) {
                    JSONObject itemJson = new JSONObject(item);
                    if (itemJson.has("name") && itemJson.has("fileName")) {
                        String name = itemJson.getString("name");
                        String fileName = itemJson.getString("fileName");
                        String env = itemJson.has("env") ? itemJson.getString("env") : "all";
                        long interval = -1L;
                        if (itemJson.has("checkInterval")) {
                            interval = itemJson.getLong("checkInterval");
                        }
                        if (!TextUtils.isEmpty(fileName) && !TextUtils.isEmpty(name)) {
                            // Builds the ";"-joined name string, for example "a;b;c", in the
                            // file's order.
                            if (namesBuilder.length() <= 0) {
                                namesBuilder.append(name);
                            } else {
                                namesBuilder.append(";");
                                namesBuilder.append(name);
                            }
                            SaasConfigHolder config = SaasConfigHolder.INSTANCE;
                            if (config.isOneAppMode()) {
                                // Names are added only if absent. Their map entries are always
                                // replaced by fresh BundleInfo objects, which drops any patch
                                // state they had.
                                if (!oneAppBundleNames.contains(name)) oneAppBundleNames.add(name);
                            } else {
                                if (!engineBundleNames.contains(name)) engineBundleNames.add(name);
                            }
                            BundleInfo bundleInfo = new BundleInfo(name, fileName, env);
                            bundleInfo.checkInterval = interval;
                            bundleInfo.lastCheckTime = 0L;
                            if (config.isOneAppMode()) {
                                oneAppBundleMap.put(bundleInfo.name, bundleInfo);
                            } else {
                                engineBundleMap.put(bundleInfo.name, bundleInfo);
                            }
                        }
                    }
                }
            }
        } catch (JSONException e) {
            Logger2.logError(e);
        }
        // The names are saved only when at least one bundle was valid. The info below is saved
        // regardless.
        if (namesBuilder.length() > 0) {
            String names = namesBuilder.toString().trim();
            if (SaasConfigHolder.INSTANCE.isOneAppMode()) {
                OneAppPrefs.setBundleNames(ctx, names);
            } else {
                LegacyPrefs.setBundleNames(ctx, names);
            }
        }
        SaasConfigHolder config = SaasConfigHolder.INSTANCE;
        String info;
        if (config.isOneAppMode()) {
            // During an engine switch that reads from assets, a valid cached one-app info replaces
            // what was just loaded. The name list is then rebuilt from the map keys, in HashMap
            // order rather than file order.
            if (config.isSwitchingEngine() && !fromBase) {
                info = OneAppPrefs.getCachedBundleInfo(ctx);
                boolean valid = BundleFiles.isValidBundleInfo(info);
                if (!TextUtils.isEmpty(info) && valid) {
                    oneAppBundleMap.clear();
                    BundleInfo.loadFromJson(info, oneAppBundleMap);
                    oneAppBundleNames = new ArrayList<>(oneAppBundleMap.keySet());
                    StringBuilder cachedNamesBuilder = new StringBuilder();
                    for (String name : oneAppBundleNames) {
                        if (cachedNamesBuilder.length() <= 0) {
                            cachedNamesBuilder.append(name);
                            continue;
                        }
                        cachedNamesBuilder.append(";");
                        cachedNamesBuilder.append(name);
                    }
                    if (cachedNamesBuilder.length() > 0) {
                        OneAppPrefs.setBundleNames(ctx, cachedNamesBuilder.toString().trim());
                    }
                } else {
                    info = BundleInfo.buildJson(oneAppBundleNames, oneAppBundleMap);
                }
            } else {
                info = BundleInfo.buildJson(oneAppBundleNames, oneAppBundleMap);
            }
            // The one-app result and engine version are written to OneAppPrefs, and the
            // engine-mode result below to LegacyPrefs.
            OneAppPrefs.setBundleInfo(ctx, info);
            OneAppPrefs.setEngineVersion(ctx, engineVersion);
        } else {
            info = BundleInfo.buildJson(engineBundleNames, engineBundleMap);
            LegacyPrefs.setBundleInfo(ctx, info);
            LegacyPrefs.setEngineVersion(ctx, engineVersion);
        }
        // Returns the JSON that was saved, which may be the cached info rather than the file
        // content.
        return info;
    }

    /**
     * Records downloaded rollback patches in the one-app bundle state and notifies the rollback callback.
     *
     * @param patches the patches with file paths
     */
    public void onOneAppRollbackPatchesReady(List<BundlePatch> patches) {
        // A null or empty list does nothing at all, not even the rollback callback.
        if (patches != null && patches.size() > 0) {
            StringBuilder versionBuilder = new StringBuilder();
            StringBuilder newPathBuilder = new StringBuilder();
            long time = System.currentTimeMillis();
            for (BundlePatch patch : patches) {
                if (TextUtils.isEmpty(patch.name))
                    continue;
                versionBuilder.append(patch.name)
                    .append(":")
                    .append(AjxFileInfo.getLoadedDiffAjxFileVersion(patch.name))
                    .append(";");

                newPathBuilder.append(patch.name)
                    .append(":")
                    .append(patch.localPath)
                    .append(";");
                // The existing patch is reset first. Patches flagged skipDownload stop after that,
                // which leaves the bundle on its base.
                resetOneAppPatch(patch.name);
                if (patch.skipDownload) continue;
                if (oneAppBundleNames.contains(patch.name)) {
                    BundleInfo bundleInfo = oneAppBundleMap.get(patch.name);
                    if (null != bundleInfo) {
                        // Only patches that BundleFiles accepts are recorded as the bundle's
                        // patch. The interval, the directory for type 2 and the check time are
                        // updated regardless.
                        if (BundleFiles.isPatchApplicable(patch)) {
                            bundleInfo.setPatch(patch.fileName, patch.patchFlag);
                        }
                        if (patch.checkInterval != -10000L) {
                            bundleInfo.checkInterval = patch.checkInterval;
                        }
                        if (SaasConfigHolder.INSTANCE.isOneAppMode() && patch.type == 2) {
                            bundleInfo.dir = patch.fileName;
                        }
                        bundleInfo.lastCheckTime = time;
                        continue;
                    }
                    bundleInfo = new BundleInfo(patch.name, "", patch.env);
                    if (BundleFiles.isPatchApplicable(patch)) {
                        bundleInfo.setPatch(patch.fileName, patch.patchFlag);
                    }
                    if (patch.checkInterval != -10000L) {
                        bundleInfo.checkInterval = patch.checkInterval;
                    } else {
                        bundleInfo.checkInterval = -1L;
                    }
                    if (SaasConfigHolder.INSTANCE.isOneAppMode() && patch.type == 2) {
                        bundleInfo.dir = patch.fileName;
                    }
                    bundleInfo.lastCheckTime = time;
                    oneAppBundleMap.put(patch.name, bundleInfo);
                    continue;
                }
                oneAppBundleNames.add(patch.name);
                String dir = "";
                if (SaasConfigHolder.INSTANCE.isOneAppMode() && patch.type == 2) {
                    dir = patch.fileName;
                }
                final BundleInfo bundleInfo = new BundleInfo(patch.name, dir, patch.env);
                if (BundleFiles.isPatchApplicable(patch)) {
                    bundleInfo.setPatch(patch.fileName, patch.patchFlag);
                }
                if (patch.checkInterval != -10000L) {
                    bundleInfo.checkInterval = patch.checkInterval;
                } else {
                    bundleInfo.checkInterval = -1L;
                }
                bundleInfo.lastCheckTime = time;
                oneAppBundleMap.put(patch.name, bundleInfo);
            }
            if (versionBuilder.length() > 0) {
                StatReporter.reportEvent(10, 0, versionBuilder.toString(), loadListener != null, sessionId);
            }

            // Both prefs keys and the per-tenant info file (or the switch copy while switching)
            // are written before the callback fires.
            saveProblemBundles();
            if (!patches.isEmpty()) {
                saveBundleInfo(SaasConfigHolder.INSTANCE.isSwitchingEngine(), true);
            }
            notifyCallback(bundlesJson);
        }
    }

    /** Deletes the contents of the temporary diff copy directory. */
    public final void clearCpDiffTmpDir() {
        // listFiles returns null for a missing folder, in which case nothing is deleted. The
        // folder itself stays.
        File[] files = cpDiffTmpDir.listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isFile()) {
                    FileOps.deleteFile(file);
                } else if (file.isDirectory()) {
                    FileUtil.deleteFolder(file);
                }
            }
        }
    }

    /**
     * Cancels the engine updater and any pending download task.
     */
    public void cancelPatchLoading() {
        // The engine-updater counterpart of cancelBundleLoading: the pending flag is cleared
        // before all downloads stop. The pendingSubmit reference is kept after cancelling.
        StatReporter.reportEvent(13, 0, "web ajx loading cancel", true, sessionId);
        loadListener = null;
        engineUpdater.setDownloadPending(false);
        engineUpdater.stopAll();
        if (pendingSubmit != null && !pendingSubmit.isCancelled()) {
            pendingSubmit.cancel();
        }
    }

    /**
     * Delivers the rollback result to the registered callback, or keeps it pending until one is registered.
     */
    public void notifyCallback(String json) {
        // With no callback registered, the result is marked pending and setRollBackCallback
        // delivers the json that is in bundlesJson at that time.
        synchronized (callbackLock) {
            if (rollBackCallback != null) {
                rollBackCallback.callback(json);
                callbackPending.set(false);
            } else {
                callbackPending.set(true);
            }
        }
    }

    /** Saves the bundle names and info of the current mode to SharedPreferences. */
    public final void saveEngineBundles() {
        // One-app mode writes the one-app collections instead, so callers can save "the current
        // mode" without checking it.
        if (SaasConfigHolder.INSTANCE.isOneAppMode()) {
            saveProblemBundles();
        } else {
            final StringBuilder buffer = new StringBuilder();
            // Names without a map entry are left out of the saved name string. buildJson receives
            // the full list.
            for (String bundleName : engineBundleNames) {
                BundleInfo bundleInfo = engineBundleMap.get(bundleName);
                if (bundleInfo == null) continue;
                if (buffer.length() <= 0) {
                    buffer.append(bundleName);
                    continue;
                }
                buffer.append(";");
                buffer.append(bundleName);
            }

            final String names = buffer.toString().trim();
            LegacyPrefs.setBundleNames(context, names);
            final String info = BundleInfo.buildJson(engineBundleNames, engineBundleMap);
            if (DebugFlags.isDebug()) {
                String tag = " saveToSP : " + info;
            }
            LegacyPrefs.setBundleInfo(context, info);
        }
    }

    /**
     * Starts switching the base AJX. The switch is held back while switching is paused.
     *
     * @param force        use the asset bundle info instead of a saved engineBundleInfo.json
     * @param oneAppSwitch true to switch to the one-app base directory
     * @param callback     the switch callback
     * @param changeInfo   whether to rebuild the bundle info
     */
    public void startSwitch(boolean force, boolean oneAppSwitch, SwitchCallback callback, boolean changeInfo) {
        if (!oneAppSwitch) {
            // Only non-one-app switches preload the AJX directory before the switch.
            AjxDirectoryManager.preloadAjxDirectory(context);
        }
        // The arguments are saved with oneAppDone false. When not paused, the switch runs now and
        // is marked done; otherwise setPaused(false) runs it later.
        oneAppDone = false;
        this.changeBundleInfo = changeInfo;
        this.oneAppSwitch = oneAppSwitch;
        this.switchCallback = callback;
        this.forceUpdate = force;
        if (!engineLoadDisabled) {
            oneAppDone = true;
            closeAjxPages();
            changeBaseAjx(oneAppSwitch, callback, changeInfo);
        }
    }

    /** Stores the one-app configuration JSON in local storage. */
    public void saveOneAppConfig(String config, String scene) {
        SaasConfigHolder holder = SaasConfigHolder.INSTANCE;
        ILocalStorage localStorage = holder.getLocalStorage();
        EventReporter.report("oneAPP", scene + " switchFlag:" + OneAppPrefs.getSwitchFlag(context));
        // An empty config only writes the report. Otherwise optString stores "" for every missing
        // key, overwriting any earlier values.
        if (!TextUtils.isEmpty(config)) {
            try {
                JSONObject configJson = new JSONObject(config);
                String productId = configJson.optString("productId");
                String netRSAPublicKey = configJson.optString("netRSAPublicKey");
                String netSignSalt = configJson.optString("netSignSalt");
                String eid = configJson.optString("eid");
                String ename = configJson.optString("ename");
                String serverHost = configJson.optString("serverHost");
                String h5Host = configJson.optString("h5Host");
                String connectionHost = configJson.optString("connectionHost");
                String name = configJson.optString("name");
                // The JSON key "schemeProtocol" is stored under the name "scheme"; every other key
                // keeps its own name.
                localStorage.putString("scheme", configJson.optString("schemeProtocol"));
                localStorage.putString("productId", productId);
                localStorage.putString("netRSAPublicKey", netRSAPublicKey);
                localStorage.putString("netSignSalt", netSignSalt);
                localStorage.putString("eid", eid);
                localStorage.putString("ename", ename);
                localStorage.putString("serverHost", serverHost);
                localStorage.putString("h5Host", h5Host);
                localStorage.putString("connectionHost", connectionHost);
                localStorage.putString("name", name);

                EventReporter.report("oneAPP", "HeaderEid: " + holder.getHeaderId());
            } catch (JSONException e) {
                Logger2.logError(e);
            }
        }
    }

    public String initDiffDir() {
        // Sets diffDir to "<filesDir>/<diff dir name>" for the current tenant and returns the
        // absolute path.
        String path = context.getFilesDir() + "/" + getDiffDirName();
        return (diffDir = new File(path)).getAbsolutePath();
    }

    /**
     * Returns the saved bundle info of the current mode, rebuilding it after an app version
     * change or when nothing is saved.
     */
    public String loadBundleNames() {
        String bundleInfo;
        if (SaasConfigHolder.INSTANCE.isOneAppMode()) {
            // After an app version change, the one-app temp copies and engine prefs are reset, and
            // the saved state is merged with the current bundle_info.json.
            if (isAppVersionChanged()) {
                bundlesLoaded = true;
                clearCpDiffTmpDir();
                OneAppPrefs.setEngineBundleNames(context, "");
                OneAppPrefs.setEngineInfo(context, "");
                loadAppBundleData();
                mergeOneAppBundleNames(context);
            }
            // With nothing saved, initFirstLoad rebuilds the state and the prefs are read again.
            bundleInfo = OneAppPrefs.getBundleInfo(context);
            if (TextUtils.isEmpty(bundleInfo)) {
                initFirstLoad();
                bundleInfo = OneAppPrefs.getBundleInfo(context);
            }
        } else {
            if (isAppVersionChanged()) {
                bundlesLoaded = true;
                clearDiffTmpDir();
                LegacyPrefs.setEngineBundleNames(context, "");
                LegacyPrefs.setEngineInfo(context, "");
                loadFirstLoadBundleData();
                mergeBundleNames(context);
            }
            // Directories are cleared and rebuilt when AjxDirectoryManager reports a cleared
            // folder, or a version change while a custom base folder is in use.
            if (AjxDirectoryManager.isAjxDirCleared() || baseDirName != null && AjxDirectoryManager.isVersionChanged()) {
                clearAllDirs();
            }
            bundleInfo = LegacyPrefs.getBundleInfo(context);
            if (TextUtils.isEmpty(bundleInfo)) {
                initFirstLoad2();
                bundleInfo = LegacyPrefs.getBundleInfo(context);
            }
        }
        return bundleInfo;
    }

    /**
     * Initializes the one-app bundle state from SharedPreferences, or resets it from
     * bundle_info.json if no valid state exists.
     */
    public final void initFirstLoad() {
        // Marked loaded first, as in initFirstLoad2.
        bundlesLoaded = true;
        if (!loadAppBundleData()) {
            clearDiffDir();
            OneAppPrefs.setBundleNames(context, "");
            OneAppPrefs.setBundleInfo(context, "");
            OneAppPrefs.setEngineBundleNames(context, "");
            OneAppPrefs.setEngineInfo(context, "");
            // OneAppPrefs flag 9 equal to 1 makes the reset read the base folder's
            // bundle_info.json, but only in one-app mode.
            boolean fromBase = OneAppPrefs.getFlag(9, context) == 1;
            loadBundleInfoAndSave(context, SaasConfigHolder.INSTANCE.isOneAppMode() && fromBase);
        }
        // Each one-app bundle's directory is then refreshed against diffDir, whether or not the
        // saved data loaded.
        injectPatchesFromEngineDownload();
    }

    /**
     * Sets up the context, directories and updaters.
     *
     * @param ctx application context
     */
    public void init(Context ctx) {
        context = ctx;
        // Must run before any method that uses these folders or the updaters; until then they are
        // null. The two updaters are separate instances with separate state.
        diffDir = new File(ctx.getFilesDir(), getDiffDirName());
        ajxDiffTmpDir = new File(ctx.getCacheDir(), "ajx_diff_tmp");
        cpDiffTmpDir = new File(ctx.getCacheDir(), "ajx_cp_diff_tmp");
        bundleUpdater = new AjxUpdater(ctx);
        engineUpdater = new AjxUpdater(ctx);
    }

    /**
     * Returns the path of a bundle's directory.
     *
     * @param bundleName the bundle name
     * @return the path, or empty string if unknown
     */
    public String getBundlePath(String bundleName) {
        SaasConfigHolder config = SaasConfigHolder.INSTANCE;
        BundleInfo bundleInfo;
        if (config.isOneAppMode()) {
            bundleInfo = oneAppBundleMap.get(bundleName);
        } else {
            bundleInfo = engineBundleMap.get(bundleName);
        }
        // Unknown bundles and bundles without a directory give "". With the default base and no
        // baseDirName, dir "foo" gives "ajx_file_base/foo", relative to the assets. Otherwise the
        // result is an absolute path under the tenant base folder.
        if (bundleInfo == null) return "";
        if (TextUtils.isEmpty(bundleInfo.dir)) return "";
        if (!config.usesDefaultAjxBase()) {
            return getAjxBaseDir() + "/" + bundleInfo.dir;
        }
        return (baseDirName == null ? "ajx_file_base" : baseDirName) + "/" + bundleInfo.dir;
    }

    /** Clears the one-app bundle state and closes all open AJX and web view pages. */
    public final void closeAjxPages() {
        // The one-app state is cleared before the base changes. changeBaseAjx then refills it from
        // the base or the saved info.
        oneAppBundleNames.clear();
        oneAppBundleMap.clear();
        List<PageEntry> pages = PageStack.getPages();
        if (pages != null && !pages.isEmpty()) {
            for (int i = 0; i < pages.size(); i++) {
                PageHandle page = PageStack.getPage(i);
                PageType type = page.getPageType();
                // Only AJX and web view pages are finished, each with result OK. Other page types
                // stay open.
                if (type == PageType.AJX3_PAGE || type == PageType.WEB_VIEW_PAGE) {
                    page.setResult(PageContract.ResultCode.OK, null);
                    page.finish();
                }
            }
        }
    }

    /** Saves the one-app bundle names and info to SharedPreferences. */
    public final void saveProblemBundles() {
        StringBuilder builder = new StringBuilder();
        // Names without a map entry are left out of the name string, while buildJson receives the
        // full list.
        for (String name : oneAppBundleNames) {
            if (oneAppBundleMap.get(name) == null) {
                continue;
            }
            if (builder.length() <= 0) {
                builder.append(name);
                continue;
            }
            builder.append(";");
            builder.append(name);
        }
        String names = builder.toString().trim();
        OneAppPrefs.setBundleNames(context, names);
        String info = BundleInfo.buildJson(oneAppBundleNames, oneAppBundleMap);
        OneAppPrefs.setBundleInfo(context, info);
    }

    public boolean isLoaderReady() {
        // true only when bundleUpdater exists and still has groups pending.
        AjxUpdater updater = bundleUpdater;
        return updater != null && updater.isGroupsPending();
    }

    /**
     * Adds the pending patch lists; when a list fails to apply, the patches of its group are reverted.
     */
    public void applyPendingEffects() {
        List<String> effectNames = this.pendingEffectNames;
        if (effectNames != null && !effectNames.isEmpty()) {
            // Each queued name is added through AjxFileInfo, and the result is read from the
            // Parcel after a reset.
            for (int i = 0; i < this.pendingEffectNames.size(); i++) {
                Parcel result = AjxFileInfo.addPatchList(this.pendingEffectNames.get(i));
                result.reset();
                boolean added = result.readBoolean();
                EventReporter.report("ajx_effect",
                    "\u70ed\u751f\u6548\u8d44\u6e90\u8ffd\u52a0\u6267\u884c\u72b6\u6001: "
                        + (added ? "\u6210\u529f" : "\u5931\u8d25"));
                // A failed add reverts the patches of the group at the same index, using the
                // one-app or local revert according to the current mode.
                if (!added) {
                    List<List<BundlePatch>> groups = this.pendingBundles;
                    if (groups != null && !groups.isEmpty() && this.pendingBundles.get(i) != null
                        && !this.pendingBundles.get(i).isEmpty()) {
                        for (BundlePatch info : this.pendingBundles.get(i)) {
                            if (SaasConfigHolder.INSTANCE.isOneAppMode()) {
                                info.revertOneApp();
                                continue;
                            }
                            info.revertLocal();
                        }
                    }
                }
            }
            // Both lists are cleared after every entry has been tried, whether the adds succeeded
            // or not.
            clearSavedState();
        }
    }

    /**
     * Handler that forwards delayed status messages to the AJX layer
     * via {@link Ajx#postModuleMessageToAjx(String, String)}.
     */
    public static class DownloadStateHandler extends Handler {
        /**
         * The manager argument is not stored. The no-argument Handler constructor binds to the
         * Looper of the current thread.
         */
        public DownloadStateHandler(AjxBundleManager manager) {}

        @Override
        public void handleMessage(@NonNull Message msg) {
            try {
                JSONObject object = new JSONObject();
                // msg.what is not checked; every message is sent as {"type", "downloadVersion"} on
                // the "download_patch_state" channel.
                object.put("type", msg.obj.toString());
                object.put("downloadVersion", AjxBundleManager.getDownloadVersion());
                // Only type "2" (patches applied) is also sent to EventReporter.
                if (TextUtils.equals("2", msg.obj.toString())) {
                    EventReporter.report("ajx_effect",
                        "\u8d44\u6e90\u4e0b\u8f7d\u5b8c\u6210\u72b6\u6001\u5df2\u540c\u6b65ajx: "
                            + msg.obj.toString());
                }
                Ajx.getInstance().postModuleMessageToAjx("download_patch_state", object.toString());
            } catch (JSONException e) {
                Logger2.logError(e);
            }
        }
    }

    public interface ResultCallback {
        /**
         * Tags used in this class: 2, 3 and 4 from handlePatchCheckResponse and 6 from
         * notifyCancelled, where the result is null.
         */
        void onResult(UpdateResult result, int tag);
    }

    public interface SwitchCallback {
        /**
         * onSwitchDone calls exactly one of these per switch. A switch that changeBaseAjx does not
         * start calls neither.
         */
        void onSwitchFailed();

        void onSwitchSuccess();
    }

    public interface UpdateCallback {
        /**
         * The result may be null when fetchPatchUpdate cancels because downloads are still
         * running.
         */
        void onUpdate(UpdateResult result);
    }

    public interface LoadListener {
        /**
         * Called at most once per registration, since the patch handlers drop the listener after
         * notifying it.
         */
        void onFailed();

        void onSuccess();
    }

    /** Singleton holder. */
    public static class Holder {
        /**
         * Created on first use of Holder, which is also when messageHandler binds to a Looper.
         */
        public static final AjxBundleManager INSTANCE = new AjxBundleManager();

        public static AjxBundleManager getInstance() {
            return INSTANCE;
        }
    }
}
