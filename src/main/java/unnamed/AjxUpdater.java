/*
 * Runs two parallel hot-update pipelines for bundle patches, each fed by a JSON response that
 * lists groups of bundles. processResponse feeds the BundlePrefs-backed path, where bundles move
 * from queuedBundles to runningBundles via start and downloadPending tracks the run.
 * onUpdateResponse feeds the LegacyPrefs-backed path, where bundles move from pendingBundles to
 * loadingBundles via load and groupsPending tracks the run. Each path handles one bundle at a
 * time: a patch callback removes the finished bundle and dispatches the next. When a path drains,
 * finished groups go to AjxBundleManager and the rest are saved as JSON, so a later identical
 * response can resume them through restoreFromEngine or restoreFromLegacy.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.valdevia.android.alc.api.IAlcService;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AjxUpdater implements BundlePatch.BundleSuccessListener, BundlePatch.BundleFailureListener {

    /**
     * Every listener notification is posted here, so UpdateListener methods run on the main thread
     * whichever thread the patch callbacks arrive on.
     */
    public static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    public interface UpdateListener {
        void onBundleSucceeded();
        void onFailed();
        void onDownloadStarted(long totalSize);
        void onDownloadFinished();
        void onProgress(long downloaded, long total);
    }

    public Context context;
    public UpdateListener listener;

    /**
     * State of the legacy path: bundles waiting to load, the single bundle currently loading,
     * their groups, and whether a run is active.
     */
    public List<BundlePatch> pendingBundles = new ArrayList<>();
    public List<BundlePatch> loadingBundles = new ArrayList<>();
    public List<PatchQueue> patchGroups = new ArrayList<>();
    public boolean groupsPending = false;

    /**
     * State of the BundlePrefs path: the same roles as the legacy lists, but bundles run through
     * start instead of load.
     */
    public List<BundlePatch> queuedBundles = new ArrayList<>();
    public List<BundlePatch> runningBundles = new ArrayList<>();
    public List<PatchQueue> pendingGroups = new ArrayList<>();
    public boolean downloadPending = false;

    /**
     * Saved download status per bundle name, with bundleNames keeping the order. Both are
     * persisted as one JSON string under the SaaS eid, and the state value (1 started, 2 done, -1
     * failed) drives shouldDownloadBundle.
     */
    public HashMap<String, BundleStatus> bundleInfoMap = new HashMap<>();
    public List<String> bundleNames = new ArrayList<>();

    /**
     * Progress counters returned by getProgress. They are rebuilt from saved statuses in
     * shouldDownloadBundle and reset when updateBundleInfo sees a changed bundle list.
     */
    public long downloadedBytes;
    public long completedCount;
    public long totalCount;
    public String ajxBaseDir;
    public long totalSize = 0L;

    public boolean forceUpdate;
    public boolean forceUpdateNew;

    public String lastPublishOrderId = "";
    public String publishOrderId;
    /**
     * Starts at 1 and goes up once per restoreFromLegacy call. dispatchPending reports it as
     * "time" and then sets it back to 1.
     */
    public int updateSeq = 1;

    /**
     * Both are only File handles under the cache directory. cpDiffTmpDir holds partial files that
     * shouldDownloadBundle measures, and clearDiffTmpDir empties diffTmpDir.
     */
    public File diffTmpDir;
    public File cpDiffTmpDir;

    /**
     * Keeps the application context, so the updater does not hold on to an activity passed in as
     * context.
     */
    public AjxUpdater(Context context) {
        this.context = context.getApplicationContext();
        this.diffTmpDir = new File(context.getCacheDir(), "ajx_diff_tmp");
        this.cpDiffTmpDir = new File(context.getCacheDir(), "ajx_cp_diff_tmp");
    }

    public void setListener(UpdateListener listener) {
        this.listener = listener;
    }

    public boolean isGroupsPending() {
        return groupsPending;
    }

    public boolean isDownloadPending() {
        return downloadPending;
    }

    public void setDownloadPending(boolean pending) {
        this.downloadPending = pending;
    }

    /**
     * Returns a fresh two-element array: index 0 is downloaded bytes and index 1 is the count of
     * completed bundles.
     */
    public long[] getProgress() {
        return new long[]{downloadedBytes, completedCount};
    }

    private void notifyProgress(final long progress, final long total) {
        listener.onProgress(progress, total);
    }

    /**
     * Parses a patch list for the BundlePrefs path, queues the bundles that still need downloading
     * and starts the first one. It returns how many bundles were queued, and 0 for empty,
     * group-less or malformed input.
     */
    public int processResponse(String response, boolean force, UpdateResult result) {
        forceUpdateNew = force;
        if (TextUtils.isEmpty(response) || "null".equals(response)) {
            BundlePrefs.saveResponse(context, "");
            AjxBundleManager.getInstance().onPatchListReceived(null, "1");
            return 0;
        }

        // Without force, an unchanged response first tries to resume saved state.
        // restoreFromEngine returns false when nothing was saved, and then the response is
        // reprocessed from scratch.
        if (!forceUpdateNew) {
            String last = BundlePrefs.readLastResponse(context);
            if (DebugFlags.isDebug()) {
                new StringBuilder(" received the response: ").append(response).append(" , the old one: ").append(last);
            }
            if (!response.equals(last)) {
                BundlePrefs.clearState(context, "");
                resetQueues();
            } else if (restoreFromEngine()) {
                return 0;
            }
        }

        // From here on a fresh run replaces any previous one: the queues and saved state are wiped
        // before parsing.
        downloadPending = true;
        resetQueues();
        BundlePrefs.clearState(context, "");

        try {
            JSONObject json = new JSONObject(response);

            if (json.has("publishOrderId")) {
                publishOrderId = json.optString("publishOrderId");
            }

            if (!json.has("groups")) {
                downloadPending = false;
                AjxBundleManager.getInstance().onPatchListReceived(null, "1");
                return 0;
            }

            String groupsStr = json.getString("groups");
            // Only with OneApp enabled and a non-empty "bundles" array inside bundleInfo is the
            // raw bundleInfo string written to bundle_info.json under the AJX base directory.
            if (SaasConfigHolder.INSTANCE.isOneAppEnabled() &&
                    json.has("bundleInfo") && !TextUtils.isEmpty(json.getString("bundleInfo")) && !TextUtils.isEmpty(groupsStr)) {
                String bundleInfoStr = json.getString("bundleInfo");
                JSONObject bundleInfoObj = new JSONObject(bundleInfoStr);
                String bundlesStr = bundleInfoObj.getString("bundles");
                if (!TextUtils.isEmpty(bundlesStr) && new JSONArray(bundlesStr).length() > 0) {
                    BundleFiles.writeFile(json.getString("bundleInfo"),
                            AjxBundleManager.getInstance().getAjxBaseDir() + "/bundle_info.json");
                }
            }

            if (TextUtils.isEmpty(groupsStr)) {
                downloadPending = false;
                AjxBundleManager.getInstance().onPatchListReceived(null, "1");
                return 0;
            }

            JSONArray groups = new JSONArray(groupsStr);
            int groupCount = groups.length();
            if (groupCount <= 0) {
                downloadPending = false;
                AjxBundleManager.getInstance().onPatchListReceived(null, "1");
                return 0;
            }

            // Blank groups and groups without bundles are skipped. totalSize, totalCount and
            // result.count are assigned per group, so with several groups they hold the last
            // processed group's values.
            for (int i = 0; i < groupCount; i++) {
                String groupStr = groups.getString(i);
                if (TextUtils.isEmpty(groupStr)) {
                    continue;
                }

                JSONObject groupJson = new JSONObject(groupStr);
                if (!groupJson.has("bundles")) {
                    continue;
                }

                String bundlesStr = groupJson.getString("bundles");
                if (TextUtils.isEmpty(bundlesStr)) {
                    continue;
                }

                totalSize = groupJson.optLong("totalSize");
                JSONArray bundles = new JSONArray(bundlesStr);
                if (bundles.length() > 0) {
                    // The first bundle alone decides whether the diff version list is saved: it
                    // must be of type 1 and carry a diff path.
                    BundlePatch first = new BundlePatch(context, bundles.getString(0), forceUpdateNew);
                    if (1 == first.type && !TextUtils.isEmpty(first.getDiffPath())) {
                        saveDiffVersion(bundlesStr);
                    }
                }

                PatchQueue group = new PatchQueue();
                pendingGroups.add(group);
                int bundleCount = bundles.length();
                ajxBaseDir = AjxBundleManager.getInstance().getAjxBaseDir();
                totalCount = bundleCount;
                // Must run before prepareBundle, because shouldDownloadBundle reads the
                // bundleInfoMap and bundleNames that this call rebuilds.
                updateBundleInfo(bundles);

                for (int j = 0; j < bundleCount; j++) {
                    prepareBundle(bundles.getString(j), group);
                }
                result.count = bundleCount;
            }

        } catch (JSONException e) {
            // A malformed response ends the run with no AjxBundleManager notification, unlike the
            // empty cases above.
            downloadPending = false;
            return 0;
        }

        result.totalSize = totalSize;
        BundlePrefs.saveResponse(context, response);
        // The count is taken before dispatchQueued, because dispatching immediately moves the
        // first queued bundle into runningBundles.
        int size = queuedBundles.size();
        dispatchQueued();
        return size;
    }

    /**
     * Legacy counterpart of processResponse, backed by LegacyPrefs. It returns nothing and reports
     * results through onPatchesUpdated or sendDelayedMessage.
     */
    public void onUpdateResponse(String response, boolean force) {
        forceUpdate = force;
        if (TextUtils.isEmpty(response) || "null".equals(response)) {
            LegacyPrefs.saveResponse(context, "");
            AjxBundleManager.getInstance().onPatchesUpdated(null);
            return;
        }

        // A changed response resets updateSeq and cancels loading bundles. An identical one
        // resumes saved groups, and if resuming finds nothing saved the response is processed
        // again below.
        if (!forceUpdate) {
            String last = LegacyPrefs.readLastVersion(context);
            if (!response.equals(last)) {
                updateSeq = 1;
                LegacyPrefs.saveState(context, "");
                cancelAll();
            } else if (restoreFromLegacy()) {
                AjxBundleManager.getInstance().sendDelayedMessage("0");
                return;
            }
        }

        groupsPending = true;
        cancelAll();
        clearDiffTmpDir();
        LegacyPrefs.saveState(context, "");

        try {
            JSONObject json = new JSONObject(response);

            // lastPublishOrderId keeps the id, while publishOrderId is blanked after
            // dispatchPending reports it.
            if (json.has("publishOrderId")) {
                publishOrderId = json.optString("publishOrderId");
                lastPublishOrderId = publishOrderId;
            }

            if (!json.has("groups")) {
                groupsPending = false;
                AjxBundleManager.getInstance().onPatchesUpdated(null);
                return;
            }

            String groupsStr = json.getString("groups");
            if (TextUtils.isEmpty(groupsStr)) {
                groupsPending = false;
                AjxBundleManager.getInstance().onPatchesUpdated(null);
                return;
            }

            JSONArray groups = new JSONArray(groupsStr);
            int groupCount = groups.length();
            if (groupCount <= 0) {
                groupsPending = false;
                AjxBundleManager.getInstance().onPatchesUpdated(null);
                return;
            }

            for (int i = 0; i < groupCount; i++) {
                String groupStr = groups.getString(i);
                if (TextUtils.isEmpty(groupStr)) {
                    continue;
                }

                JSONObject groupJson = new JSONObject(groupStr);
                if (!groupJson.has("bundles")) {
                    continue;
                }

                String bundlesStr = groupJson.getString("bundles");
                if (TextUtils.isEmpty(bundlesStr)) {
                    continue;
                }

                JSONArray bundles = new JSONArray(bundlesStr);
                // Unlike processResponse, the diff version list is saved for any non-empty bundle
                // array, without checking the first bundle's type.
                if (bundles.length() > 0) {
                    saveDiffVersion(bundlesStr);
                }

                PatchQueue group = new PatchQueue();
                patchGroups.add(group);
                int bundleCount = bundles.length();
                for (int j = 0; j < bundleCount; j++) {
                    addBundle(bundles.getString(j), group);
                }
            }

        } catch (JSONException e) {
            // On malformed JSON, sendDelayedMessage("0") is called, the same call as a successful
            // resume, instead of the onPatchesUpdated(null) used for empty input.
            groupsPending = false;
            AjxBundleManager.getInstance().sendDelayedMessage("0");
            return;
        }

        LegacyPrefs.saveResponse(context, response);
        dispatchPending();
    }

    /**
     * Adds the bundle to the group when it is available and its scope is enabled. It is queued for
     * download only if shouldDownloadBundle also agrees, otherwise its state is set to 4, so a
     * group can hold bundles that are already downloaded.
     */
    public final void prepareBundle(String json, PatchQueue group) {
        if (TextUtils.isEmpty(json)) {
            return;
        }

        BundlePatch bundle = new BundlePatch(context, json, forceUpdateNew);
        BundlePrefs.clearBundleCache(context, bundle.name);
        AjxBundleManager.getInstance().applyOneAppPatchVersion(bundle);

        if (bundle.isAvailable() && isEnabledFor(bundle)) {
            group.addItem(bundle);
        }

        // Because of short-circuit evaluation, shouldDownloadBundle and its changes to the
        // progress counters run only for available, enabled bundles.
        if (bundle.isAvailable() && isEnabledFor(bundle) && shouldDownloadBundle(bundle)) {
            queuedBundles.add(bundle);
        } else {
            bundle.state = 4;
        }
    }

    /**
     * Decides whether a bundle must be downloaded and updates the progress counters as a side
     * effect. A name with no saved status, or a status other than 2, returns true. State 2 returns
     * false unless the base directory exists, every saved bundle is at state 2, and this name is
     * missing from the directory listing.
     */
    public final boolean shouldDownloadBundle(BundlePatch bundle) {
        BundleStatus status = bundleInfoMap.get(bundle.name);
        if (status != null) {
            if (status.state == 2) {
                // A finished bundle still counts toward progress when the directory is gone or the
                // run is incomplete. For example, completedCount 2 and downloadedBytes 300 with a
                // 100-byte bundle become 3 and 400.
                if (BundleFiles.isDirMissing(ajxBaseDir) || !allBundlesStateTwo()) {
                    accumulateProgress(bundle.size);
                } else if (!BundleFiles.listBundleNames(ajxBaseDir).contains(bundle.name)) {
                    totalCount--;
                    completedCount = totalCount;
                    downloadedBytes = totalSize - bundle.size;
                    return true;
                }
            } else if (status.state == 1) {
                // a partly downloaded diff counts towards the progress
                File diffFile = new File(cpDiffTmpDir, status.fileName);
                if (diffFile.exists()) {
                    long size = diffFile.length();
                    downloadedBytes += size;
                }
            }
            return status.state != 2;
        }
        return true;
    }

    public final void accumulateProgress(long size) {
        completedCount++;
        downloadedBytes += size;
    }

    /**
     * Loads the saved statuses only while bundleNames is empty, that is once per instance. It
     * rebuilds them when nothing was saved, the bundle count differs, or a name or fileName
     * changed. Rebuilding resets the progress counters and blanks the saved entry before writing
     * the new JSON.
     */
    public final void updateBundleInfo(JSONArray bundles) throws JSONException {
        String eid = SaasConfigHolder.INSTANCE.getEid();
        BundleStatus tempStatus = new BundleStatus();
        String statusJson = BundlePrefs.readBundleInfo(context, eid);
        if (!TextUtils.isEmpty(statusJson) && bundleNames.isEmpty()) {
            tempStatus.load(statusJson, bundleInfoMap, bundleNames);
        }

        int count = bundles.length();
        if (count > 0 && (TextUtils.isEmpty(statusJson) || bundleNames.size() != count || hasChangedBundles(bundles))) {
            downloadedBytes = 0L;
            completedCount = 0L;
            bundleNames.clear();
            bundleInfoMap.clear();
            BundlePrefs.putString(context, eid, "");

            for (int i = 0; i < count; i++) {
                tempStatus.add(bundles.getString(i), bundleInfoMap, bundleNames);
            }

            String newJson = tempStatus.serialize(bundleInfoMap);
            BundlePrefs.putString(context, eid, newJson);
        }
    }

    /**
     * Returns true at the first bundle whose name is unknown or whose fileName differs from the
     * saved one. A parse failure is logged and counts as unchanged.
     */
    public final boolean hasChangedBundles(JSONArray bundles) {
        try {
            for (int i = 0; i < bundles.length(); i++) {
                BundleStatus status = new BundleStatus(bundles.getString(i));
                // The contains check runs first, so the map lookup only happens for names already
                // listed.
                if (!bundleNames.contains(status.name) || !status.fileName.equals(bundleInfoMap.get(status.name).fileName)) {
                    return true;
                }
            }
        } catch (JSONException e) {
            Logger2.logException(e);
        }
        return false;
    }

    /**
     * Returns true for an empty bundleNames list.
     */
    public final boolean allBundlesStateTwo() {
        for (int i = 0; i < bundleNames.size(); i++) {
            BundleStatus status = bundleInfoMap.get(bundleNames.get(i));
            if (status.state != 2) {
                return false;
            }
        }
        return true;
    }

    /**
     * Legacy counterpart of prepareBundle. Every valid, enabled bundle is queued for load, with no
     * download-state check, and the bundle cache is cleared only under OneApp.
     */
    public final void addBundle(String json, PatchQueue group) {
        if (TextUtils.isEmpty(json)) {
            return;
        }

        BundlePatch bundle = new BundlePatch(context, json, forceUpdate);
        if (SaasConfigHolder.INSTANCE.isOneAppEnabled()) {
            BundlePrefs.clearBundleCache(context, bundle.name);
        }
        AjxBundleManager.getInstance().applyEnginePatchVersion(bundle);

        if (bundle.isValid() && isEnabledFor(bundle)) {
            pendingBundles.add(bundle);
            group.addItem(bundle);
        }
    }

    /**
     * Rebuilds a group from the JSON array written by saveGroups or savePendingGroups, keeping
     * only bundles that parse and are valid. It returns null for empty input, bad JSON or no valid
     * bundle.
     */
    public final PatchQueue parseGroup(String json) {
        if (DebugFlags.isDebug()) {
            new StringBuilder(" BundleGroup generateFromString: ").append(json);
        }

        if (TextUtils.isEmpty(json)) {
            return null;
        }

        try {
            JSONArray arr = new JSONArray(json);
            int count = arr.length();
            List<BundlePatch> validBundles = new ArrayList<>();

            for (int i = 0; i < count; i++) {
                String itemStr = arr.getString(i);
                BundlePatch bundle = BundlePatch.parse(context, itemStr);
                if (bundle != null && bundle.isValid()) {
                    validBundles.add(bundle);
                }
            }

            if (validBundles.size() > 0) {
                PatchQueue group = new PatchQueue();
                group.items = validBundles;
                return group;
            }
        } catch (JSONException e) {
            return null;
        }

        return null;
    }

    /**
     * The bundle's own scope wins, and the manager's BundleInfo is the fallback. An empty scope or
     * "all" is always enabled, and any scope other than "web" is enabled too. Both pipelines read
     * forceUpdate here, the flag set by onUpdateResponse.
     */
    public final boolean isEnabledFor(BundlePatch bundle) {
        String scope;
        if (!TextUtils.isEmpty(bundle.scope)) {
            scope = bundle.scope;
        } else {
            BundleInfo info = AjxBundleManager.getInstance().getBundleInfo(bundle.name);
            scope = (info != null) ? info.scope : "";
        }

        if (TextUtils.isEmpty(scope)) {
            return true;
        }
        if ("all".equalsIgnoreCase(scope)) {
            return true;
        }
        // web-only bundles are skipped unless the update is forced
        return !"web".equalsIgnoreCase(scope) || forceUpdate;
    }

    /**
     * Clears the BundlePrefs-path lists without touching the groups or the saved state.
     */
    public void resetQueues() {
        if (DebugFlags.isDebug()) {
        }
        runningBundles.clear();
        queuedBundles.clear();
        pendingGroups.clear();
    }

    /**
     * Calls dispatchAll on each BundlePrefs group and saves the groups for a later resume, but
     * does not clear the lists. It does nothing unless a download run is active.
     */
    public void cancelPendingDownloads() {
        if (DebugFlags.isDebug()) {
        }
        if (!isDownloadPending()) {
            return;
        }

        for (PatchQueue group : pendingGroups) {
            group.dispatchAll();
        }
        savePendingGroups();
    }

    /**
     * Like resetQueues, but first calls dispatchAll on each group, and it runs regardless of
     * downloadPending.
     */
    public void stopAll() {
        for (PatchQueue group : pendingGroups) {
            group.dispatchAll();
        }
        runningBundles.clear();
        queuedBundles.clear();
        pendingGroups.clear();
    }

    /**
     * Resumes the legacy path from LegacyPrefs state. It returns true when a run is already active
     * or saved groups were loaded, and false when nothing was saved.
     */
    public boolean restoreFromLegacy() {
        forceUpdate = false;
        updateSeq++;
        if (DebugFlags.isDebug()) {
        }
        if (isGroupsPending()) {
            return true;
        }

        patchGroups.clear();
        loadingBundles.clear();
        pendingBundles.clear();

        String cached = LegacyPrefs.readState(context);
        if (DebugFlags.isDebug()) {
            new StringBuilder("  ^ ^restore: ").append(cached);
        }
        // Groups parsed before a JSON error are kept, because the exception is swallowed.
        if (TextUtils.isEmpty(cached)) {
            return false;
        }

        try {
            JSONArray arr = new JSONArray(cached);
            int count = arr.length();

            for (int i = 0; i < count; i++) {
                PatchQueue group = parseGroup(arr.getString(i));
                if (group != null) {
                    patchGroups.add(group);
                }
            }
        } catch (JSONException e) {
            // ignore
        }

        // The restored items are queued in group order for dispatchPending.
        for (PatchQueue group : patchGroups) {
            pendingBundles.addAll(group.items);
        }

        groupsPending = true;
        if (DebugFlags.isDebug()) {
            new StringBuilder("  ^ ^restore begin: ").append(pendingBundles.size());
        }

        // The saved state is blanked before dispatch. checkGroupsReady or dispatchGroups writes it
        // again if groups remain unfinished.
        LegacyPrefs.saveState(context, "");
        dispatchPending();
        return true;
    }

    /**
     * BundlePrefs counterpart of restoreFromLegacy, resuming into pendingGroups and queuedBundles.
     * It returns true when a download is already pending even though nothing is restored.
     */
    public boolean restoreFromEngine() {
        forceUpdateNew = false;
        if (DebugFlags.isDebug()) {
        }
        if (isDownloadPending()) {
            return true;
        }

        pendingGroups.clear();
        runningBundles.clear();
        queuedBundles.clear();

        String cached = BundlePrefs.readState(context);
        if (DebugFlags.isDebug()) {
            new StringBuilder("  ^ ^restore: ").append(cached);
        }
        if (TextUtils.isEmpty(cached)) {
            return false;
        }

        try {
            JSONArray arr = new JSONArray(cached);
            int count = arr.length();

            for (int i = 0; i < count; i++) {
                String groupStr = arr.getString(i);
                PatchQueue group = parseGroup(groupStr);
                if (group != null) {
                    pendingGroups.add(group);
                }
            }
        } catch (JSONException e) {
            // ignore
        }

        for (PatchQueue group : pendingGroups) {
            queuedBundles.addAll(group.items);
        }

        downloadPending = true;
        if (DebugFlags.isDebug()) {
            new StringBuilder("  ^ ^restore begin: ").append(pendingBundles.size());
        }

        // If every restored group failed to parse, the queue is empty, and dispatchQueued goes
        // straight to finishDownload.
        BundlePrefs.clearState(context, "");
        dispatchQueued();
        return true;
    }

    @Override
    public void onFailure(BundlePatch bundle) {
        // The failure status is written even when the bundle is not in runningBundles.
        BundlePrefs.setStatus(2, context, -1);
        if (runningBundles.contains(bundle)) {
            if (listener != null) {
                MAIN_HANDLER.post(() -> notifyFailed());
            }
            updateBundleState(bundle, -1);
            runningBundles.remove(bundle);
            // The failed bundle goes back to the head of the queue, and state -1 makes
            // shouldDownloadBundle treat it as still needed, so it is first in line the next time
            // dispatchQueued runs.
            queuedBundles.add(0, bundle);
        }
    }

    /**
     * Progress from bundles outside runningBundles, for example after resetQueues, is dropped.
     */
    @Override
    public void onProgress(BundlePatch bundle, long progress, long total) {
        if (runningBundles.contains(bundle) && listener != null) {
            MAIN_HANDLER.post(() -> notifyProgress(progress, total));
        }
    }

    /**
     * Legacy completion: only a bundle still in loadingBundles frees the slot and triggers the
     * next load, so late callbacks after cancelAll are ignored.
     */
    @Override
    public void onReady(BundlePatch bundle) {
        if (DebugFlags.isDebug()) {
            new StringBuilder(" onSuccessed: ").append(bundle.name);
        }
        if (loadingBundles.contains(bundle)) {
            loadingBundles.remove(bundle);
            dispatchPending();
        }
    }

    @Override
    public void onStart(BundlePatch bundle, long size) {
        if (DebugFlags.isDebug()) {
            new StringBuilder("onStartDownLoad: ").append(size);
        }
        if (runningBundles.contains(bundle)) {
            if (listener != null) {
                MAIN_HANDLER.post(() -> notifyDownloadStarted(size));
            }
            // State 1 marks a started download, and shouldDownloadBundle then counts the partial
            // file's size.
            updateBundleState(bundle, 1);
        }
    }

    @Override
    public void onSuccess(BundlePatch bundle) {
        if (DebugFlags.isDebug()) {
            new StringBuilder(" onSuccessed: ").append(bundle.name);
        }
        if (runningBundles.contains(bundle)) {
            if (listener != null) {
                MAIN_HANDLER.post(() -> notifySucceeded());
            }
            // The status is persisted before the bundle is removed, so the saved state is already
            // 2 when dispatchQueued checks for the next bundle.
            updateBundleState(bundle, 2);
            runningBundles.remove(bundle);
            dispatchQueued();
        }
    }

    private void notifyDownloadStarted(long size) {
        listener.onDownloadStarted(size);
    }

    private void notifySucceeded() {
        listener.onBundleSucceeded();
    }

    /**
     * Persists the whole status map after each change. Bundles with no saved status are ignored.
     */
    public final void updateBundleState(BundlePatch bundle, int state) {
        BundleStatus status = bundleInfoMap.get(bundle.name);
        if (status != null) {
            status.state = state;
            String json = status.serialize(bundleInfoMap);
            BundlePrefs.putString(context, SaasConfigHolder.INSTANCE.getEid(), json);
        }
    }

    private void notifyFailed() {
        listener.onFailed();
    }

    @Override
    public void onRemoved(BundlePatch bundle) {
        if (loadingBundles.contains(bundle)) {
            loadingBundles.remove(bundle);
            dispatchPending();
        }
    }

    /**
     * Synchronized because it is called both from processResponse and from callbacks. At most one
     * bundle runs at a time. Once both lists are empty, the publish id is reported once and then
     * blanked, and finishDownload closes the run.
     */
    public synchronized void dispatchQueued() {
        while (queuedBundles.size() > 0 && runningBundles.size() < 1) {
            BundlePatch bundle = queuedBundles.remove(0);
            runningBundles.add(bundle);
            bundle.start(this);
        }

        if (queuedBundles.size() <= 0 && runningBundles.size() <= 0) {
            if (!TextUtils.isEmpty(publishOrderId)) {
                JSONObject statData = new JSONObject();
                try {
                    statData.put("publishOrderId", publishOrderId);
                } catch (JSONException e) {
                    Logger2.logException(e);
                }
                publishOrderId = "";
                EventReporter.report("ajxHotUpdate", statData.toString());
            }
            finishDownload();
        }
    }

    /**
     * Legacy counterpart of dispatchQueued, with at most one bundle loading. The drained-state
     * report also carries updateSeq as "time", and an extra custom stat is sent when the publish
     * report flag is on.
     */
    public final synchronized void dispatchPending() {
        while (pendingBundles.size() > 0 && loadingBundles.size() < 1) {
            BundlePatch bundle = pendingBundles.remove(0);
            loadingBundles.add(bundle);
            bundle.load(this);
        }

        if (pendingBundles.size() <= 0 && loadingBundles.size() <= 0) {
            if (!TextUtils.isEmpty(publishOrderId)) {
                JSONObject statData = new JSONObject();
                try {
                    statData.put("publishOrderId", publishOrderId);
                    statData.put("time", updateSeq);
                } catch (JSONException e) {
                    Logger2.logException(e);
                }
                publishOrderId = "";
                EventReporter.report("ajxHotUpdate", statData.toString());
                if (FeatureFlags.isPublishReportEnabled()) {
                    StatReporter.reportCustom("ajx_publish", "res_ready", statData);
                }
                updateSeq = 1;
            }
            // onPatchDownloadFinished is called on every drain, while checkGroupsReady itself
            // returns early unless groupsPending is set.
            AjxBundleManager.getInstance().onPatchDownloadFinished();
            checkGroupsReady();
        }
    }

    /**
     * Deletes only plain files directly inside diffTmpDir. Subdirectories and diffTmpDir itself
     * stay.
     */
    public final void clearDiffTmpDir() {
        if (!diffTmpDir.exists() || !diffTmpDir.isDirectory()) {
            return;
        }

        File[] files = diffTmpDir.listFiles();
        if (files == null || files.length <= 0) {
            return;
        }

        for (File file : files) {
            if (file.isFile()) {
                FileOps.deleteFile(file);
            }
        }
    }

    /**
     * Calls cancelItems on every legacy group before dropping all legacy lists. The saved
     * LegacyPrefs state is not touched here.
     */
    public void cancelAll() {
        if (DebugFlags.isDebug()) {
        }
        for (PatchQueue group : patchGroups) {
            group.cancelItems();
        }
        loadingBundles.clear();
        pendingBundles.clear();
        patchGroups.clear();
    }

    /**
     * checkReady is called on every group, without stopping at the first false. Groups with no
     * items, and groups whose appendPatches succeeds, are removed, and only the latter add their
     * items to validPatches. Remaining groups make allReady false and are saved for a resume.
     */
    public final void checkGroupsReady() {
        if (!groupsPending) {
            return;
        }

        boolean allReady = true;
        for (PatchQueue group : patchGroups) {
            if (!group.checkReady()) {
                allReady = false;
            }
        }

        List<BundlePatch> validPatches = new ArrayList<>();
        List<PatchQueue> processedGroups = new ArrayList<>();

        for (PatchQueue group : patchGroups) {
            if (group.items.size() <= 0) {
                processedGroups.add(group);
            } else if (group.appendPatches()) {
                validPatches.addAll(group.items);
                processedGroups.add(group);
            } else {
                allReady = false;
            }
        }

        for (PatchQueue group : processedGroups) {
            patchGroups.remove(group);
        }

        // Blanking the saved response means an identical response arriving later differs from ""
        // and is processed afresh instead of resumed.
        if (allReady) {
            LegacyPrefs.saveResponse(context, "");
            LegacyPrefs.saveState(context, "");
        } else {
            saveGroups();
        }

        // With OneApp the list goes to onPatchListReceived with mode "2" and a performance entry
        // is recorded. Otherwise onPatchesUpdated receives it, even when the list is empty.
        if (SaasConfigHolder.INSTANCE.isOneAppEnabled()) {
            AjxBundleManager.getInstance().onPatchListReceived(validPatches, "2");
            ((IAlcService) ServiceLocator.getService(IAlcService.class))
                    .addALCPerformance("oneAPP", "oneAPP",
                            "onDownloadFinished: " + allReady + " listSize: " + validPatches.size());
        } else {
            AjxBundleManager.getInstance().onPatchesUpdated(validPatches);
        }

        groupsPending = false;
    }

    /**
     * BundlePrefs counterpart of checkGroupsReady. It returns at once unless downloadPending is
     * set, then delivers the finished groups' patches with mode "1", notifies the listener, and
     * ends the run.
     */
    public final void finishDownload() {
        if (DebugFlags.isDebug()) {
            new StringBuilder("  onDownloadFinished , begin to append: ").append(downloadPending);
        }
        if (!downloadPending) {
            return;
        }

        boolean allReady = true;
        for (PatchQueue group : pendingGroups) {
            if (!group.checkReady()) {
                allReady = false;
            }
        }

        List<BundlePatch> validPatches = new ArrayList<>();
        List<PatchQueue> processedGroups = new ArrayList<>();

        for (PatchQueue group : pendingGroups) {
            if (group.items.size() <= 0) {
                processedGroups.add(group);
            } else if (group.appendPatches()) {
                validPatches.addAll(group.items);
                processedGroups.add(group);
            } else {
                allReady = false;
            }
        }

        for (PatchQueue group : processedGroups) {
            pendingGroups.remove(group);
        }

        if (allReady) {
            BundlePrefs.saveResponse(context, "");
            BundlePrefs.clearState(context, "");
        } else {
            savePendingGroups();
        }

        BundlePrefs.setStatus(1, context, 1);
        AjxBundleManager.getInstance().onPatchListReceived(validPatches, "1");

        if (listener != null) {
            MAIN_HANDLER.post(() -> notifyDownloadFinished());
        }

        downloadPending = false;
    }

    private void notifyDownloadFinished() {
        listener.onDownloadFinished();
    }

    /**
     * Legacy counterpart of cancelPendingDownloads: it calls dispatchAll on each group and saves
     * them, without clearing the lists.
     */
    public void dispatchGroups() {
        if (DebugFlags.isDebug()) {
        }
        if (!isGroupsPending()) {
            return;
        }
        for (PatchQueue group : patchGroups) {
            group.dispatchAll();
        }
        saveGroups();
    }

    /**
     * Serializes the remaining legacy groups with toString and skips empty results. An empty list,
     * or groups that all serialize to "", save "" instead.
     */
    public final void saveGroups() {
        if (patchGroups.size() <= 0) {
            LegacyPrefs.saveState(context, "");
            return;
        }

        JSONArray arr = new JSONArray();
        for (PatchQueue group : patchGroups) {
            String json = group.toString();
            if (!TextUtils.isEmpty(json)) {
                arr.put(json);
            }
        }

        if (DebugFlags.isDebug()) {
            new StringBuilder("  - -- - saveState: ").append(arr.toString());
        }

        LegacyPrefs.saveState(context, arr.length() > 0 ? arr.toString() : "");
    }

    /**
     * Same serialization as saveGroups for pendingGroups. The JSON array goes to
     * BundlePrefs.clearState, and restoreFromEngine later reads it with readState.
     */
    public final void savePendingGroups() {
        if (pendingGroups.size() <= 0) {
            BundlePrefs.clearState(context, "");
            return;
        }

        JSONArray arr = new JSONArray();
        for (PatchQueue group : pendingGroups) {
            String json = group.toString();
            if (!TextUtils.isEmpty(json)) {
                arr.put(json);
            }
        }

        if (DebugFlags.isDebug()) {
            new StringBuilder("  - -- - saveState: ").append(arr.toString());
        }
        BundlePrefs.clearState(context, arr.length() > 0 ? arr.toString() : "");
    }

    /**
     * Writes the raw bundle array to diff_version.json in the manager's diff directory, but only
     * with OneApp enabled and non-empty input.
     */
    public final void saveDiffVersion(String bundlesStr) {
        if (SaasConfigHolder.INSTANCE.isOneAppEnabled() && !TextUtils.isEmpty(bundlesStr)) {
            BundleFiles.writeFile(bundlesStr,
                    AjxBundleManager.getInstance().getDiffDirPath() + "/diff_version.json");
        }
    }
}
