package unnamed;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.autonavi.jni.ajx3.platform.ackor.AjxFileInfo;
import com.autonavi.minimap.ajx3.context.IAjxContext;
import com.autonavi.minimap.ajx3.core.EventInfo;
import com.autonavi.minimap.ajx3.widget.property.BaseProperty;
import com.autonavi.utils.encrypt.MD5Util;
import com.valdevia.ajx3.views.Ajx3Pag;
import com.valdevia.android.pag.api.IPagAnimationListener;
import com.valdevia.android.pag.api.IPagDownloadCallback;
import com.valdevia.android.pag.api.IPagService;

import java.io.File;
import java.lang.ref.WeakReference;
import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;

public class PagProperty extends BaseProperty<Ajx3Pag> {

    /**
     * Cache root; each source URL gets its own subfolder named by the MD5 of the URL, which holds
     * source.pag after a download.
     */
    public static final String PAG_CACHE_DIR = FileUtil2.getRootDir() + "/pag/ajx";
    /**
     * Includes the leading separator, so it is appended directly to a folder path, e.g.
     * PAG_CACHE_DIR/<md5> plus /source.pag.
     */
    public static final String SOURCE_FILE_NAME = File.separator + "source.pag";
    /**
     * Created once per property and holding it only weakly, so registering it with the service
     * does not keep this property reachable.
     */
    public final IPagAnimationListener animationListener;
    public boolean listenerAttached = false;
    public volatile boolean paused = false; //手动pause操作
    public boolean pauseRequested = false; //是否请求过暂停操作
    /**
     * Last accepted src; it starts empty, and applySrc rejects empty values, so the first src that
     * gets that far always differs from it.
     */
    public String lastSrc = "";


    public PagProperty(@NonNull Ajx3Pag view, @NonNull IAjxContext ajxContext) {
        super(view, ajxContext);
        this.animationListener = new WeakAnimationListener(this);
        // Turns on the drawing cache of the host view as soon as the property is bound.
        mView.setDrawingCacheEnabled(true);
    }

    @Override
    public void updateAttribute(String attr, Object value) {
        // Command keys such as play, pause, resume, cancel and animation act on the key alone and
        // ignore the value; any key not listed falls through to the base property.
        switch (attr) {
            case "onError":
                applyOnError(value);
                break;
            case "renderScale":
                applyRenderScale(value);
                break;
            case "src":
                applySrc(value);
                break;
            case "data":
                applyData(value);
                break;
            case "loop":

                applyLoop(value);
                break;
            case "play":
                play();
                break;
            case "pause":
                pause();
                break;
            case "resume":
                resume();
                break;
            case "cancel":
                cancel();
                break;
            case "animation":
                enableAnimationListener();
                break;
            case "loadFinish":
                applyLoadFinish(value);
                break;
            case "default":
                applyDefault();
                break;
            default:
                super.updateAttribute(attr, value);
                break;
        }

    }

    public final void play() {
        // If the view is already playing, nothing happens and the flags stay as they are.
        // Otherwise play clears paused but, unlike resume, keeps pauseRequested.
        if (mView.isPlaying()) {
            return;
        }
        paused = false;
        mView.playAnimation();
    }

    public final void pause() {
        // While paused is set, the listener drops animation-end events, so a held animation does
        // not report pagEnd to the page.
        paused = true;
        pauseRequested = true;
        mView.pauseAnimation();
    }

    public final void resume() {
        if (mView.isPlaying()) {
            return;
        }
        paused = false;
        pauseRequested = false;
        mView.resumeAnimation();
    }

    public final void cancel() {
        // Cancel returns both flags to the not-paused state, so later end events are reported
        // again.
        paused = false;
        pauseRequested = false;
        mView.cancelAnimation();
    }

    public final void applyDefault() {
    }

