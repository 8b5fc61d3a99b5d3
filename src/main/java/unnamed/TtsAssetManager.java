/*
 * Copies text-to-speech resources from the APK assets into the app's files directory and also
 * parses UTC timestamps. updateTtsAssets compares the assets_version field of the ali_nui.json
 * asset with the version saved in ConfigStore, and copies again when they differ or when the
 * target directory has no ali_nui.json. The paths to copy come from ali_copylist.txt;
 * copyAssetDirs walks each of them through copyAssetDirectory, which recurses into folders and
 * hands single files to copyAssetFile and copyStream. The saved version is updated only after
 * every listed path has been copied.
 */
package unnamed;

import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONObject;

public class TtsAssetManager {
    /**
     * Stops at the first path that fails and returns false; files copied before that stay in
     * place. Each source path keeps its relative layout under targetDir.
     */
    public static boolean copyAssetDirs(AssetManager assets, List<String> copyList, String targetDir) {
        Iterator<String> it = copyList.iterator();
        while (it.hasNext()) {
            String copyPath = it.next();
            if (!copyAssetDirectory(assets, copyPath, targetDir + "/" + copyPath)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Static synchronized, so concurrent calls do not copy at the same time. When a copy fails the
     * saved version is left unchanged, so the next call tries again.
     */
    public static synchronized boolean updateTtsAssets(Context context) {
        String dstDir = getTtsDir(context);
        String version = readAssetsVersion(context);
        AssetManager assets = context.getApplicationContext().getAssets();
        ConfigStore configStore = ConfigStore.getInstance();
        if (!isVersionChanged(configStore.getString("ali_tts_version", "default"), version, context)) {
            return true;
        }
        List<String> copyList = readCopyList(assets);
        if (!copyAssetDirs(assets, copyList, dstDir)) {
            return false;
        }
        configStore.putString("ali_tts_version", version);
        return true;
    }

    /**
     * A missing ali_nui.json in the target directory forces a copy even when the versions match; a
     * null new version never equals the saved one and also counts as changed.
     */
    public static boolean isVersionChanged(String oldVersion, String version, Context context) {
        File dstFile = new File(getTtsDir(context), "ali_nui.json");
        if (!dstFile.exists()) {
            return true;
        }
        return !oldVersion.equals(version);
    }

    public static String getTtsDir(Context context) {
        return context.getApplicationContext().getFilesDir().toString() + "/ali_tts";
    }

    public static boolean copyAssetFile(AssetManager assets, String srcName, String dstName) {
        // Asset paths are relative, so a leading separator is dropped; for example "/tts/a.dat"
        // becomes "tts/a.dat".
        if (srcName.length() > 0 && srcName.charAt(0) == File.separatorChar) {
            srcName = srcName.substring(1);
        }
        InputStream in = null;
        OutputStream out = null;
        try {
            in = assets.open(srcName);
            FileOps.createFile(new File(dstName));
            out = new FileOutputStream(dstName);
            copyStream(in, out);
            out.flush();
            IoUtils.closeQuietly(in);
            IoUtils.closeQuietly(out);
            return true;
        } catch (Exception e) {
            IoUtils.closeQuietly(in);
            IoUtils.closeQuietly(out);
            return false;
        } catch (Throwable th) {
            IoUtils.closeQuietly(in);
            IoUtils.closeQuietly(out);
            throw th;
        }
    }

    /**
     * Reads the whole asset in 4096-byte chunks until read returns no bytes, then returns its
     * assets_version field; any failure is logged and gives null.
     */
    public static String readAssetsVersion(Context context) {
        try {
            AssetManager assets = context.getAssets();
            InputStream in = assets.open("ali_nui.json");
            byte[] buffer = new byte[4096];
            StringBuilder builder = new StringBuilder();
            while (true) {
                int readBytes = in.read(buffer);
                if (readBytes > 0) {
                    builder.append(new String(buffer, 0, readBytes, StandardCharsets.UTF_8));
                } else {
                    in.close();
                    return new JSONObject(builder.toString()).getString("assets_version");
                }
            }
        } catch (Exception e) {
            ExceptionLogger.log(e);
            return null;
        }
    }

    public static boolean copyAssetDirectory(AssetManager assets, String srcName, String dstName) {
        try {
            // AssetManager.list returns an empty array for a plain file, so such a path is copied
            // as a single file; for example "voices" listing "a.bin" recurses into "voices/a.bin",
            // which lists nothing and is copied.
            String[] fileNames = assets.list(srcName);
            if (fileNames.length == 0) {
                return copyAssetFile(assets, srcName, dstName);
            }
            File file = new File(dstName);
            if (!file.exists()) {
                FileOps.mkdirs(file);
            }
            for (String fileName : fileNames) {
                // Empty names and the two named image files are skipped and not copied.
                if (!"".equals(fileName) && !"Resource_6.0_common.png".equals(fileName) && !"Resource_6.0_xiaoyan.png".equals(fileName)) {
                    if (!copyAssetDirectory(assets, srcName + "/" + fileName, dstName + "/" + fileName)) {
                        return false;
                    }
                }
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public static List<String> readCopyList(AssetManager assets) {
        List<String> list = new ArrayList<>();
        BufferedReader bufferedReader = null;
        try {
            InputStream stream = assets.open("ali_copylist.txt");
            InputStreamReader streamReader = new InputStreamReader(stream);
            bufferedReader = new BufferedReader(streamReader);
            while (true) {
                String line = bufferedReader.readLine();
                if (line == null) {
                    break;
                } else if (!line.trim().startsWith("#") && !line.trim().isEmpty()) {
                    list.add(line);
                }
            }
        } catch (IOException e) {
            // on a read error the entries read so far are still returned
            ExceptionLogger.log(e);
        } finally {
            IoUtils.closeQuietly(bufferedReader);
        }
        return list;
    }

    /**
     * Copies in 1024-byte blocks until end of stream; neither stream is closed here.
     */
    public static void copyStream(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[1024];
        while (true) {
            int read = in.read(buffer);
            if (read != -1) {
                out.write(buffer, 0, read);
            } else {
                return;
            }
        }
    }

    /**
     * Returns epoch milliseconds for a time in the given pattern with a literal Z, read in UTC;
     * null, empty or unparsable input gives 0.
     */
    public static long parseUtcTime(String time) {
        long parseTime = 0;
        if (TextUtils.isEmpty(time)) {
            return 0L;
        }
        try {
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
            formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
            Date parseDate = formatter.parse(time);
            if (parseDate != null) {
                parseTime = parseDate.getTime();
            }
        } catch (ParseException e) {
            Logger2.log(e);
        }
        return parseTime;
    }
}
