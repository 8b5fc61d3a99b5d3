package com.autonavi.jni.ajx3.platform.ackor;

import android.text.TextUtils;

import com.valdevia.global.AMapAppGlobal;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the AJX3 engine's native file system (the engine is not served): it keeps the base
 * directory, diff directory and bundle info it was last given, and the patches appended to it per
 * bundle. A patch is appended only when its file is in the diff directory
 * (&lt;diff&gt;/&lt;bundle&gt;/&lt;file&gt;). Bundle files are read from the base directory (an
 * absolute path, else an asset path).
 */
public class AjxFileInfo {
    public static final int FILE_INIT_MODE = 1;
    public static int initMode;
    public static boolean isDebug;
    /** The file system the engine runs on: the last one created. */
    public static AjxFileInfo current;
    /** Appended patch file names per bundle, oldest first. */
    public static final Map<String, List<String>> patches = new HashMap<>();

    public final String baseDir;
    public final String diffDir;
    public final String bundleInfo;

    public AjxFileInfo(String baseDir, String diffDir, String bundleInfo) {
        this.baseDir = baseDir;
        this.diffDir = diffDir;
        this.bundleInfo = bundleInfo;
        current = this;
    }

    /** The file name of the newest patch appended for the bundle, "" when none. */
    public static synchronized String getLoadedDiffAjxFileVersion(String bundleName) {
        List<String> list = patches.get(bundleName);
        return list == null || list.isEmpty() ? "" : list.get(list.size() - 1);
    }

    /** Index of the newest patch of the bundle, -1 when none. */
    public static synchronized int getLatestPatchIndex(String bundleName) {
        List<String> list = patches.get(bundleName);
        return list == null ? -1 : list.size() - 1;
    }

    /** The bundle a "bundle/path" (optionally "path://"-prefixed) names. */
    public static String getBundleName(String path) {
        String p = path.startsWith("path://") ? path.substring(7) : path;
        int slash = p.indexOf('/');
        return slash <= 0 ? "" : p.substring(0, slash);
    }

    public static Parcel addPatch(String bundleName, String fileName) {
        Parcel parcel = new Parcel();
        parcel.writeBoolean(append(bundleName, fileName));
        return parcel;
    }

    /**
     * Appends a group given as [{"bundleName","fileName"}]: all of it, or nothing when a file is
     * missing.
     */
    public static synchronized Parcel addPatchList(String json) {
        boolean ok;
        try {
            JSONArray array = new JSONArray(json);
            ok = array.length() > 0;
            for (int i = 0; i < array.length() && ok; i++) {
                JSONObject item = array.getJSONObject(i);
                ok = patchFile(item.optString("bundleName"), item.optString("fileName")).isFile();
            }
            for (int i = 0; i < array.length() && ok; i++) {
                JSONObject item = array.getJSONObject(i);
                append(item.optString("bundleName"), item.optString("fileName"));
            }
        } catch (Exception e) {
            ok = false;
        }
        Parcel parcel = new Parcel();
        parcel.writeBoolean(ok);
        return parcel;
    }

    public static byte[] getFileDataByPath(String path) {
        return getFileDataByPath(path, getLatestPatchIndex(getBundleName(path)));
    }

    /** The bytes of a bundle file from the base directory; null when it can't be read. */
    public static byte[] getFileDataByPath(String path, int patchIndex) {
        String p = path.startsWith("path://") ? path.substring(7) : path;
        if (current == null) {
            return null;
        }
        try (InputStream in = new File(current.baseDir).isAbsolute()
                ? new FileInputStream(new File(current.baseDir, p))
                : AMapAppGlobal.getApplication().getAssets().open(current.baseDir + "/" + p)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } catch (Exception e) {
            return null;
        }
    }

    private static File patchFile(String bundleName, String fileName) {
        if (current == null || TextUtils.isEmpty(bundleName) || TextUtils.isEmpty(fileName)) {
            return new File("");
        }
        return new File(new File(current.diffDir, bundleName), fileName);
    }

    private static synchronized boolean append(String bundleName, String fileName) {
        if (!patchFile(bundleName, fileName).isFile()) {
            return false;
        }
        List<String> list = patches.get(bundleName);
        if (list == null) {
            list = new ArrayList<>();
            patches.put(bundleName, list);
        }
        list.add(fileName);
        return true;
    }
}
