/*
 * Builds rollback pairs from two JSON arrays of serialized patches. usedJson is first indexed by
 * name, so a repeated name keeps the last one. Each entry of bundlesJson then becomes a PatchPair
 * of its name, itself when valid or else null, and the used patch of the same name or null. Pairs
 * follow the order of bundlesJson, and malformed JSON throws JSONException to the caller.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 读取回滚信息
 */
public class BundleLoader {

    /**
     * 每个要回滚的 bundle 配上 usedJson 中同名的补丁 (回滚目标)
     *
     * @param bundlesJson 要撤下的补丁 (JSON 数组)
     * @param usedJson    回滚到的补丁 (JSON 数组), 可为 null
     */
    public static List<PatchPair> loadPatchPairs(Context context, String bundlesJson, String usedJson) throws JSONException {
        Map<String, BundlePatch> used = new HashMap<>();
        if (!TextUtils.isEmpty(usedJson)) {
            JSONArray array = new JSONArray(usedJson);
            for (int i = 0; i < array.length(); i++) {
                BundlePatch patch = new BundlePatch(context, array.getString(i), false);
                used.put(patch.name, patch);
            }
        }
        List<PatchPair> pairs = new ArrayList<>();
        JSONArray bundles = new JSONArray(bundlesJson);
        for (int i = 0; i < bundles.length(); i++) {
            BundlePatch patch = new BundlePatch(context, bundles.getString(i), false);
            pairs.add(new PatchPair(patch.name, patch.isValid() ? patch : null, used.get(patch.name)));
        }
        return pairs;
    }
}
