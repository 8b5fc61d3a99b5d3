/*
 * Manages offline web packages that are bundled in the app's assets, unpacked under a webCache
 * directory and served to a WebView from local files. initOutlineAsync runs on a background
 * executor under one shared lock. Unless the current app version is already marked as migrated, it
 * applies the bundled data.json, which installs or removes packages and updates the repository. It
 * then rebuilds per-URL task configs, loads the current package's common resource map and page
 * list, and loads router lists from every unpacked package. These static maps and lists are later
 * read by buildOfflineResponse, buildCommonResponse, isRouterUrl and isCommonIndexUrl. Package
 * directory names and map keys all come from toCacheKey, so every URL of one page resolves to the
 * same directory and config.
 */
package unnamed;

import android.text.TextUtils;
import android.util.ArrayMap;
import android.webkit.MimeTypeMap;
import android.webkit.WebResourceResponse;

import androidx.annotation.Nullable;

import com.autonavi.utils.io.IOUtil;
import com.valdevia.android.localstorage.api.interfaces.ILocalStorage;
import com.valdevia.android.localstorage.api.interfaces.ILocalStorageService;
import com.valdevia.android.localstorage.api.namespace.SharePreferenceName;
import com.valdevia.global.AMapAppGlobal;
import com.valdevia.widget.webview.WebViewAB;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONArray;
import org.json.JSONObject;

public class WebOutlineManager {

    // 本地存储，用于记录每个版本是否已经过版本迁移
    public static final ILocalStorage prefStorage = ((ILocalStorageService) ServiceLocator.getService(ILocalStorageService.class))
            .get(SharePreferenceName.SharedPreferences.toString());

    /**
     * Keyed by the toCacheKey of each repository entry's URL; reloadTaskConfigs clears and refills
     * it, and getTaskConfig reads it.
     */
    public static final ConcurrentHashMap<String, OutlineTaskConfig> taskConfigs = new ConcurrentHashMap<>();
    // 路由页路由匹配
    public static final Map<String, ArrayList<String>> routerPaths = new ConcurrentHashMap<>();
    /**
     * Held for the whole background load in initOutlineAsync, so concurrent runs execute one after
     * another; getLock exposes it.
     */
    public static final ReentrantLock lock = new ReentrantLock();
    // 公共低频页
    public static List<String> offlineIndexUrls;
    // 公共资源库文件映射关系
    public static Map<String, String> resourceMap;
    //app业务
    public static String appBusiness;

    //当前离线包的缓存目录
    public static File versionDir;

    //web离线预加载缓存目录
    public static final File webCacheDir;

    static {
        // Created once at class load; mkdir needs the base cache directory to exist already, and a
        // failure is only logged and does not stop class initialization.
        File baseDir = FileUtil2.getCacheDir();
        webCacheDir = new File(baseDir, "webCache");
        if (!webCacheDir.exists()) {
            if (!webCacheDir.mkdir()) {
                Logger2.i("WebOutlineUtil", "mkdir fail");
            }
        }
    }

    /**
     * 初始化离线包
     */
    public static void initOutlineAsync() {
        // The work is queued on the executor, so the caller returns at once, and nothing here
        // reports completion.
        TaskExecutor.getInstance().execute(() -> {
            // The lock is taken inside the task before any state is read, and the finally block
            // releases it even on the early return for an empty business name.
            lock.lock();
            try {
                // Without appBusiness.txt content nothing is loaded, and configs, resource maps
                // and routers keep their previous values.
                if (TextUtils.isEmpty(getAppBusiness())) {
                    return;
                }
                // data.json is applied only until one run completes for the current version code;
                // the steps after it run on every call.
                if (!isVersionUpdated()) {
                    // 应用离线包
                    applyOutlineDataJson();
                }
                // 管理任务配置
                reloadTaskConfigs();
                // app离线包对应的公共资源库文件
                loadResourceMaps();
                // Router lists are loaded from every unpacked package directory, not only the
                // current one.
                loadRouterFiles();
            } catch (Throwable throwable) {
                // Any failure is logged and swallowed, and the steps after the failing one are
                // skipped for this run.
                Logger2.logError(throwable);
            } finally {
                lock.unlock();
            }
        });
    }

