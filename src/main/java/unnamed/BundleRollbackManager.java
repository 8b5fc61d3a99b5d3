/*
 * Runs rollbacks for a batch of bundle patches one at a time, then records and submits the
 * outcome. onBundlesReady sorts incoming patches through enqueueBundles into handledBundles and
 * pendingQueue. runNext polls one patch and calls runRollback with patchCallback. Each success or
 * failure reports an event and calls processQueue, which either runs the next patch or, once the
 * queue is empty, clears saved state and calls flushHandled. flushHandled saves non-skipped
 * records, hands the whole handled list to AjxBundleManager, clears it and resets isRunning, which
 * blocks a second batch while one is in progress.
 */
package unnamed;

import android.text.TextUtils;
import android.util.ArrayMap;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * AJX Bundle 回滚管理器（单例）
 *
 * 对需要回滚的 Bundle 逐一执行回滚，并在全部完成后提交处理结果。
 */
public class BundleRollbackManager {

    /** 当前待执行回滚的 Bundle 队列（先进先出） */
    public volatile Deque<BundlePatch> pendingQueue = new ArrayDeque<>();

    /** 所有已处理过（无论成功、失败、跳过）的 Bundle 记录 */
    public final List<BundlePatch> handledBundles = new ArrayList<>();

    /** 当前是否正在处理回滚任务 */
    public volatile boolean isRunning = false;

    /**
     * 获取单例实例
     */
    public static BundleRollbackManager getInstance() {
        // The instance is built when Holder is first initialized, which happens on the first
        // access to Holder.
        return Holder.getInstance();
    }

    public BundleRollbackManager() {
    }

    /**
     * Bundle 回滚执行完成后的回调监听器
     */
    public BundlePatch.BundleSuccessListener patchCallback = new BundlePatch.BundleSuccessListener() {

        @Override
        public void onSuccess(BundlePatch bundle) {
            // 上报回滚成功事件
            Map<String, String> reportData = new ArrayMap<>();
            // Success and failure events differ only in the "result" value; "info" carries the
            // bundle's file name.
            reportData.put("action", "PatchRunCallBack");
            reportData.put("result", "onSuccesses");
            reportData.put("info", bundle.fileName);
            EventReporter.report("ajxBundleRollBack", reportData);

            // 推进队列继续处理下一个任务
            processQueue();
        }

        @Override
        public void onFailed(BundlePatch bundle) {
            // 上报回滚失败事件
            Map<String, String> reportData = new ArrayMap<>();
            reportData.put("action", "PatchRunCallBack");
            reportData.put("result", "onFailed");
            reportData.put("info", bundle.fileName);
            EventReporter.report("ajxBundleRollBack", reportData);

            // 推进队列继续处理下一个任务
            processQueue();
        }
    };

    public static final class Holder {
        public static final BundleRollbackManager instance = new BundleRollbackManager();

        public static BundleRollbackManager getInstance() {
            return instance;
        }
    }

    /**
     * 保存已处理且未被跳过的 Bundle，写入待生效列表
     * 并加入补丁组
     */
    public final void saveHandledRecords() {
        // Builds one {bundleName, fileName} object per non-null, non-skipped handled bundle, and
        // processedBundles gets the same bundles in the same order. For example, three handled
        // bundles with one skipped add a two-entry array string to the pending effect names and a
        // two-item list to the patch groups.
        JSONArray recordArray = new JSONArray();
        List<BundlePatch> processedBundles = new ArrayList<>();

        for (BundlePatch bundle : handledBundles) {
            // 跳过被标记为不回滚的 Bundle
            if (bundle != null && !bundle.skipDownload) {
                processedBundles.add(bundle);
                JSONObject recordJson = new JSONObject();
                try {
                    recordJson.put("bundleName", bundle.name);
                    recordJson.put("fileName", bundle.fileName);
                } catch (JSONException e) {
                    // A failed put is only logged, and the object is still appended on the next
                    // line.
                    Logger2.logException(e);
                }
                recordArray.put(recordJson);
            }
        }

        // When every handled bundle was skipped, or none was handled, nothing is written to either
        // list.
        if (recordArray.length() > 0) {
            // 写入待生效列表
            AjxBundleManager.getInstance().getPendingEffectNames().add(recordArray.toString());

            // 加入补丁组
            AjxBundleManager.getInstance().getPatchGroups().add(processedBundles);
        }
    }