    public final void applySrc(@Nullable Object value) {
        // Code 1 is sent for rejected src values: non-strings, empty strings and bundle paths with
        // no bundle name.
        if (!(value instanceof String)) {
            reportError("1", "PAG url 非字符串");
            return;
        }
        String src = (String) value;
        if (TextUtils.isEmpty(src)) {
            reportError("1", "PAG url 为空");
            return;
        }
        // lastSrc is stored before loading starts, so setting the same src again is ignored even
        // if the earlier load or download reported an error.
        if (TextUtils.equals(lastSrc, src)) {
            return;
        } else {
            lastSrc = src;
        }
        String srcMd5 = MD5Util.getStringMD5(src);
        File srcFolde = new File(PAG_CACHE_DIR, srcMd5);
        // Bundle paths skip the cache and the network; the MD5 folder computed above is used only
        // for other URLs.
        if (src.startsWith("path://")) {
            loadFromBundlePath(src);
            return;
        }

        // A cache hit loads at once. Otherwise the download writes into the same MD5 folder, so a
        // later lookup of this URL finds it.
        if (!loadCachedPag(srcFolde)) {
            downloadPag(src, srcMd5);
        }
    }

    public final void enableAnimationListener() {
        // Registers the listener at most once, until onPageDestroy clears the flag.
        if (listenerAttached) {
            return;
        }
        listenerAttached = true;

        ((IPagService) ServiceLocator.getService(IPagService.class)).addAnimationListener(mView.getChildView(), animationListener);
    }

    /**
     * Expects a JSON string like {"filePath":"a/b.pag"} and passes filePath to the service as an
     * assets path. Non-strings, empty strings and a missing or empty filePath do nothing, and
     * malformed JSON is only logged.
     */
    public final void applyData(Object value) {
        if (!(value instanceof String)) {
            return;
        }
        String data = (String) value;
        if (TextUtils.isEmpty(data)) {
            return;
        }
        JSONObject dataObj = null;
        try {
            dataObj = new JSONObject(data);
            String filePath = dataObj.optString("filePath", "");
            if (TextUtils.isEmpty(filePath)) {
                return;
            }
            ((IPagService) ServiceLocator.getService(IPagService.class)).setAssetsPath(mView.getChildView(), filePath, 0);
        } catch (JSONException e) {
            Logger2.logException(e);
        }
    }

    public final void applyRenderScale(Object value) {
        if (!(value instanceof String)) {
            return;
        }
        String renderScaleStr = (String) value;
        if (TextUtils.isEmpty(renderScaleStr)) {
            return;
        }
        // Fallback used when parsing fails: "2" gives 2.0, while "abc" keeps 0.5. An empty string
        // returns earlier and sets nothing.
        float renderScale = 0.5f;

        try {
            renderScale = Float.parseFloat(renderScaleStr);

        } catch (NumberFormatException e) {
        }
        ((IPagService) ServiceLocator.getService(IPagService.class)).setRenderScale(mView.getChildView(), renderScale);
    }


    public final void applyLoop(Object value) {
        if (!(value instanceof String)) {
            return;
        }
        String isLoop = (String) value;
        // Only a value that parses as true ("true" in any letter case) sets a repeat count of -1;
        // "false" leaves the current count unchanged.
        if (Boolean.parseBoolean(isLoop)) {
            ((IPagService) ServiceLocator.getService(IPagService.class)).setRepeatCount(mView.getChildView(), -1);
        }

    }

    public final void applyOnError(Object value) {

    }


    public final void applyLoadFinish(Object value) {

    }


    public final void notifyLoadFinish() {
        dispatchEvent("loadFinish", null, null);
    }

    public final void loadFromBundlePath(String src) {
        if (src.length() < 7) {
            reportError("1", "PAG url 长度小于7");
            return;
        }
        String bundleFilePath = src.substring(7);
        String bundleName = AjxFileInfo.getBundleName(bundleFilePath);
        if (TextUtils.isEmpty(bundleName)) {
            reportError("1", String.format("PAG url = %s, url不包含bundleName", src));
            return;
        }
        // Reads the file from the bundle's latest patch; any throwable while reading is reported
        // as code 2 instead of propagating.
        int patchIndex = AjxFileInfo.getLatestPatchIndex(bundleName);

        try {
            byte[] data = AjxFileInfo.getFileDataByPath(bundleFilePath, patchIndex);
            loadPagFromBytes(data);
        } catch (Throwable e) {
            reportError("2", "引擎读取PAG动画data异常");
        }

    }

