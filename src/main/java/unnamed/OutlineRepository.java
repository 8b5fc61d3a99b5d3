/*
 * Keeps the installed offline H5 packages in a JSON array file under the web cache directory,
 * rereading the whole file on each query and rewriting it whole on each change. getAll,
 * addOrUpdate and remove synchronize on the one shared instance, so each read-modify-write runs as
 * a single step against the others.
 */
package unnamed;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * The installed offline H5 packages, one per h5Id, kept as a JSON array in webCache/outline.json
 * beside the unpacked packages.
 */
public final class OutlineRepository {
    private static final OutlineRepository INSTANCE = new OutlineRepository();

    public static OutlineRepository getInstance() {
        return INSTANCE;
    }

    private File file() {
        return new File(WebOutlineManager.getWebCacheDir(), "outline.json");
    }

    public synchronized List<SourceData> getAll() {
        List<SourceData> list = new ArrayList<>();
        if (!file().exists()) {
            return list;
        }
        try {
            // A missing file gives an empty list; unreadable or malformed JSON is logged, and the
            // list keeps whatever entries were read before the failure.
            JSONArray array = new JSONArray(FileUtil2.readFileString(file()));
            for (int i = 0; i < array.length(); i++) {
                list.add(fromJson(array.getJSONObject(i)));
            }
        } catch (Exception e) {
            Logger2.logError(e);
        }
        return list;
    }

    public SourceData findByUrl(String url) {
        for (SourceData data : getAll()) {
            // The first match wins, so if two entries share a url the earlier one is returned.
            if (data.getUrl().equals(url)) {
                return data;
            }
        }
        return null;
    }

    /** Replaces the package of the same h5Id. */
    public synchronized void addOrUpdate(JSONObject json) {
        List<SourceData> list = getAll();
        SourceData data = fromJson(json);
        // Removing before adding leaves a single entry that matches under SourceData.equals and
        // moves the new package to the end of the file.
        list.remove(data);
        list.add(data);
        save(list);
    }

    public synchronized void remove(String url) {
        List<SourceData> list = getAll();
        // findByUrl reads the file a second time; its result is removed from the first read's list
        // by equals.
        SourceData data = findByUrl(url);
        if (data != null && list.remove(data)) {
            save(list);
        }
    }

    private void save(List<SourceData> list) {
        JSONArray array = new JSONArray();
        for (SourceData data : list) {
            array.put(data.toJSONObject());
        }
        // The file is overwritten whole; a write failure is only logged and is not reported to the
        // caller.
        try (FileOutputStream out = new FileOutputStream(file())) {
            out.write(array.toString().getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            Logger2.logError(e);
        }
    }

    private static SourceData fromJson(JSONObject json) {
        // Absent fields become the empty string or 0.
        return new SourceData(json.optString("h5Name"), json.optInt("h5Id"), json.optString("version"), json.optString("url"),
                json.optString("sourceUrl"), json.optString("checkCode"), json.optInt("actionCode"), json.optLong("createTime"));
    }
}
