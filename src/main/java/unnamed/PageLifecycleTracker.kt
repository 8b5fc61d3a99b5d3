/*
 * Collects timestamps for one web page container and sends them to the located ITraceService as
 * lifecycle records, plus a static helper for error records. Callers stamp the creation phases
 * through the mark methods and record each show and hide moment. openPage has an effect only on
 * its first call: it stamps the load time, stores the url and sends the creation record.
 * markParentDestroy sends the record of show, hide and destroy times. Both records carry this
 * instance's random pageTraceId, and any phase not yet marked goes out as 0.
 */
package unnamed

import android.text.TextUtils
import com.valdevia.ajx3.Ajx3Page
import com.valdevia.android.apm.api.ITraceService
import com.valdevia.android.apm.api.trace.bean.TraceErrorData
import com.valdevia.android.apm.api.trace.bean.TraceLifecycleData
import com.valdevia.android.cloud.api.ICloudConfigService
import com.valdevia.webivew.page.WebViewPage
import org.json.JSONObject
import java.util.UUID

class PageLifecycleTracker {
    /** 仅在首次 openPage 时记录 */
    private var firstOpen: Boolean = true

    /** 当前页加载的url */
    private var url: String? = null

    /** appTraceId。App生命周期的traceId */
    val appTraceId: String by lazy {
        // Fetched from the trace service on first access only, then kept for the tracker's
        // lifetime.
        ServiceLocator.get(ITraceService::class.java).appTraceId
    }

    /** pageTraceId。Page生命周期的traceId */
    private val pageTraceId: String = "web_${UUID.randomUUID()}"

    /** 父Page创建开始时间 */
    private var parentCreateTime: Long = 0L

    /** 父Page销毁时间 */
    private var parentDestroyTime: Long = 0L

    /** Page创建开始时间 */
    private var vcCreateStartTime: Long = 0L

    /** Page创建结束时间 */
    private var vcCreateEndTime: Long = 0L

    /** Cfg初始化开始时间 */
    private var cfgInitStartTime: Long = 0L

    /** Cfg初始化结束时间 */
    private var cfgInitEndTime: Long = 0L

    /**
     * Set only by the first openPage call and stays 0 otherwise.
     */
    private var loadUrlTime: Long = 0L

    /**
     * Gets one entry per recordShowTime call, in call order; this class never clears the list, so
     * every report includes all entries so far.
     */
    private val showTimes = mutableListOf<Long>()

    /**
     * Filled by recordHideTime in the same way as showTimes.
     */
    private val hideTimes = mutableListOf<Long>()

    /** @return 当前页加载的url */
    fun getUrl(): String {
        // Returns an empty string until openPage has run.
        return url ?: ""
    }

    /** 记录页面的时间 */
    fun reportCreateLifecycle() {
        // Sends six creation events in a fixed order, and any phase not yet marked is reported
        // with ts 0.
        TraceLifecycleData().apply {
            setPageTraceId(this@PageLifecycleTracker.getPageTraceId())
            setUrl(this@PageLifecycleTracker.url ?: "")
            addEvs(
                buildLifecycleEvent(
                    eventType = "parentVcCreateTime",
                    ts = parentCreateTime,
                )
            )
            addEvs(
                buildLifecycleEvent(
                    eventType = "vcCreateStartTime",
                    ts = vcCreateStartTime,
                )
            )
            addEvs(
                buildLifecycleEvent(
                    eventType = "vcCreateEndTime",
                    ts = vcCreateEndTime,
                )
            )
            addEvs(
                buildLifecycleEvent(
                    eventType = "vcCfgInitStartTime",
                    ts = cfgInitStartTime,
                )
            )
            addEvs(
                buildLifecycleEvent(
                    eventType = "vcCfgInitEndTime",
                    ts = cfgInitEndTime,
                )
            )
            addEvs(
                buildLifecycleEvent(
                    eventType = "loadUrlTime",
                    ts = loadUrlTime,
                )
            )
            ServiceLocator.get(ITraceService::class.java).recordLifecycleData(this)
        }
    }

    fun recordShowTime() {
        showTimes.add(System.currentTimeMillis())
    }

    /**
     * 构建Page生命周期的结构化埋点数据。
     * lifecycleType统一使用webContainerLifecycle，
     * 具体时间类型由eventType字段区分
     *
     * @param eventType 时间类型。
     * @param ts 时间戳。毫秒
     *
     * @return 结构化埋点数据
     */
    fun buildLifecycleEvent(eventType: String, ts: Long): Map<String, Any> {
        // Initial capacity 3 matches the three fixed keys put below.
        return HashMap<String, Any>(3).apply {
            put("lifecycleType", "webContainerLifecycle")
            put("eventType", eventType)
            put("ts", ts)
        }
    }

    fun markCfgInitEnd() {
        cfgInitEndTime = System.currentTimeMillis()
    }