    public final void downloadPag(String src, String srcMd5) {
        // Only the download URL is normalised; the MD5 cache key was computed from the original
        // src.
        String downUrl = normalizeUrl(src);
        String url = PAG_CACHE_DIR + "/";
        final String savePath = PathUtil.concat(url, "/" + srcMd5 + SOURCE_FILE_NAME);
        ((IPagService) ServiceLocator.getService(IPagService.class)).startDownloadPag(downUrl, savePath, new IPagDownloadCallback() {
            @Override
            public void onError() {
                reportErrorTo(PagProperty.this, "3", "网络下载PAG动画失败");
            }

            @Override
            public void onFinish() {
                // Checks the file at the path the cache lookup uses,
                // PAG_CACHE_DIR/<md5>/source.pag, before loading it, and reports code 2 if it is
                // absent.
                File sourceFile = new File(PAG_CACHE_DIR + File.separator + srcMd5 + SOURCE_FILE_NAME);
                if (!sourceFile.exists()) {
                    reportErrorTo(PagProperty.this, "2", "网络下载PAG动画成功, 文件发生异常");
                    return;
                }
                loadFromPath(PagProperty.this, sourceFile.getAbsolutePath());
            }
        });
    }

    public static String getCacheDir() {
        return PAG_CACHE_DIR;
    }

    public static String getSourceFileName() {
        return SOURCE_FILE_NAME;
    }

    /**
     * This static forwarder and reportErrorTo are what the download callback calls back into the
     * property through.
     */
    public static void loadFromPath(PagProperty pagProperty, String absolutePath) {
        pagProperty.loadPagFromPath(absolutePath);
    }

    public static void reportErrorTo(PagProperty pagProperty, String s, String pag) {
        pagProperty.reportError(s, pag);
    }

    /**
     * Returns false, which leads to a download, when the MD5 folder is missing or the service
     * finds no PAG file in it. True only means a load was attempted, which may still report an
     * error.
     */
    public final boolean loadCachedPag(@NonNull File srcFolder) {
        if (!srcFolder.exists()) {
            return false;
        }
        File srcFile = getPagFile2(srcFolder.getAbsolutePath());
        if (srcFile == null) {
            return false;
        }
        loadPagFromPath(srcFile.getAbsolutePath());
        return true;
    }

    @Nullable
    public final File getPagFile2(String srcFolder) {
        return ((IPagService) ServiceLocator.getService(IPagService.class)).getPagFile(srcFolder);
    }

    public final String normalizeUrl(String s) {
        // A leading U+FEFF byte order mark is removed before encoding; only the first character is
        // checked.
        if (s.startsWith("\uFEFF")) {
            s = s.substring(1);
        }
        return encodeUrlPath(s);
    }

    //将非Latin-1字符按UTF-8字节进行百分号编码
    public static String encodeUrlPath(String path) {
        StringBuilder ret = new StringBuilder();
        for (int i = 0; i < path.length(); i++) {
            char tmp = path.charAt(i);
            // Characters 0 to 255 are copied unchanged, including spaces and reserved URL
            // characters; only characters above 255 are percent-encoded.
            if (tmp >= 0 && tmp <= 255) {
                ret.append(tmp);
            } else {
                byte[] arr = new byte[0];
                try {
                    arr = String.valueOf(tmp).getBytes(StandardCharsets.UTF_8);
                } catch (Exception e) {
                    Logger2.logException(e);
                }
                for (int value : arr) {
                    // Java bytes are signed, so UTF-8 bytes of 0x80 and above come out negative.
                    // Adding 256 gives the unsigned value, e.g. -28 becomes 228, written as %E4,
                    // so U+4E2D becomes %E4%B8%AD.
                    if (value < 0) {
                        value += 256;
                    }
                    ret.append("%").append(Integer.toHexString(value).toUpperCase());
                }
            }
        }
        return ret.toString();
    }


