/*
 * Resolves the app's storage locations from the global Application and offers deletion and UTF-8
 * text reading built on FileOps. The save and download roots are fixed subpaths of the root
 * directory, which prefers external files storage and falls back to internal. The read helpers
 * open a stream with try-with-resources, copy it through readString, and turn any IOException into
 * a logged null.
 */
package unnamed;

import android.app.Application;
import android.content.Context;

import com.valdevia.global.AMapAppGlobal;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

/**
 * 应用的根目录、缓存、下载与保存目录, 以及读取文本
 */
public class FileUtil2 {

    /** 应用外部文件目录, 没有时为内部文件目录 */
    public static String getRootDir() {
        Application app = AMapAppGlobal.getApplication();
        File dir = app.getExternalFilesDir(null);
        return (dir != null ? dir : app.getFilesDir()).getAbsolutePath();
    }

    public static String getSaveRoot() {
        // Only the path is built; the folder is not created here.
        return getRootDir() + File.separator + "save";
    }

    public static String getDownloadRoot() {
        return getRootDir() + File.separator + "download";
    }

    public static String getCacheRootPath() {
        return AMapAppGlobal.getApplication().getCacheDir().getAbsolutePath();
    }

    public static File getCacheDir() {
        return new File(getCacheRootPath());
    }

    /** 清空缓存目录 */
    public static void cleanUp() {
        // Only the children are deleted, so the cache directory itself stays. listFiles gives null
        // when the directory can't be listed, and then nothing is deleted.
        File[] children = getCacheDir().listFiles();
        if (children != null) {
            for (File child : children) {
                FileOps.delete(child);
            }
        }
    }

    public static boolean deleteFile(String path) {
        return FileOps.delete(new File(path));
    }

    /** 删除目录下的这些文件 */
    public static void deleteFilesIn(File dir, List<String> names) {
        // Each name is resolved against dir; a missing entry makes FileOps.delete return false and
        // is passed over.
        for (String name : names) {
            FileOps.delete(new File(dir, name));
        }
    }

    public static boolean deleteRecursively(String path) {
        return FileOps.delete(new File(path));
    }

    /** 读不到时为 null */
    public static String readAssetString(Context context, String name) {
        try (InputStream in = context.getAssets().open(name)) {
            return readString(in);
        } catch (IOException e) {
            Logger2.logError(e);
            return null;
        }
    }

    /** 读不到时为 null */
    public static String readFileString(File file) {
        try (InputStream in = new FileInputStream(file)) {
            return readString(in);
        } catch (IOException e) {
            Logger2.logError(e);
            return null;
        }
    }

    private static String readString(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // All bytes are gathered before decoding, so a multi-byte UTF-8 character split across two
        // 8192-byte reads still decodes correctly.
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }
}
