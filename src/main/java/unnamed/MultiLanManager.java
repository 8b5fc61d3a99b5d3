/*
 * Keeps localized text for the verification screens. JSON language files are downloaded per type
 * into the cache directory under /dtf/lang/ as DTF_<type>_<LANG>_<version>.json, flattened into
 * the static langStrings map, and read by getText, which falls back to an Android string resource.
 * Downloads run on WorkerThreads and record failures per type and language in PrefsUtil so
 * downloadIfMissing can retry; a file fetched under the placeholder version v000000 is renamed to
 * the version stored inside it, and other versions are then deleted. Separately, loadConfigSource
 * fills configMap with prefixed overrides, which getFaceText and getGuideText consult first when
 * getWishConfig() returns null. All state is static and shared.
 */
package unnamed;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.autonavi.utils.io.FileUtil;
import com.veldavan.face.baseverify.R;
import com.veldavan.face.config.AndroidClientConfig;
import com.veldavan.face.config.AndroidDocConfig;
import com.veldavan.face.config.Coll;
import com.veldavan.face.log.RecordService;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MultiLanManager {
    /**
     * Holds the override values from loadConfigs, keyed by section prefix plus inner key; for
     * example, faceConfig's "title" becomes "FACE_title". It is null until loadConfigs runs and is
     * reset by clearCache.
     */
    public static Map<String, Object> configMap;

    /**
     * Holds the flattened language strings keyed "<type>_<key>". The map is created empty on the
     * first loadCurrentLangJson call, and getText loads files only while this field is null.
     */
    public static Map<String, Object> langStrings;

    /**
     * Holds Resources localized to the configured language, resolved lazily in getText when that
     * language differs from the default one.
     */
    public static Resources appResources;
    /**
     * Set once getText decides the default resources are enough; together with appResources it
     * ensures the decision is made only once until clearCache.
     */
    public static boolean usingDefaultResources;
    /**
     * Language file types from the type_list array resource, loaded once by getTypeList and not
     * reset by clearCache.
     */
    public static List<String> typeList;


    /**
     * Section prefixes that keep keys from the four config sections apart in configMap;
     * getFaceText and getGuideText build their lookup keys with the same prefixes.
     */
    public static String guidePrefix = "GUIDE_";

    public static String facePrefix = "FACE_";

    public static String nfcPrefix = "NFC_";

    public static String docPrefix = "DOC_";

    /**
     * Nothing is cleared while ActivityStack reports activities. After a clear, the next getText
     * call reloads the language files and resolves the resources again.
     */
    public static void clearCache() {
        if (ActivityStack.getInstance().hasActivities()) {
            return;
        }
        langStrings = null;
        appResources = null;
        configMap = null;
        usingDefaultResources = false;
    }

    /**
     * Ensures that every type has a file, of any version, for the current language and for
     * English; the language comes from VerifyConfig.getDeviceId().
     */
    public static void updateAllLangs(final Context context) {
        String language = VerifyConfig.getInstance().getDeviceId();
        for (String type : getTypeList(context)) {
            downloadIfMissing(context, language, type);
        }
    }

    /**
     * Requests the configured version of every type for the current language and for English.
     */
    public static void downloadLangForAllTypes(Context context) {
        String language = VerifyConfig.getInstance().getDeviceId();
        for (String type : getTypeList(context)) {
            downloadLang(context, language, type);
        }
    }

    /**
     * English is fetched as well (once when the language is already "en"), because
     * loadCurrentLangJson falls back to it when the requested language has no file.
     */
    public static void downloadLang(Context context, String language, String type) {
        String version = getMultiLangVersion(type);
        downloadLangFile(context, version, language, type);
        if (!"en".equals(language)) {
            downloadLangFile(context, version, "en", type);
        }
    }

    public static void downloadIfMissing(Context context, String language, String type) {

        // A true flag under "<type>_<language>" marks a failed earlier download. Because
        // downloadLangFile with "v000000" returns early when any version for the language exists,
        // the flag leads to a new request only when no such file is on disk.
        if (PrefsUtil.getBoolean(String.format("%s_%s", type, language), false)
            || !hasLangFile(context, null, language, type)) {
            downloadLangFile(context, "v000000", language, type);
        }

        if (!hasLangFile(context, null, "en", type)) {
            downloadLangFile(context, "v000000", "en", type);
        }
    }

    /**
     * Downloads one language file asynchronously unless it is already cached. An empty version is
     * treated as "v000000", which accepts any cached version and is replaced after the download by
     * the version stored inside the file. The method returns before the download finishes; the
     * outcome shows only through the PrefsUtil flag and the files on disk.
     */
    public static void downloadLangFile(Context context, String version, String language, String type) {
        String langVersion = version;
        if (StringUtil.isNullOrEmpty(version)) {
            langVersion = "v000000";
        }
        if (hasLangFile(context, langVersion, language, type)) {
            return;
        }
        if (context == null) {
            return;
        }
        String templateUrl = ResourceUtils.getString2(context, R.string.dtf_multi_lan_download_url);
        if (TextUtils.isEmpty(templateUrl)) {
            return;
        }
        // Example: type "FACE", language "ja" and an empty version give the file
        // DTF_FACE_JA_v000000.json and a URL with "face" and "ja" filled into the template's two
        // %s slots.
        String fileName = String.format("DTF_%s_%s_%s.json", type, language.toUpperCase(), langVersion);
        String url = String.format(templateUrl, type.toLowerCase(), language);
        // 如果文件夹不存在则创建文件夹
        File dirFile = new File(context.getCacheDir() + "/dtf/lang/");
        if (!dirFile.exists()) {
            dirFile.mkdirs();
        }
        File saveFile = new File(dirFile.getAbsolutePath(), fileName);
        // This try covers only building and scheduling the task; errors raised inside run() on the
        // worker thread are not caught here.
        try {
            String target = url;
            final File finalSavefile = saveFile;
            final String finalType = type;
            final String finalLanguage = language;
            final String finalUrl = target;
            final String finalLangVersion = langVersion;
            WorkerThreads.execute(
                new Runnable() {
                    @Override
                    public void run() {
                        if (DownloadUtil.download(finalUrl, context.getCacheDir() + "/dtf/lang/", fileName, null, 0)) {
                            // A placeholder file is renamed to the version read from its JSON, and
                            // only after that can older versions be removed. If the file has no
                            // version or the rename fails, nothing is deleted.
                            if ("v000000".equals(finalLangVersion)) {
                                String newVersion = readVersion(finalSavefile);
                                if (!StringUtil.isNullOrEmpty(newVersion)) {
                                    cleanOtherVersions(context, finalLanguage, newVersion, finalType);
                                }
                            } else {
                                cleanOtherVersions(context, finalLanguage, finalLangVersion, finalType);
                            }
                            // Clearing the flag stops downloadIfMissing from forcing another
                            // request for this type and language.
                            PrefsUtil.putBoolean(String.format("%s_%s", finalType, finalLanguage), false);
                        } else {
                            // Marks the failure so that downloadIfMissing tries again on its next
                            // run.
                            PrefsUtil.putBoolean(String.format("%s_%s", finalType, finalLanguage), true);
                            RecordService.getInstance().recordEvent(4, "MultiLanException",
                                "downloadErrMsg", finalUrl);
                        }
                    }
                }
            );
        } catch (Exception e) {
            // Scheduling failed: the target file is deleted and the failure flag is set, as in
            // run().
            FileUtil.delete(saveFile);
            RecordService.getInstance().recordEvent(4, "MultiLanException", "DownloadErrMsg", e.getMessage());
            PrefsUtil.putBoolean(String.format("%s_%s", type, language), true);

        }
    }

    /**
     * Keeps only the files of this language and type whose version equals the given one.
     */
    public static void cleanOtherVersions(Context context, String language, String version, String type) {
        deleteOutdated(context, language, version, type);
    }

    /**
     * Without a specific version (null, "" or "v000000"), any file whose language part matches the
     * upper-cased language counts; otherwise only the exact file name does. Example: asking for
     * "en" finds DTF_FACE_EN_v123.json under the first rule but not when version "v124" is given.
     */
    public static boolean hasLangFile(Context context, String version, String language, String type) {
        if (context == null) {
            return false;
        }
        if (StringUtil.isNullOrEmpty(version) || "v000000".equals(version)) {
            File dirFile = new File(context.getCacheDir() + "/dtf/lang/");
            if (!dirFile.exists()) {
                return false;
            }
            File[] fileList = dirFile.listFiles();
            if (fileList != null) {
                for (File file : fileList) {
                    String name = file.getName();
                    // Names are compared with the upper-cased language because downloadLangFile
                    // writes the language that way.
                    if (extractLangFromName(name, type).equals(language.toUpperCase())) {
                        return true;
                    }
                }
            }
            return false;
        } else {
            String fileName = String.format("DTF_%s_%s_%s.json", type, language.toUpperCase(), version);
            return new File(context.getCacheDir() + "/dtf/lang/", fileName).exists();
        }
    }

    /**
     * Maps the configured language to the codes used here. Null or "zh-hans" in any case become
     * "zh-CN"; "en-US" becomes "en"; "zh-HK", "zh-TW" and "zh-hant" become "zh-Hant"; "in" and
     * "id-ID" become "id"; "ja-JP" becomes "ja" and "ko-KR" becomes "ko". Anything else, such as
     * "fr", is returned unchanged.
     */
    public static String getNormalizedLanguage() {
        String language = VerifyConfig.getInstance().getDeviceId();
        if (language == null || "zh-hans".equalsIgnoreCase(language)) {
            language = "zh-CN";
        } else if (language.startsWith("en-")) {
            language = "en";
        } else if ("zh-HK".equals(language) || "zh-TW".equals(language) || "zh-hant".equals(language)) {
            language = "zh-Hant";
        } else if ("in".equals(language) || language.startsWith("id-")) {
            language = "id";
        } else if (language.startsWith("ja-")) {
            language = "ja";
        } else if (language.startsWith("ko-")) {
            language = "ko";
        }
        return language;
    }

    public static String getLocalizedText(Context context, int backup, String key) {
        return getText(context, key, backup);
    }

    /**
     * Prefers a non-empty multiLangVer from the client config. Otherwise it returns the doc
     * config's value even when that is null or empty, and "" when neither config exists;
     * downloadLangFile treats null and "" as "v000000".
     */
    public static String getMultiLangVersion(String type) {
        AndroidClientConfig androidClientConfig = VerifyConfig.getInstance().getClientConfig();
        if (null != androidClientConfig) {
            Coll coll = androidClientConfig.getColl();
            if (coll != null && !TextUtils.isEmpty(coll.multiLangVer)) {
                return coll.multiLangVer;
            }
        }
        AndroidDocConfig docConfig = VerifyConfig.getInstance().getDocConfig();
        if (docConfig != null) {
            Coll coll = docConfig.getColl();
            if (coll != null) {
                return coll.multiLangVer;
            }
        }
        return "";
    }

    /**
     * Returns the version part of the first cached file for this language and type, or "" if there
     * is none. When several versions exist, which one is found depends on listFiles order, which
     * is unspecified.
     */
    public static String findVersion(Context context, String lang, String type) {
        if (context == null) {
            return "";
        }
        File dirFile = new File(context.getCacheDir(), "/dtf/lang/");
        File[] files = dirFile.listFiles();
        if (null != files) {
            for (File file : files) {
                String name = file.getName();
                if (lang.toUpperCase().equals(extractLangFromName(name, type))) {
                    return getVersionFromName(name);
                }
            }
        }
        return "";
    }

    /**
     * Fills langStrings from the cached files of every type and returns the parsed object of the
     * last type read; the merged strings are in langStrings, not in the return value.
     */
    public static JSONObject loadCurrentLangJson(Context context) {
        if (langStrings == null) {
            synchronized (MultiLanManager.class) {
                if (langStrings == null) {
                    langStrings = new HashMap<>();
                }
            }
        }

        String language = VerifyConfig.getInstance().getDeviceId();

        // Every type needs a file in the device language or in English, or nothing is loaded and
        // langStrings stays empty. Once one type falls back, language remains "en" for the rest of
        // the check and for the whole loading loop, so every type is then read in English.
        boolean allExists = true;
        for (String type : getTypeList(context)) {
            String version = findVersion(context, language, type);
            if (StringUtil.isNullOrEmpty(version)) {
                language = "en";
                version = findVersion(context, language, type);
            }
            if (StringUtil.isNullOrEmpty(version)) {
                allExists = false;
                break;
            }
        }

        JSONObject json = new JSONObject();
        if (allExists && context != null) {
            for (String type : getTypeList(context)) {
                try {
                    String version = findVersion(context, language, type);
                    File file = new File(
                        context.getCacheDir() + "/dtf/lang/", String.format("DTF_%s_%s_%s.json", type, language.toUpperCase(), version));
                    json = readJsonFile(file);
                    // A JSON error in one file skips that type, and loading continues with the
                    // next one.
                    flattenJson(json, type);
                } catch (JSONException e) {
                }
            }
        }

        return json;
    }

    /**
     * Copies top-level scalar values as "<prefix>_<key>". The keys of a nested object are added
     * with the same prefix, so the outer key is dropped; with prefix "FACE",
     * {"a":"x","g":{"b":"y"}} adds FACE_a and FACE_b. langStrings must be non-null before this
     * runs.
     */
    public static void flattenJson(JSONObject json, String prefix) {
        Set<String> keys = json.keySet();
        for (String key : keys) {
            Object value = json.get(key);
            if (value instanceof JSONObject) {
                putAllPrefixed((JSONObject) value, prefix);
            } else {
                synchronized (langStrings) {
                    langStrings.put(prefix + "_" + key, value);
                }
            }
        }
    }

    /**
     * Adds each non-null key from one level only, without recursing, so nested objects are stored
     * as values. It does nothing when langStrings or json is null.
     */
    public static void putAllPrefixed(JSONObject json, String prefix) {
        if (langStrings != null && json != null) {
            Set<String> keys = json.keySet();
            for (String key : keys) {
                if (key != null) {
                    Object value = json.get(key);
                    langStrings.put(prefix + "_" + key, value);
                }
            }

        }
    }

    /**
     * When getWishConfig() returns null, a configMap value under "FACE_<key>" takes priority over
     * the language strings; otherwise only the language strings and the backup resource are used.
     */
    public static String getFaceText(Context context, String key, int backup) {
        if (VerifyConfig.getInstance().getWishConfig() == null) {
            return getConfigOrText(context, facePrefix + key, backup);
        } else {
            return getText(context, facePrefix + key, backup);
        }
    }

    /**
     * Works the same way as getFaceText but with the "GUIDE_" prefix.
     */
    public static String getGuideText(Context context, int backup, String key) {
        if (VerifyConfig.getInstance().getWishConfig() == null) {
            return getConfigOrText(context, guidePrefix + key, backup);
        } else {
            return getText(context, guidePrefix + key, backup);
        }
    }

    /**
     * Loaded once with double-checked locking and kept for the life of the process; later calls
     * ignore the context.
     */
    public static List<String> getTypeList(Context context) {
        if (typeList == null) {
            synchronized (MultiLanManager.class) {
                if (typeList == null) {
                    typeList = Arrays.asList(ResourceUtils.getStringArray2(context, R.array.type_list));
                }
            }
        }
        return typeList;
    }

    /**
     * Returns the language part of a cache file name for the given type. Example: with type
     * "FACE", "DTF_FACE_ZH-HANT_v123.json" loses "DTF_FACE_" and is cut at its last underscore,
     * giving "ZH-HANT". It returns "" when the name doesn't contain the type or nothing precedes
     * that underscore.
     */
    public static String extractLangFromName(String fileName, String type) {
        if (fileName.contains(type)) {
            String langStr = "DTF_" + type + "_";
            String tempStr = fileName.replace(langStr, "");
            int spliterIndex = tempStr.lastIndexOf("_");
            return spliterIndex > 0 ? tempStr.substring(0, spliterIndex) : "";
        }
        return "";
    }

    public static String getVersionFromName(String fileName) {
        try {
            // DTF_<type>_<LANG>_<version>.json
            String tempStr = fileName.substring(0, fileName.lastIndexOf("."));
            // The index is taken from the full name; it equals the index in tempStr as long as the
            // last underscore comes before the extension dot. Example: "DTF_FACE_EN_v123.json"
            // gives "v123". A name without a dot makes substring throw, and the method then
            // returns "".
            return tempStr.substring(fileName.lastIndexOf("_") + 1);
        } catch (StringIndexOutOfBoundsException exception) {
            RecordService.getInstance().recordEvent(4, "MultiLanException",
                "errMsg", RecordService.getStackTraceString(exception));
            return "";
        }
    }

    /**
     * Returns the version that renameToVersion moved the file to, or "" when that step fails.
     */
    public static String readVersion(File file) {
        return renameToVersion(file);
    }

    /**
     * Deletes every cached file of this type and language whose version differs from the given
     * one; files of other languages and types are kept.
     */
    public static void deleteOutdated(Context context, String lang, String version, String type) {
        if (context == null) {
            return;
        }
        File langFolder = new File(context.getCacheDir(), "/dtf/lang/");
        File[] langFiles = langFolder.listFiles();
        if (langFiles == null) {
            return;
        }
        for (File langFile : langFiles) {
            String name = langFile.getName();
            String fileVersion = getVersionFromName(name);
            String fileLang = extractLangFromName(name, type);
            if (lang.toUpperCase().equals(fileLang) && !fileVersion.equals(version)) {
                FileUtil.delete(langFile);
            }
        }
    }

    /**
     * Reads the file's "version" field and renames the file by replacing "v000000" in its path
     * with that version. The version is returned only if the rename succeeds; a missing field,
     * unreadable JSON or a failed rename gives "" and leaves the file under its placeholder name.
     */
    public static String renameToVersion(File file) {
        try {
            JSONObject jsonObject = readJsonFile(file);
            if (jsonObject.containsKey("version")) {
                String version = jsonObject.getString("version");
                File dst = new File(file.getAbsolutePath().replace("v000000", version));
                if (file.renameTo(dst)) {
                    return version;
                }
            }
        } catch (JSONException e) {
            return "";
        }
        return "";
    }

    /**
     * Replaces configMap with the entries of the four known sections, prefixing each inner key
     * with its section's prefix; other top-level keys are ignored, and a null object leaves
     * configMap empty. Example: {"faceConfig":{"title":"Hi"}} yields FACE_title → "Hi". The
     * guideConfig section is also passed to VerifyConfig.addExtraParams.
     */
    public static void loadConfigs(JSONObject object) {
        configMap = new HashMap<>();
        if (object != null) {
            Set<String> keys = object.keySet();
            for (String key : keys) {
                JSONObject json = object.getJSONObject(key);
                if (json != null) {
                    if ("guideConfig".equals(key)) {
                        VerifyConfig.getInstance().addExtraParams(json);
                        Set<String> skeys = json.keySet();
                        for (String skey : skeys) {
                            configMap.put(guidePrefix + skey, json.get(skey));
                        }
                    } else if ("faceConfig".equals(key)) {
                        Set<String> skeys = json.keySet();
                        for (String skey : skeys) {
                            configMap.put(facePrefix + skey, json.get(skey));
                        }
                    } else if ("docConfig".equals(key)) {
                        Set<String> skeys = json.keySet();
                        for (String skey : skeys) {
                            configMap.put(docPrefix + skey, json.get(skey));
                        }
                    } else if ("nfcConfig".equals(key)) {
                        Set<String> skeys = json.keySet();
                        for (String skey : skeys) {
                            configMap.put(nfcPrefix + skey, json.get(skey));
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns the override as a string whenever configMap has the key, so a null value becomes
     * "null"; otherwise it falls back to getText.
     */
    public static String getConfigOrText(Context context, String configKey, int backup) {
        if (configMap != null && configMap.containsKey(configKey)) {
            return String.valueOf(configMap.get(configKey));
        } else {
            return getText(context, configKey, backup);
        }
    }

    /**
     * Loads config overrides from JSON text (type 0), a file path (type 1) or an asset path (type
     * 2) and returns an error message, which is empty on success. An unknown type returns at once
     * and leaves configMap untouched.
     */
    public static String loadConfigSource(int type, String source) {
        RecordService.getInstance().recordEvent(2, "customContent", "type", "text");
        JSONObject object = new JSONObject();
        StringBuilder msg = new StringBuilder();
        if (type == 0) {
            //json_text
            try {
                // Invalid text sets object to null, so configMap keeps its previous contents.
                object = JSON.parseObject(source);
            } catch (Throwable throwable) {
                msg.append("格式非法");
                object = null;
            }
        } else if (2 == type) {
            //asset_path
            try {
                // A failing asset leaves object as the empty JSONObject created above, so
                // loadConfigs still runs and empties configMap.
                String tempStr = StreamUtils.readString(VerifyConfig.getInstance().getAppContext().getAssets().open(source));
                object = JSON.parseObject(tempStr);
            } catch (Throwable throwable) {
                msg.append(RecordService.getStackTraceString(throwable));
                RecordService.getInstance().recordException(throwable);
            }
        } else if (1 == type) {
            //file_path
            try {
                // readJsonFile records failures and returns an empty object instead of throwing,
                // so a missing file or one that fails to parse also empties configMap.
                object = readJsonFile(new File(source));
            } catch (Throwable throwable) {
                msg.append(RecordService.getStackTraceString(throwable));
                RecordService.getInstance().recordException(throwable);
            }
        } else {
            msg.append("参数类型非法");
            return msg.toString();
        }
        if (object != null) {
            loadConfigs(object);
        }
        return msg.toString();
    }

    /**
     * Returns the parsed file, or an empty JSONObject when the file doesn't exist or when reading
     * or parsing throws; the failure is recorded through RecordService.
     */
    public static JSONObject readJsonFile(File langFile) {
        try {
            if (langFile.exists()) {
                InputStream inputStream = new FileInputStream(langFile);
                String langContent = StreamUtils.readString(inputStream);
                JSONObject ret = JSON.parseObject(langContent);
                inputStream.close();
                return ret;
            }
        } catch (Exception e) {
            RecordService.getInstance().recordEvent(4,
                "MultiLanException", "errMsg", RecordService.getStackTraceString(e));
        }
        return new JSONObject();
    }

    /**
     * Accepts a language from the app's params only if it is one of the seven listed codes. Every
     * non-empty string value is recorded together with whether it was accepted, and only accepted
     * values become the configured language through setDeviceId; non-string values and empty
     * strings are ignored without a record.
     */
    public static void applyLanguageFromParams(Map<String, Object> params, String caller) {
        if (params == null) {
            return;
        }
        if (params.containsKey("ext_params_key_languageFromApp")) {
            Object value = params.get("ext_params_key_languageFromApp");
            if (value instanceof String) {
                String language = (String) value;
                if (TextUtils.isEmpty(language)) {
                    return;
                }
                boolean acceptConfig = "en".equals(language)
                    || "in".equals(language)
                    || "ja".equals(language)
                    || "ko".equals(language)
                    || "zh-CN".equals(language)
                    || "zh-HK".equals(language)
                    || "zh-TW".equals(language);
                RecordService.getInstance().recordEvent(4, "zimLan",
                    "status","init",
                    "caller", null != caller ? caller : "NONE",
                    "acceptConfig",acceptConfig?"1":"0",
                    "value", language);
                if (acceptConfig) {
                    VerifyConfig.getInstance().setDeviceId(language);
                }
            }
        }
    }

    /**
     * Looks the key up in langStrings, loading the language files on first use, and otherwise
     * returns the backup string resource in the configured language; a backup of -1 means no
     * fallback and yields "". Because loadCurrentLangJson leaves langStrings non-null even when no
     * file loads, the files are read again only after clearCache.
     */
    public static String getText(Context context, String text, int backup) {
        String ret = "";
        if (!TextUtils.isEmpty(text)) {
            if (langStrings == null) {
                loadCurrentLangJson(context);
            }
            if (langStrings != null && langStrings.containsKey(text)) {
                try {
                    return langStrings.get(text).toString();
                } catch (JSONException e) {
                }
            }
        }

        if (backup != -1) {
            // Decided once: a null language or one equal to DeviceIdProvider.getDefaultLanguage()
            // uses the app's normal resources, and any other language loads localized Resources.
            if (!usingDefaultResources && appResources == null) {
                String language = VerifyConfig.getInstance().getDeviceId();
                if (language != null && !language.equals(DeviceIdProvider.getDefaultLanguage())) {
                    appResources = DeviceIdProvider.getLocalizedResources(context, VerifyConfig.getInstance().getDeviceId());
                } else {
                    usingDefaultResources = true;
                }
            }
            if (usingDefaultResources) {
                ret = ResourceUtils.getString2(context, backup);
            } else {
                // If localized resources couldn't be obtained, "" is returned; since neither cache
                // field was set, the next call tries to obtain them again.
                if (appResources == null) {
                    return "";
                }
                ret = appResources.getString(backup);
            }
        }
        return ret;
    }
}