    /**
     * 处理完所有记录后提交结果
     */
    public final void flushHandled() {
        // 保存处理记录
        saveHandledRecords();

        // 根据配置选择提交方式
        if (SaasConfigHolder.INSTANCE.isDeferApplyEnabled()) {
            // Either path gets the full handled list, including skipped bundles in state 4, not
            // just the ones saved above.
            AjxBundleManager.getInstance().onPatchListReady(handledBundles);
        } else {
            AjxBundleManager.getInstance().applyPatchList(handledBundles);
        }
        // The manager was given this same list object, so it is emptied once that call returns,
        // and the next batch starts with an empty record.
        handledBundles.clear();

        // This resets the guard so the next onBundlesReady call is accepted.
        isRunning = false;
    }

    /**
     * 判断 Bundle 的回滚目标是否允许执行回滚
     *
     * 规则：
     * - 目标为空：允许回滚
     * - 目标为 "all" 或非 "web"：允许回滚
     * - 目标为 "web"：禁止回滚
     *
     * @param bundle 待检查的 Bundle 补丁
     * @return true 表示允许执行回滚
     */
    public final boolean isTargetAllowed(BundlePatch bundle) {
        String target;

        // A scope set on the patch takes priority; otherwise the bundle info's scope is used, and
        // missing info gives an empty target.
        if (!TextUtils.isEmpty(bundle.scope)) {
            target = bundle.scope;
        } else {
            BundleInfo bundleInfo = AjxBundleManager.getInstance().getBundleInfo(bundle.name);
            target = (bundleInfo != null) ? bundleInfo.scope : "";
        }

        // In effect only "web", compared case-insensitively, is refused, since the last clause
        // already accepts empty and "all". For example, "WEB" gives false and "all" gives true.
        return TextUtils.isEmpty(target) || "all".equalsIgnoreCase(target) || !"web".equalsIgnoreCase(target);
    }

    /**
     * 将传入的 Bundle 补丁列表加入待处理队列
     * 标记为不回滚的 Bundle 直接跳过
     *
     * @param bundles Bundle 补丁列表
     */
    public final void enqueueBundles(List<BundlePatch> bundles) {
        for (BundlePatch bundle : bundles) {
            if (bundle.skipDownload) {
                // 不执行回滚，直接标记为跳过
                bundle.state = 4;
                handledBundles.add(bundle);
            } else if (bundle.needsRollback() && isTargetAllowed(bundle)) {
                // 需要回滚且目标允许的 Bundle 加入队列
                handledBundles.add(bundle);
                pendingQueue.add(bundle);
            }
        }
    }

    /**
     * 队列推进逻辑：
     * 如果队列为空，则表示全部处理完成；
     * 否则继续执行下一个回滚任务。
     */
    public final void processQueue() {
        if (pendingQueue.isEmpty()) {
            // 队列为空 → 所有 Bundle 处理完成
            isRunning = false;
            // This is the same finishing sequence as the empty-batch path in onBundlesReady.
            AjxBundleManager.getInstance().clearSavedState();
            flushHandled();
        } else {
            // 继续执行下一个回滚任务
            runNext();
        }
    }

    /**
     * 外部触发回滚检测时调用的入口
     *
     * @param bundles 需要检测的 Bundle 补丁列表
     */
    public void onBundlesReady(List<BundlePatch> bundles) {
        // 如果已在执行中，忽略新的触发
        if (isRunning) {
            // isRunning stays true from the first runNext until the final flush, so a batch
            // arriving in that time is dropped rather than merged.
            return;
        }

        // 将补丁列表加入处理队列
        enqueueBundles(bundles);

        // 如果队列为空，直接结束并提交
        if (pendingQueue.isEmpty()) {
            // When nothing needs a rollback, the batch is submitted at once, still including
            // skipped bundles, and isRunning is never set.
            AjxBundleManager.getInstance().clearSavedState();
            flushHandled();
            return;
        }

        // 标记开始执行
        isRunning = true;
        // 立即执行第一个回滚任务
        runNext();
    }

    /**
     * 执行队列中下一个 Bundle 的回滚任务
     */
    public final void runNext() {
        // poll returns null on an empty queue, in which case nothing runs.
        BundlePatch bundle = pendingQueue.poll();
        if (bundle != null) {
            // The next patch starts only after this one calls back into patchCallback, so
            // rollbacks run strictly in sequence.
            bundle.runRollback(patchCallback);
        }
    }
}