    /**
     * 打开新的页面
     *
     * @param url 打开的页面Url
     */
    fun openPage(url: String) {
        // Later calls are ignored, so url and loadUrlTime always describe the first page opened.
        if (!firstOpen) return
        firstOpen = false
        loadUrlTime = System.currentTimeMillis()
        this.url = url
        // Runs after url and loadUrlTime are set, so both appear in the creation record; phases
        // marked afterwards are not sent again by this path.
        reportCreateLifecycle()
        ServiceLocator.get(ITraceService::class.java).onOpenPage(this.url ?: return)
    }

    /**
     * 对一个Url添加所有的traceId参数
     * @param url 被添加的url
     *
     * @return 新的Url
     */
    fun addTraceParams(url: String): String {
        // When tracing is disabled, the url is returned unchanged.
        if (!isTraceEnabled()) return url
        var newUrl = UrlParams.addParam(url, "appTraceId", appTraceId)
        newUrl = UrlParams.addParam(newUrl, "pageTraceId", pageTraceId)
        return newUrl
    }

    /** 设置父Page创建开始时间 */
    fun markParentCreate() {
        parentCreateTime = System.currentTimeMillis()
    }

    /** 设置Page创建开始时间 */
    fun markVcCreateStart() {
        vcCreateStartTime = System.currentTimeMillis()
    }

    /** @return pageTraceId */
    fun getPageTraceId(): String {
        return pageTraceId
    }

    fun recordHideTime() {
        hideTimes.add(System.currentTimeMillis())
    }

    /** 设置Cfg初始化开始时间 */
    fun markCfgInitStart() {
        cfgInitStartTime = System.currentTimeMillis()
    }

    /** 设置Page创建结束时间 */
    fun markVcCreateEnd() {
        vcCreateEndTime = System.currentTimeMillis()
    }

    /** 设置父Page销毁时间 */
    fun markParentDestroy() {
        parentDestroyTime = System.currentTimeMillis()
        // Destroying the parent triggers the second report, so show or hide times recorded after
        // this point are not sent.
        reportPageLifecycle()
    }

    /** 记录页面的时间 */
    fun reportPageLifecycle() {
        TraceLifecycleData().apply {
            setPageTraceId(this@PageLifecycleTracker.getPageTraceId())
            setUrl(this@PageLifecycleTracker.url ?: "")
            // Each recorded show time becomes its own vcShowTime event, e.g. two shows give two
            // events.
            showTimes.forEach {
                addEvs(
                    buildLifecycleEvent(
                        eventType = "vcShowTime",
                        ts = it,
                    )
                )
            }
            hideTimes.forEach {
                addEvs(
                    buildLifecycleEvent(
                        eventType = "vcHideTime",
                        ts = it,
                    )
                )
            }
            addEvs(
                buildLifecycleEvent(
                    eventType = "parentVcDestroyTime",
                    ts = parentDestroyTime,
                )
            )
            ServiceLocator.get(ITraceService::class.java).recordLifecycleData(this)
        }
    }

    companion object {
        /**
         * 记录H5页面加载失败错误信息
         *
         * @param status 请求状态码
         * @param msg 错误描述
         * @param url 当前加载的Url
         */
        @JvmStatic
        fun reportWebError(status: Int, msg: String, url: String) {
            TraceErrorData("webViewError").apply {
                // The trace id and url come from the current page, not from this tracker, and only
                // for WebViewPage or Ajx3Page; any other page leaves them unset.
                val tagPage = PageManager.current()
                if (tagPage is WebViewPage) {
                    setPageTraceId(tagPage.traceId)
                    setUrl(tagPage.getUrl())
                } else if (tagPage is Ajx3Page) {
                    setPageTraceId(tagPage.traceId)
                    setUrl(tagPage.getUrl())
                }
                // The url argument is stored in errorInfo apart from the page's own url.
                errorInfo["status"] = status
                errorInfo["msg"] = msg
                errorInfo["url"] = url
                ServiceLocator.get(ITraceService::class.java).recordErrorData(this)
            }
        }

        /**
         * 是否开启了链路埋点
         *
         * @return true，开启
         */
        fun isTraceEnabled(): Boolean {
            // Only a readable trace entry can turn tracing off, and only when its enable value is
            // not 1.
            try {
                val cloudConfigService = ServiceLocator.get(ICloudConfigService::class.java)
                // Config that is missing or not valid JSON throws here; the error is logged and
                // tracing stays enabled.
                val nd = JSONObject(cloudConfigService.getStrConfig("ajx_cloud_nativeDepend", ""))
                val traceNdConf = nd.optString("trace")
                if (!TextUtils.isEmpty(traceNdConf)) {
                    val traceConf = JSONObject(traceNdConf)
                    // A missing enable defaults to 1, e.g. {"enable":0} disables tracing, while {}
                    // keeps it on.
                    return traceConf.optInt("enable", 1) == 1
                }
            } catch (e: Exception) {
                Logger2.logError(e)
            }
            // Reached when the trace entry is empty or missing, or when parsing failed.
            return true
        }
    }
}