    public static void refreshIfEnabled() {
        // Runs only while the switch is enabled; the reload is merely queued before refresh() is
        // called on the switch, so refresh does not wait for it.
        if (OutlineSwitch.getInstance().isEnabled()) {
            initOutlineAsync();
            OutlineSwitch.getInstance().refresh();
        }
    }

    /**
     * 当前版本是否已完成版本迁移
     */
    public static boolean isVersionUpdated() {
        // The key embeds the version code, so after an upgrade the new key reads false until it is
        // marked; for example, version code 1200 gives version_code_key_1200.
        String key = "version_code_key_" + AppVersionProvider.getVersionCode();
        return prefStorage.getBoolean(key, false);
    }

    public static void markVersionUpdated() {
        String key = "version_code_key_" + AppVersionProvider.getVersionCode();
        prefStorage.putBoolean(key, true);
    }


    /**
     * 加载离线包
     */
    public static void applyOutlineDataJson() {
        try {
            // data.json must parse as a JSON array of action objects; a parse failure goes to the
            // catch block and leaves the version unmarked.
            String data = FileUtil2.readAssetString(AMapAppGlobal.getApplication(), "h5_outline" + File.separator + "data.json");
            JSONArray jsonArray = new JSONArray(data);
            // An empty array returns before markVersionUpdated, so the file is read again on the
            // next init.
            if (jsonArray.length() == 0) {
                return;
            }

            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject json = jsonArray.optJSONObject(i);
                String version = json.optString("version", "");
                // A missing actionCode reads as 0 and takes the removal branch; codes 1 and 2
                // share the install branch, and any other code is ignored.
                int actionCode = json.optInt("actionCode");
                switch (actionCode) {
                    case 1:
                    case 2: {
                        String url = json.optString("url");
                        SourceData sourceData = OutlineRepository.getInstance().findByUrl(url);
                        // A URL that is not in the repository yet is compared against an empty
                        // version string.
                        String sourceVersion = sourceData == null ? "" : sourceData.getVersion();
                        // 版本比较，内置版本更高时更新
                        if (VersionComparator.compare(version, sourceVersion) > 0) {
                            // The repository entry is written only after the tar has been copied
                            // and extracted successfully.
                            handleUrlAction(url, json);
                        }
                        break;
                    }
                    case 0: {
                        int h5Id = json.optInt("h5Id");
                        // Removal applies only to an h5Id already in the repository; an unknown id
                        // is skipped.
                        SourceData sourceData = findOutlineById(h5Id);
                        if (sourceData != null) {
                            if (TextUtils.isEmpty(version)) {
                                // 版本号为空，直接删除
                                removeOutlineById(h5Id);
                            } else if (VersionComparator.compare(version, sourceData.getVersion()) >= 0) {
                                // 内置版本不低于已有版本，删除
                                removeOutlineById(h5Id);
                            }
                        }
                        break;
                    }
                    default:
                        break;
                }
            }
            // 标记版本迁移成功
            markVersionUpdated();
        } catch (Throwable throwable) {
            Logger2.logError(throwable);
        }
    }

    public static void removeOutlineById(int h5Id) {
        // Callers in this class pass only an h5Id already found in the repository, so key is a
        // stored URL and the directory name is its hash.
        String key = getKeyById(h5Id);
        File destPath = new File(getWebCacheDir(), toCacheKey(key));
        if (destPath.exists()) {
            // The repository entry is dropped only when the directory delete succeeds, so on
            // failure both stay.
            boolean ret = FileUtil2.deleteFile(destPath.getAbsolutePath());
            if (ret) {
                OutlineRepository.getInstance().remove(key);
            }
        }
    }

    /**
     * 重新加载所有离线包任务配置
     */
    public static void reloadTaskConfigs() {
        // An empty repository returns before clear(), so the configs loaded earlier are kept.
        List<SourceData> outlineDatas = OutlineRepository.getInstance().getAll();
        if (outlineDatas.isEmpty()) {
            return;
        }
        taskConfigs.clear();
        for (SourceData data : outlineDatas) {
            // The key is the same hash that names each package's directory, so getTaskConfig can
            // look up a page URL directly.
            String key = toCacheKey(data.getUrl());
            taskConfigs.put(key, new OutlineTaskConfig(data));
            Logger2.i("WebViewOutline", "key = " + key + " data = " + data);
        }
    }

    public static Map<String, OutlineTaskConfig> getTaskConfigs() {
        return taskConfigs;
    }

    public static SourceData findOutlineById(int id) {
        List<SourceData> outlineDatas = OutlineRepository.getInstance().getAll();
        if (outlineDatas.isEmpty()) {
            return null;
        }
        // Linear scan of the whole repository list; null entries are skipped and the first match
        // wins.
        for (SourceData data : outlineDatas) {
            if (data == null) {
                continue;
            }
            if (data.getH5Id() == id) {
                return data;
            }
        }
        return null;
    }

    @Nullable
    public static SourceData findCurrentOutline() {
        List<SourceData> outlineDatas = OutlineRepository.getInstance().getAll();
        if (outlineDatas.isEmpty()) {
            return null;
        }
        // Matching uses exact string equality, so a current URL that differs only in query or
        // fragment finds nothing, even though it hashes to the same directory.
        String currentUrl = WebViewAB.INSTANCE.getCurrentUrl();
        for (SourceData data : outlineDatas) {
            if (TextUtils.equals(data.getUrl(), currentUrl)) {
                return data;
            }
        }
        return null;
    }

    public static String getKeyById(int id) {
        SourceData data = findOutlineById(id);
        if (data == null) {
            // Null when no repository entry has this h5Id.
            return null;
        }
        return data.getUrl();
    }

    public static void handleUrlAction(String url, JSONObject json) {
        boolean valid = downloadOutlinePackage(url);
        if (valid) {
            OutlineRepository.getInstance().addOrUpdate(json);
        }
    }

    /**
     * 从assets拷贝离线包tar文件到缓存目录并解包，完成后删除tar文件
     */
    public static boolean downloadOutlinePackage(String url) {
        InputStream is = null;
        BufferedOutputStream out = null;
        FileOutputStream fileOutputStream = null;
        File tarFile = null;
        try {
            // The asset is expected at h5_outline/<cacheKey>.tar, where the key is the hash of the
            // URL's authority and path.
            String fileName = toCacheKey(url) + ".tar";
            is = AMapAppGlobal.getApplication().getResources().getAssets().open(
                    "h5_outline" + File.separator + fileName);
            // The tar is written into webCache itself, and TarUtil's extraction result becomes the
            // return value.
            tarFile = new File(getWebCacheDir(), fileName);
            fileOutputStream = new FileOutputStream(tarFile);
            out = new BufferedOutputStream(fileOutputStream);
            byte[] buffer = new byte[2048];
            int len;
            // Copies in 2048-byte chunks until read returns -1.
            while ((len = is.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            // Flushing first puts the whole archive on disk before TarUtil reads it.
            out.flush();
            return TarUtil.extractTarFile(tarFile);
        } catch (Exception e) {
            Logger2.logError(e);
        } finally {
            // Streams close quietly and the tar is deleted whether extraction succeeded or not; a
            // missing asset or a copy error returns false.
            IOUtil.closeQuietly(fileOutputStream);
            IOUtil.closeQuietly(out);
            IOUtil.closeQuietly(is);
            FileOps.delete(tarFile);
        }
        return false;
    }

    @Nullable
    public static WebResourceResponse buildCommonResponse(String realUrl, String url) {
        // Null when the URL is not in the resource map or its file is absent.
        InputStream inputStream = openCommonResource(realUrl, url);
        if (inputStream == null) {
            return null;
        }
        // The MIME type comes from the URL's extension, so app.js gives application/javascript;
        // the encoding is fixed to UTF-8.
        String mimeType = getMimeType(url);
        WebResourceResponse webResourceResponse = new WebResourceResponse(mimeType, "UTF-8", inputStream);
        ArrayMap<String, String> header = new ArrayMap<>();
        // A wildcard CORS header lets pages from any origin read the local file.
        header.put("access-control-allow-origin", "*");
        webResourceResponse.setResponseHeaders(header);
        return webResourceResponse;
    }

    public static WebResourceResponse buildOfflineResponse(String realUrl, String url, OutlineTaskConfig config) {
        // With no app business name no package is served; the miss is reported before returning
        // null.
        if (TextUtils.isEmpty(getAppBusiness())) {
            WebInterruptReporter.report("webview_interrupt_config", "interrupt_noconfig", "getAppBusiness 为空");
            return null;
        }
        // Precondition: config is non-null; getTaskConfig returns null for unknown URLs, so
        // callers must check its result.
        InputStream data = config.openStream(url);
        if (data == null) {
            WebInterruptReporter.reportNotFound(realUrl, url);
            Logger2.i(OutlineConstants.TAG, "未命中 离线包 indexUrl:" + realUrl + ",url:" + url);
            return null;
        }
        String mimeType = getMimeType(url);
        WebResourceResponse webResourceResponse = new WebResourceResponse(mimeType, "UTF-8", data);
        ArrayMap<String, String> header = new ArrayMap<>();
        header.put("access-control-allow-origin", "*");
        webResourceResponse.setResponseHeaders(header);
        return webResourceResponse;
    }

    /**
     * 从公共资源库中打开url对应的本地文件
     */
    public static InputStream openCommonResource(String indexUrl, String url) {
        // resourceMap stays null until loadResourceMaps parses a source.txt, so nothing is served
        // before init.
        if (resourceMap == null || resourceMap.isEmpty()) {
            return null;
        }
        // Keys are full request URLs, and values are file names inside the current version
        // directory.
        String fileId = resourceMap.get(url);
        if (fileId == null) {
            return null;
        }
        // Resolved against the directory of the WebView's current page, which getVersionDir caches
        // on first use.
        File versionDir = getVersionDir();
        File dest = new File(versionDir, fileId);
        if (!dest.exists()) {
            WebInterruptReporter.reportNotFound(indexUrl, url);
            Logger2.i(OutlineConstants.TAG, "未命中 common indexUrl:" + indexUrl + ",url:" + url);
            return null;
        }
        try {
            Logger2.i("CommonResource", "Hit the target url = " + url + " file = " + dest.getAbsolutePath());
            // The caller owns the returned stream; the response builder passes it to
            // WebResourceResponse as the body.
            return new FileInputStream(dest);
        } catch (FileNotFoundException ignore) {
        }
        return null;
    }


    /**
     * app离线包对应的公共资源库文件列表
     */
    public static void loadResourceMaps() {
        // Only the package whose URL equals the WebView's current URL is read; with no match,
        // resourceMap and offlineIndexUrls keep their previous values.
        SourceData source = findCurrentOutline();
        if (source == null) {
            return;
        }
        File file = new File(getWebCacheDir(), toCacheKey(source.getUrl()));
        if (!file.exists()) {
            return;
        }
        File source2 = new File(file, "source.txt");
        if (!source2.exists()) {
            return;
        }
        String string = "";
        try {
            string = FileUtil2.readFileString(source2);
            // The whole map is replaced; an empty file yields null, and a malformed one throws,
            // gets logged with its content and leaves the previous map in place.
            resourceMap = new Gson().fromJson(string,
                    new TypeToken<Map<String, String>>() {
                    }.getType());
            if (resourceMap != null) {
                Logger2.i("CommonResource", "resource map: " + resourceMap);
            }
        } catch (Exception e) {
            Logger2.e("CommonResource", "resource error: content = " + string);
        }

        // 加载这个离线包内的page.txt， 是否低频url
        try {
            // page.txt is read even when source.txt failed; if it is missing, offlineIndexUrls
            // stays as it was, and while it is null isCommonIndexUrl allows every URL.
            File page = new File(file, "page.txt");
            if (!page.exists()) {
                Logger2.e("CommonResource", "resource page.txt not exists! ");
                return;
            }
            string = FileUtil2.readFileString(page);
            // Expected as a JSON array of URL strings without queries, which matches how
            // isCommonIndexUrl compares.
            offlineIndexUrls = new Gson().fromJson(string,
                    new TypeToken<List<String>>() {
                    }.getType());
            if (offlineIndexUrls != null) {
                Logger2.i("CommonResource", "resource index url list: " + offlineIndexUrls);
            }
        } catch (Exception e) {
            Logger2.e("CommonResource", "resource index url error: content = " + string);
        }
    }

    /**
     * 加载各离线包目录下的路由文件
     */
    public static void loadRouterFiles() {
        // Each subdirectory name is a cache key; loadRouterFile stores its list under that name,
        // and isRouterUrl later finds it by hashing a page URL.
        File[] files = getWebCacheDir().listFiles();
        if (files != null && files.length != 0) {
            for (File file : files) {
                if (file.isDirectory()) {
                    loadRouterFile(file.getName());
                    String message = "file = " + file.getAbsolutePath();
                }
            }
        }
    }

    /**
     * The argument is used as a directory name under webCache, and the parsed list is stored under
     * that same string in routerPaths.
     */
    public static void loadRouterFile(String url) {
        File packageRoot = new File(getWebCacheDir(), url);
        if (!packageRoot.exists()) {
            return;
        }
        File routerFile = new File(packageRoot, "router.txt");
        if (!routerFile.exists()) {
            return;
        }
        BufferedInputStream inputStream = null;
        ByteArrayOutputStream outputStream = null;
        try {
            inputStream = new BufferedInputStream(new FileInputStream(routerFile));
            outputStream = new ByteArrayOutputStream();
            byte[] buffer = new byte[2048];
            int len;
            while ((len = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, len);
            }
            outputStream.flush();

            // Decoded with the platform default charset.
            String content = outputStream.toString();
            // An empty file leaves any earlier list for this key untouched.
            if (content.length() == 0) {
                return;
            }

            // Entries are comma-separated; for example, path: '/detail' becomes /detail once
            // spaces, quotes, newlines and the path: prefix are removed.
            String[] routers = content.split(",");
            ArrayList<String> routerList = new ArrayList<>();
            // The new list replaces the old one before parsing, and the loop below fills it in
            // place.
            routerPaths.put(url, routerList);

            for (String router : routers) {
                if (router == null) {
                    continue;
                }
                router = router.trim().replace("\n", "").replace(" ", "").replace("'", "").replace("\"", "");
                // After cleanup, items starting with // count as commented out and are skipped.
                if (router.startsWith("//")) {
                    continue;
                }
                String item = router.replace("path:", "");
                ArrayList<String> itemList = routerPaths.get(url);
                if (itemList != null) {
                    itemList.add(item);
                }
            }
        } catch (Throwable throwable) {
            Logger2.logError(throwable);
        } finally {
            IOUtil.closeQuietly(outputStream);
            IOUtil.closeQuietly(inputStream);
        }
    }

    public static Map<String, ArrayList<String>> getRouterMap() {
        return routerPaths;
    }

    /**
     * 获取web离线预加载缓存所在目录
     */
    public static File getWebCacheDir() {
        return webCacheDir;
    }

    public static OutlineTaskConfig getTaskConfig(String url) {
        // Only authority and path feed the key, so host/a/index.html?x=1#/p finds the same config
        // as host/a/index.html.
        String key = toCacheKey(url);
        OutlineTaskConfig config = taskConfigs.get(key);
        if (config == null) {
            // A miss is reported, and null is still returned to the caller.
            WebInterruptReporter.report("webview_interrupt_config", "interrupt_noconfig", "task 获取失败: " + url);
        }
        return config;
    }

    public static String getFileExtension(String url) {
        String ext = "";
        try {
            // 优先根据 url 结构判断
            if (url != null && !url.isEmpty() && !"null".equals(url)) {
                // If MimeTypeMap yields an empty extension, the text after the last dot is used; a
                // URL with no dot keeps an empty extension.
                ext = MimeTypeMap.getFileExtensionFromUrl(url);
                if (ext.isEmpty()) {
                    int index = url.lastIndexOf('.');
                    if (index >= 0) {
                        ext = url.substring(index + 1);
                    }
                }
            }
        } catch (Exception e) {
            Logger2.logError(e);
        }
        return ext;
    }

    public static String getMimeType(String url) {
        try {
            String ext = getFileExtension(url);
            // 任意二进制数据
            if (ext == null || ext.isEmpty() || "null".equals(ext)) {
                return "*/*";
            }

            // 指定了特定扩展名类型
            if ("json".equals(ext)) {
                return "application/json";
            } else if ("js".equals(ext)) {
                return "application/javascript";
            }
            // Can return null for an extension the platform table doesn't know, and that null then
            // becomes the response's MIME type.
            return MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
        } catch (Exception e) {
            Logger2.logError(e);
        }
        return "*/*";
    }

    /**
     * url => cacheKey
     */
    public static String toCacheKey(String url) {
        try {
            // 保留 authority 和 path
            URL u = new URL(url);
            // The authority keeps host and port, and the path drops query and fragment, so every
            // variant of one page hashes to one key.
            String key = u.getAuthority() + u.getPath();
            return StringHasher.hash(key);
        } catch (Exception e) {
            // A null or malformed URL is logged and returned unchanged, so the raw string (or
            // null) becomes the key.
            Logger2.logError(e);
        }
        // 直接解析失败，则直接返回原文
        return url;
    }

    /**
     * 根据url判断是否为路由页
     *
     * @param url 页面地址
     */
    @SuppressWarnings("SimplifiableIfStatement")
    public static boolean isRouterUrl(String url) {
        try {
            // 从内存中获取
            String key = toCacheKey(url);
            // Only packages whose router.txt has been loaded have a list here.
            ArrayList<String> routerList = routerPaths.get(key);
            if (routerList == null) {
                return false;
            }
            URL currentUrl = new URL(url);
            // Routes live in the fragment: for host/app/index.html#/detail/?id=1 the compared path
            // is /detail. A URL without a fragment gives null here, and the resulting exception is
            // caught and yields false.
            String currentPath = currentUrl.getRef();
            int index = currentPath.indexOf("?");
            // The test is index > 0, so a fragment that starts with ? keeps it.
            if (index > 0) {
                currentPath = currentPath.substring(0, index);
            }
            if (currentPath.endsWith("/")) {
                currentPath = currentPath.substring(0, currentPath.length() - 1);
            }
            return routerList.contains(currentPath);
        } catch (Exception e) {
            Logger2.logError(e);
        }
        return false;
    }

    /**
     * 判断去掉查询参数后的url是否在公共低频页列表中，列表未加载时返回true
     */
    public static boolean isCommonIndexUrl(String url) {
        // Until page.txt has been loaded, every URL counts as a common index page.
        if (offlineIndexUrls == null) {
            return true;
        }
        // Only the query is stripped; a fragment stays and must match a list entry exactly.
        int index = url.indexOf("?");
        String currentPath = url;
        if (index != -1) {
            currentPath = url.substring(0, index);
        }
        return offlineIndexUrls.contains(currentPath);
    }

    public static String getAppBusiness() {
        if (appBusiness == null) {
            // The value is read from assets on the first call with a null field and cached after
            // that.
            appBusiness = FileUtil2.readAssetString(AMapAppGlobal.getApplication(), "h5_outline" + File.separator + "appBusiness.txt");
        }
        return appBusiness;
    }

    public static File getVersionDir() {
        if (versionDir == null) {
            // Computed once from the WebView's current URL and not recomputed when that URL later
            // changes.
            String url = WebViewAB.INSTANCE.getCurrentUrl();
            String key = toCacheKey(url);
            versionDir = new File(webCacheDir, key);
        }
        return versionDir;
    }


    public static Lock getLock() {
        // Returns the lock held during initOutlineAsync's background load, so callers can take it
        // to wait for a running load to finish.
        return lock;
    }

}