    public final void loadPagFromPath(String path) {
        if (TextUtils.isEmpty(path)) {
            reportError("2", "加载PAG文件路径为空");
            return;
        }
        // A false result from setPath is reported as code 2. loadFinish is sent only after a
        // successful set.
        boolean set = ((IPagService) ServiceLocator.getService(IPagService.class)).setPath(mView.getChildView(), path, 0);
        if (!set) {
            reportError("2", "加载PAG文件异常");
            return;
        }
        notifyLoadFinish();
    }


    /**
     * Same contract as loadPagFromPath, but for bytes read from a bundle; null data is reported
     * before the service is called.
     */
    public final void loadPagFromBytes(byte[] data) {
        if (data == null) {
            reportError("2", "加载PAG二进制数据为空");
            return;
        }
        boolean set = ((IPagService) ServiceLocator.getService(IPagService.class)).setData(mView.getChildView(), data, 0);
        if (!set) {
            reportError("2", "加载PAG二进制数据异常");
            return;
        }
        notifyLoadFinish();
    }


    public final void reportError(String errorState, String pag) {
        // The onError event is always dispatched with pagState set to the code. The text message
        // goes only to the native log and is skipped when it is empty.
        dispatchEvent("onError", "pagState", errorState);
        if (!TextUtils.isEmpty(pag)) {
            AlcLogger.addLog("native", "pagAnimationSate", pag);
        }

    }

    /**
     * Resets both flags, stops the animation and detaches the listener. It also clears
     * listenerAttached, so a later animation attribute can register the listener again.
     */
    public void onPageDestroy() {
        pauseRequested = false;
        paused = false;
        ((IPagService) ServiceLocator.getService(IPagService.class)).cancelAnimation(mView.getChildView(), 0);
        ((IPagService) ServiceLocator.getService(IPagService.class)).removeAnimationListener(mView.getChildView());
        listenerAttached = false;
    }

    public final void dispatchEvent(String event, @Nullable String key, @Nullable String info) {
        //send event
        String eventName = "";
        // A null or empty event name is sent as an empty string.
        if (!TextUtils.isEmpty(event)) {
            eventName = event;
        }
        EventInfo.Builder builder = new EventInfo.Builder()
                .setEventName(eventName)
                .setNodeId(mAjxContext.getDomTree().getNodeId(mView));
        // Content is added only with a non-empty key, so loadFinish is dispatched with no payload,
        // while onError and animation each carry one key.
        if (!TextUtils.isEmpty(key)) {
            builder.addContent(key, info);
        }
        EventInfo eventInfo = builder.build();
        mAjxContext.invokeJsEvent(eventInfo);
    }

    public static boolean isPaused(PagProperty property) {
        return property.paused;
    }

    public static void sendEvent(PagProperty property, String event, String key, String info) {
        property.dispatchEvent(event, key, info);
    }

    public static class WeakAnimationListener implements IPagAnimationListener {
        public final WeakReference<PagProperty> ownerRef;

        public WeakAnimationListener(PagProperty owner) {
            this.ownerRef = new WeakReference<>(owner);
        }

        @Override
        public void onAnimationStart() {

        }

        @Override
        public void onAnimationEnd() {
            PagProperty owner = ownerRef.get();
            // Skips the event once the property has been collected or while paused is set; the
            // other callbacks do nothing.
            if (owner == null || isPaused(owner)) {
                return;
            }
            sendEvent(owner, "animation", "state", "pagEnd");
        }

        @Override
        public void onAnimationCancel() {

        }

        @Override
        public void onAnimationRepeat() {

        }

        @Override
        public void onAnimationUpdate() {

        }
    }
}
